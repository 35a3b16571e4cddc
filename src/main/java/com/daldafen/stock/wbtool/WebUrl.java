/*
 * Opens a link. Content containing the current or the older weibo view prefix starts
 * PageWeiboInfoActivity, with the remaining text converted by UtilTool.toLong and passed as
 * "WeiboId". Anything else is handed to the system ACTION_VIEW handler. Content that
 * UtilTool.isNull rejects is ignored.
 */
package com.daldafen.stock.wbtool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;

public class WebUrl {
    public final String weiboUrl = "http://www.weibo-host.example/Web/view/";
    public final String weiboOldUrl = "http://www.weibo-host.example/view/";
    private Context mContext;
    public WebUrl(Context context){
        this.mContext = context;
    }
    public void toWeb(String content) {

        if (!UtilTool.isNull(content)) {
            if (content.contains(weiboUrl)) {
                // replace removes the prefix wherever it appears and keeps all other text. For
                // example, prefix + "123" leaves "123", which becomes WeiboId 123.
                String s = content.replace(weiboUrl,"");
                Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
                i.putExtra("WeiboId", UtilTool.toLong(s));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            } else if(content.contains(weiboOldUrl)) {
                String s = content.replace(weiboOldUrl,"");
                Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
                i.putExtra("WeiboId", UtilTool.toLong(s));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            } else {
                // Unlike the branches above, no NEW_TASK flag is set here, so this start depends
                // on mContext being able to launch activities itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
                mContext.startActivity(intent);
            }
        }
    }


}
