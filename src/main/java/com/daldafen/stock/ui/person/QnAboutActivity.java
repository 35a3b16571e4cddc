/*
 * About screen: shows the installed version name and an HTML blurb, and opens QNAgreement when the
 * agreement text is tapped. toSina opens a fixed web address with ACTION_VIEW.
 */
package com.daldafen.stock.ui.person;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

/**
 * 关于页面
 */
public class QnAboutActivity extends ActivityQN {
    private TextView currentVersion;
    private TextView aboutDaldafen;
    private TextView agreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qn_about_activity);
        initView();
    }

    private void initView() {
        currentVersion = (TextView) findViewById(R.id.version_txt);
        // The version name is read at runtime through UtilTool, so the label follows the installed
        // build.
        currentVersion.setText("版本：" + UtilTool.getVersionName(mContext));

        aboutDaldafen = (TextView) findViewById(R.id.about_content);
        String about = "示例股是示例网(<a href='http://www.stock-app.example'>www.stock-app.example</a>)旗下的一款股票社区应用。免费推送股市行情、牛人模拟盘，并可以与知名直播网站牛人免费直接沟通。";

        // Html.fromHtml turns the <a> markup into styled spans, so the raw tags are not shown.
        aboutDaldafen.setText(Html.fromHtml(about));

        agreement = (TextView) findViewById(R.id.about_agreement);
        agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                i.setClass(mContext, QNAgreement.class);
                // The flag is set to match how other screens here are launched from a context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }

    /**
     * The single View parameter fits the signature Android expects for a layout onClick handler.
     */
    public void toSina(View view) {
        Intent i = new Intent();
        String data = "http://weibo.com/example_app";
        Uri uri = Uri.parse(data);
        i.setAction(Intent.ACTION_VIEW);
        i.setData(uri);
        startActivity(i);
    }
}
