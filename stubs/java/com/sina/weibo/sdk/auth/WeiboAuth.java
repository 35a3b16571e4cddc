// Stand-in for Weibo's com.sina.weibo.sdk.auth.WeiboAuth: the app's key, redirect and scope for a sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
