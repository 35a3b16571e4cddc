// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: makes the IWXAPI stand-in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * checkSignature is ignored here, while the real SDK uses it to check the signature of the
	 * installed WeChat.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context, appId);
	}
}
