// Stand-in for Weibo's com.sina.weibo.sdk.auth.sso.SsoHandler (Weibo sign-in). No Weibo runs here: a sign-in can't
// happen, so authorize answers as the SDK does when the user cancels (WeiboAuthListener.onCancel).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}

	/** authorize starts no sign-in screen, so no result comes back to hand on */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
