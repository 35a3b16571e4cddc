/*
 * Shows one post's details in an inflated layout and offers a one-entry action menu behind a
 * "more" button. setWeiboInfo must run before the menu does anything, because it stores the post,
 * records whether the current user wrote it, and fills the detail view. Picking the menu entry
 * posts code 100 to the inner handler, which deletes the user's own post or toggles following the
 * author. Follow calls run on background threads and send their result text back as code 1 or 2.
 * The handler then updates the post's fan flag and shows the text. The delete task's listener
 * forwards its MsgInfo to the caller's handler under code 7.
 */
package com.daldafen.stock.ui.page;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.PersonInfoDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.dao.impl.PersonInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.OperateDialog;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class PageWeiboInfoBody extends LinearLayout {
    private PageDao dao;
    private ImageView imgMore;
    private WeiboInfoLayout infoLayout;
    /**
     * True when the post's author id equals the logged-in user's id; decides both the menu label
     * and the action taken on selection.
     */
    private boolean isMyWeibo;
    /**
     * Caller-supplied handler from setWeiboInfo; it receives the delete result and may be null.
     */
    private Handler mHandler;
    private Context mContext;
    private PersonInfoDao personDao;
    private WeiboInfoBean weiboInfo;
    /**
     * Created with the constructing thread's looper, so background threads hand results here for
     * flag and toast updates: 1 is follow, 2 is unfollow, 100 is a dialog pick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // Success is detected by substring, so any reply containing the success word
                    // sets the flag, and other text is only shown.
                    if (result.contains("成功")) {
                        PageWeiboInfoBody.this.weiboInfo.getPropertyInfoForMobile().setFan(true);
                    }
                    Toast.makeText(PageWeiboInfoBody.this.mContext, result, 0).show();
                    return;
                case 2:
                    String result2 = (String) msg.obj;
                    if (result2.contains("成功")) {
                        PageWeiboInfoBody.this.weiboInfo.getPropertyInfoForMobile().setFan(false);
                    }
                    Toast.makeText(PageWeiboInfoBody.this.mContext, result2, 0).show();
                    return;
                case 100:
                    // An item was picked in the operate dialog
                    int item = msg.arg1;
                    // Mirrors initOperate: the menu holds a single entry, so the action comes from
                    // the same state that built its label rather than from the picked index.
                    if (PageWeiboInfoBody.this.isMyWeibo) {
                        PageWeiboInfoBody.this.toDelete();
                        return;
                    } else if (PageWeiboInfoBody.this.weiboInfo != null) {
                        if (PageWeiboInfoBody.this.weiboInfo.getPropertyInfoForMobile().isFan()) {
                            PageWeiboInfoBody.this.delFollow();
                            return;
                        } else {
                            PageWeiboInfoBody.this.addFollow();
                            return;
                        }
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    };

    public PageWeiboInfoBody(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.page_weiboinfo_body, this);
        this.mContext = context;
        initView();
    }

    public PageWeiboInfoBody(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.page_weiboinfo_body, this);
        this.mContext = context;
        initView();
    }

    public void setWeiboInfo(WeiboInfoBean info, Handler handler) {
        this.weiboInfo = info;
        this.mHandler = handler;
        // The post and its user info must be non-null here, or this line throws.
        if (User.getUserId() == this.weiboInfo.getUserInfo().getUserId()) {
            this.isMyWeibo = true;
        }
        initData();
    }

    private void initView() {
        this.dao = new PageImpl(this.mContext);
        this.personDao = new PersonInfoImpl(this.mContext);
        this.imgMore = (ImageView) findViewById(R.id.img_weiboinfo_body_more);
        // Clicks do nothing until setWeiboInfo has supplied a post.
        this.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PageWeiboInfoBody.this.weiboInfo != null) {
                    PageWeiboInfoBody.this.initOperate();
                }
            }
        });
        this.infoLayout = (WeiboInfoLayout) findViewById(R.id.WeiboInfoLayout);
    }

    private void initData() {
        // The layout may lack this child, in which case no details are drawn.
        if (this.infoLayout != null) {
            this.infoLayout.showData(this.weiboInfo);
        }
    }

    private void initOperate() {
        String[] items;
        List<String[]> list = new ArrayList<>();
        if (this.isMyWeibo) {
            // Each menu entry is a label and a colour name; the label here means delete.
            String[] items2 = {"删除", "red"};
            list.add(items2);
        } else {
            // A missing post counts as not followed, so the follow option is offered.
            if (this.weiboInfo == null || !this.weiboInfo.getPropertyInfoForMobile().isFan()) {
                items = new String[]{"添加关注", "red"};
            } else {
                items = new String[]{"取消关注", "red"};
            }
            list.add(items);
        }
        OperateDialog dialog = new OperateDialog(this.mContext, this.handler, list);
        dialog.show();
    }

    public void toDelete() {
        // The network is checked first; if no post or dao is present, the method returns without
        // any message.
        if (!UtilTool.checkNetworkState(this.mContext)) {
            Toast.makeText(this.mContext, "请检查网络", 1).show();
        } else if (this.weiboInfo == null || this.dao == null) {
        } else {
            // Ownership is checked again here, so a direct call on someone else's post only shows
            // the refusal toast.
            if (this.weiboInfo.getUserInfo().getUserId() == User.getUserId()) {
                MFrameTask<MsgInfo> task = new MFrameTask<>();
                task.setTaskListener(new TaskListener<MsgInfo>() {
                    @Override
                    public MsgInfo doInBackground() {
                        // Runs off the main thread, deleting the post by its twitter id on behalf
                        // of the current user.
                        MsgInfo info = PageWeiboInfoBody.this.dao.delWeibo(User.getUserId(), PageWeiboInfoBody.this.weiboInfo.getTwitterId());
                        return info;
                    }

                    @Override
                    public void onPostExecute(MsgInfo result) {
                        // Pass the delete result on to the owner's handler
                        if (PageWeiboInfoBody.this.mHandler != null) {
                            Message msg = new Message();
                            msg.what = 7;
                            msg.obj = result;
                            PageWeiboInfoBody.this.mHandler.sendMessage(msg);
                        }
                    }
                });
                return;
            }
            Toast.makeText(this.mContext, "你只能删除你自己发布的消息", 1).show();
        }
    }

    public void addFollow() {
        if (this.weiboInfo != null) {
            // A user id of zero or below is treated as missing author info.
            if (this.weiboInfo.getUserInfo().getUserId() <= 0) {
                Toast.makeText(this.mContext, "没有用户信息", 1).show();
            } else {
                // The network call runs on a plain thread; only the Message sent to handler
                // touches the UI.
                new Thread() {
                    @Override
                    public void run() {
                        PersonBean bean = new PersonBean();
                        UserInfo user = PageWeiboInfoBody.this.weiboInfo.getUserInfo();
                        bean.setUserInfo(user);
                        long flowId = PageWeiboInfoBody.this.weiboInfo.getUserInfo().getUserId();
                        String result = PageWeiboInfoBody.this.personDao.addFollowUser(User.getUserId(), flowId, bean);
                        // A null reply becomes the failure text, and an empty reply becomes the
                        // success text; for example, "" turns into the follow-success text, which
                        // contains the success word, so case 1 calls setFan(true).
                        if (result == null) {
                            result = "关注失败";
                        } else if ("".equals(result)) {
                            result = "关注成功";
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        PageWeiboInfoBody.this.handler.sendMessage(msg);
                    }
                }.start();
            }
        }
    }

    public void delFollow() {
        // Same flow as addFollow, but it checks the network first and reports under code 2.
        if (!UtilTool.checkNetworkState(this.mContext)) {
            Toast.makeText(this.mContext, "请检查网络", 1).show();
        } else if (this.weiboInfo != null) {
            if (this.weiboInfo.getUserInfo().getUserId() <= 0) {
                Toast.makeText(this.mContext, "没有用户信息", 1).show();
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        String result = PageWeiboInfoBody.this.personDao.deleteFollowUser(User.getUserId(), PageWeiboInfoBody.this.weiboInfo.getUserInfo().getUserId());
                        // Null and empty replies map to the unfollow failure and success texts the
                        // same way addFollow maps its replies.
                        if (result == null) {
                            result = "取消关注失败";
                        } else if ("".equals(result)) {
                            result = "取消关注成功";
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = result;
                        PageWeiboInfoBody.this.handler.sendMessage(msg);
                    }
                }.start();
            }
        }
    }
}
