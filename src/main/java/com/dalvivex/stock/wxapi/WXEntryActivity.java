/*
 * Handles WeChat SDK callbacks for this app's login. On creation, and again for each new intent,
 * the intent is passed to the API object held by ThirdByWeiXin, and the SDK then calls back into
 * onReq or onResp. A successful response's token is broadcast to this package under action
 * "com.weixin.close" with extra "code". Cancel, denial and other error codes show a toast instead.
 * Every onResp branch finishes the activity.
 */
package com.dalvivex.stock.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.daldafen.stock.third.ThirdByWeiXin;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private ThirdByWeiXin wx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wx = new ThirdByWeiXin(this);
        if (wx.getApi() != null) {
            wx.getApi().handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() return the new one, so the new intent is
        // handled rather than the one the activity started with.
        setIntent(intent);
        if (wx != null && wx.getApi() != null) {
            wx.getApi().handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String toast = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                try {
                    // A response that is not a SendAuth.Resp throws here. The catch logs it, and
                    // the activity still finishes below.
                    String msg = ((SendAuth.Resp) resp).token;
                    Intent i = new Intent("com.weixin.close");
                    // Setting the package limits delivery of the token broadcast to receivers in
                    // this app.
                    i.setPackage(getPackageName());
                    i.putExtra("code", msg);
                    sendBroadcast(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                toast = "取消登录";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                toast = "用户拒绝授权";
                break;
            default:
                toast = "取消登录";
                break;
        }
        // The success branch leaves toast empty and has already called finish, so this block only
        // runs for the error cases.
        if (!"".equals(toast)) {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
