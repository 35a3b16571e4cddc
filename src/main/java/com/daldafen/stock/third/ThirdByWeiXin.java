/*
 * Runs WeChat sign-in, account binding and sharing through the WeChat SDK on behalf of the
 * Activity passed to the constructor. Sign-in is a chain of callbacks: weixinLogin sends an auth
 * request, the code WeChat returns is handed to wxAccess, which trades it for an openid and access
 * token, then initWxUserInfo fetches the profile and doLogin asks the server to log in with it. A
 * successful login stores the user and broadcasts it, while a not-registered error sends the user
 * to the nickname page via toBind. The fields wxOpenId, wxName, wxToken and isFinish carry state
 * between these steps. The share methods build image or webpage messages for a chat session or the
 * timeline.
 */
package com.daldafen.stock.third;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.userope.UserLoginInfo;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.DataSynDao;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.DataSynImpl;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.http.WeiXinHttp;
import com.daldafen.stock.listener.BindListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.userope.ThirdNicname;
import com.dalvivex.stock.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * @Description: 微信
 */
public class ThirdByWeiXin {
    /**
     * Third-party type code sent to the server with every login and bind request made here.
     */
    private final String openType = "3";
    public static final String APP_KEY_WEIXIN = "YOUR_WEIXIN_APP_ID"; // APPID
    public static final String appSecret = "YOUR_WEIXIN_APP_SECRET";// appSecret

    private Context mContext;

    private ProgressDialog loginDialog;
    private ProgressDialog bindDialog;
    private IWXAPI api;

    private BindListener listener;
    private Activity activity;

    private String wxOpenId;
    private String wxName = "";
    private String wxToken = "";
    
    /**
     * Defaults to true; weixinLogin overwrites it, and login reads it to decide whether to close
     * the activity.
     */
    private boolean isFinish=true;

    /**
     * Stores the listener that doBind notifies with true or false once the bind request answers.
     */
    public void sinaBind(BindListener listener) {
        this.listener = listener;
    }

    public ThirdByWeiXin(Context mContext) {
        this.mContext = mContext;
        // The context must be an Activity or this cast throws; login later finishes it and the
        // screenshot shares use it.
        this.activity = (Activity) mContext;
        init();
    }

    private void init() {
        // Registers the app id with WeChat once per instance, so getApi and every send method
        // share one IWXAPI.
        api = WXAPIFactory.createWXAPI(mContext, APP_KEY_WEIXIN, true);
        api.registerApp(APP_KEY_WEIXIN);
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * Only starts the auth flow; the result arrives through WeChat's own callback, whose code must
     * then be passed to wxAccess to continue.
     */
    public void weixinLogin(boolean isFinish) {
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(mContext, "请检查是否安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored only after the install check, so a failed call leaves the previous value in
        // place.
        this.isFinish=isFinish;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public void shareWx() {
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(mContext, "请检查是否安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        //设置图片
        Bitmap bmp = DecorView.takeScreenShot((Activity) mContext);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // A 100x100 copy serves as the thumbnail, and the full-size screenshot is recycled right
        // after scaling.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        //设置分享请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A transaction such as "img12345" lets a WeChat response be matched back to this request.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // WXSceneSession sends to a single chat, unlike WXSceneTimeline used by the shareWxFriend
        // methods.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * @param type 分享类型
     * @param title 标题
     * @param description 详情
     * @param url 地址
     */
    public void shareWx(String type,String title,String description,String url) {
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(mContext, "请检查是否安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        //分享内容不为空
        if (!UtilTool.isNull(title)) {
             //分享到链接
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage webMsg = new WXMediaMessage(webpage);
            webMsg.title = title;
            webMsg.description = description;
            Bitmap bmp=null;
            //logo
            if("Report".equals(type)){
                bmp= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_report);
            }else{
                 bmp= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_share);
            }
               Bitmap myQrCode =
                       Bitmap.createScaledBitmap(bmp, 150, 150, true);           
               bmp.recycle();  
               webMsg.thumbData =bitmapToByteArray(myQrCode,true);
            //发送请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = webMsg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }
    
   /**
    * Encodes the bitmap as PNG bytes; for PNG the quality argument of 100 has no effect because
    * the format is lossless. Pass needRecycle true only when the caller no longer needs the
    * bitmap.
    */
   private byte[] bitmapToByteArray(Bitmap bmp,boolean needRecycle){
            ByteArrayOutputStream output=new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            if(needRecycle){
                   bmp.recycle();
            }
            byte[] result=output.toByteArray();
            try {
                   output.close();
            } catch (Exception e) {
                   e.printStackTrace();
            }
            return result;
   }
/***************************************** 分享到朋友圈********************************************/
    public void shareWxFriend() {
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(mContext, "请检查是否安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        //设置图片
        Bitmap bmp = DecorView.takeScreenShot((Activity) mContext);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, false);
        bmp.recycle();
        // The thumbnail is set on the message in addition to the thumbData bytes assigned above.
        msg.setThumbImage(thumbBmp);
        //发送请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp alone serves as the transaction id here; buildTransaction is not used.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * @param type 分享类型
     * @param title 标题
     * @param description 详情
     * @param url 地址
     */
    public void shareWxFriend(String type,String title, String description, String url) {
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(mContext, "请检查是否安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXMediaMessage  msg = null;
        //分享内容不为空
        if (!UtilTool.isNull(title)) {

            // A failure while building the message is only logged, and the request below is still
            // sent.
            try {
                //分享到链接
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                Bitmap bmp=null;
                //logo
                if("Report".equals(type)){
                    bmp= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_report);
                }else{
                    bmp= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_share);
                }
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);           
                bmp.recycle();
                msg.setThumbImage(thumbBmp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //发送请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }
/*************************************** 微信回调 **********************************************/
    public void wxAccess(String code) {
        final WeiXinHttp http = new WeiXinHttp(mContext);
        http.getWxAccessToken(code, new ResultListener<Map<String, String>>() {

            @Override
            public void onSucc(Map<String, String> result) {
                if (result == null) {
                    Toast.makeText(mContext, "网络异常，请稍后在试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The openid from this step only feeds the profile request; the id later used to
                // log in comes from the profile.
                initWxUserInfo(http, result.get("openid"), result.get("access_token"));
            }

            @Override
            public void onRequestEnd() {
            }
        });
    }

    private void initWxUserInfo(WeiXinHttp http, String openId, String token) {
        // The token is kept even if the profile request fails, so toBind can forward it to the
        // nickname page.
        wxToken = token;
        if (http == null) {
            return;
        }
        http.getWxUserInfo(openId, token, new ResultListener<Map<String, String>>() {

            @Override
            public void onSucc(Map<String, String> user) {
                if (user == null) {
                    Toast.makeText(mContext, "网络异常，请稍后在试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The unionid, not the openid, becomes the account key sent to the server for
                // login and bind.
                wxOpenId = user.get("unionid");
                // The nickname is converted with UtilTool.toUTF_8String before it is stored in
                // wxName.
                wxName = UtilTool.toUTF_8String(user.get("nickname"));

                doLogin();
            }

            @Override
            public void onRequestEnd() {
            }
        });
    }

    /**
     * Binds the WeChat id to the user already stored in User; the dialog is dismissed in
     * onRequestEnd, so it closes on success and on failure alike.
     */
    private void doBind() {
        bindDialog = ProgressDialog.show(mContext, "请稍等", "绑定中...", true);
        bindDialog.setCanceledOnTouchOutside(false);
        LoginDao dao = new LoginImpl(mContext);
        dao.bindByThird(User.getUserId(), openType, wxOpenId, UtilTool.getIpAddress(),
                new ResultListener<MsgInfo>() {

                    @Override
                    public void onSucc(MsgInfo info) {
                        boolean isSucc=false;
                        if (info == null) {
                            Toast.makeText(mContext, "绑定失败", Toast.LENGTH_SHORT).show();
                        } else {
                            String error = UtilTool.toString(info.getMsg());
                            // An empty message from the server means success; any other text is
                            // shown as the error and counts as failure.
                            if ("".equals(error)) {
                                isSucc=true;
                                Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        if(listener!=null){
                            listener.onResult(isSucc);
                        }
                    }

                    @Override
                    public void onRequestEnd() {
                        if (bindDialog != null) {
                            bindDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds a background task whose doInBackground runs the server login and whose onPostExecute
     * decides, on the UI thread, between finishing the login, binding or showing an error.
     */
    private void doLogin() {
        if (mContext == null) {
            return;
        }
        loginDialog = ProgressDialog.show(mContext, "请稍等", "登录中...", true);
        loginDialog.setCanceledOnTouchOutside(false);
        MFrameTask<UserLoginInfo> task = new MFrameTask<UserLoginInfo>();
        task.setTaskListener(new TaskListener<UserLoginInfo>() {

            @Override
            public void onPostExecute(UserLoginInfo result) {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                if (result == null) {
                    Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String error = UtilTool.toString(result.getErrCode());
                if ("".equals(error)) {
                    login(result);
                } else if (error.contains("没有注册")) {
                    toBind();
                } else {
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public UserLoginInfo doInBackground() {
                LoginDao dao = new LoginImpl(mContext);
                UserLoginInfo info = dao.loginByThird(openType, wxOpenId, UtilTool.getIpAddress());
                if (info != null) {
                    // User id and token are set here before the error code is checked, so a
                    // refused login may still leave values in User.
                    User.setUserId(info.getUserId());
                    User.setToken(info.getToken());
                }
                // Called before returning, so user data is synced in the background before
                // onPostExecute reacts.
                synUserInfo(info);
                return info;
            }
        });
    }

    /**
     * Does the work of a successful login: closes the activity if isFinish is set, saves the user,
     * then announces the login with a broadcast carrying userId.
     */
    private void login(UserLoginInfo info) {
        if (info == null) {
            Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String errCode = info.getErrCode();
        if ("".equals(errCode)) {
            if (activity != null && isFinish) {
                activity.finish();
            }
            initUser(info);
            Intent intent = new Intent("com.action.ACTION_LOGIN");
            intent.putExtra("userId", info.getUserId());
            mContext.sendBroadcast(intent);
            Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands every value gathered during the WeChat steps to ThirdNicname; NEW_TASK lets the launch
     * work from a non-Activity context.
     */
    private void toBind() {
        //跳转到第三方昵称设置页面
        Intent i = new Intent(mContext, ThirdNicname.class);
        i.putExtra("openId", wxOpenId);
        i.putExtra("openType", openType);
        i.putExtra("nicname", wxName);
        i.putExtra("token", wxToken);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }
    /**
     * Syncs only when the server gave an empty error code; a null or failed login skips the sync.
     */
    private void synUserInfo(UserLoginInfo info) {
        if (info == null) {
            return;
        }
        String error = UtilTool.toString(info.getErrCode());
        if (!"".equals(error)) {
            return;
        }
        DataSynDao dao = new DataSynImpl(mContext);
        dao.synUserInfo(info.getUserId(), false);
    }

    /**
     * Keeps the user in memory in User and in private SharedPreferences, so it is still there
     * after a restart.
     */
    private void initUser(UserLoginInfo info) {
        if (info == null) {
            return;
        }
        User.setUserId(info.getUserId());
        User.setToken(info.getToken());
        User.setNicname(info.getNickName());

        SharedPreferences share =
                mContext.getSharedPreferences(Preference.Pref_UserInfo, Context.MODE_PRIVATE);
        // Each line opens its own editor and commits synchronously, so three separate writes
        // happen on the calling thread.
        share.edit().putLong(Preference.User_UserId, User.getUserId()).commit();
        share.edit().putString(Preference.User_Key, User.getToken()).commit();
        share.edit().putString(Preference.User_Nicname, info.getNickName()).commit();
    }

    /**
     * Adds a millisecond timestamp to the type, e.g. "img" becomes "img12345"; a null type gives
     * just the timestamp.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Same as bitmapToByteArray but static and with a quality of 80, which PNG also ignores.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 80, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
