// Stand-in for the WeChat SDK's IWXAPI implementation. No WeChat runs here: it answers isWXAppInstalled from the
// package manager as the SDK does, and a request handed to WeChat (sign-in or share) comes back to the app's
// <package>.wxapi.WXEntryActivity as the SDK's answer on cancel (ERR_USER_CANCEL).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class WXApiImpl implements IWXAPI {

	static final int COMMAND_SENDAUTH = 1;
	static final int COMMAND_SENDMESSAGE_TO_WX = 2;

	private static final String WX_PACKAGE = "com.tencent.mm";
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	private Context context;
	private String appId;

	WXApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return isWXAppInstalled();
	}

	@Override
	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!isWXAppInstalled()) {
			return false;
		}
		// WeChat can't sign in or share here: its answer is the one it gives when the user cancels.
		Intent i = new Intent();
		i.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
		i.putExtra(EXTRA_TYPE, req.getType());
		i.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL);
		i.putExtra(EXTRA_TRANSACTION, req.transaction);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		BaseResp resp;
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
		case COMMAND_SENDAUTH:
			resp = new SendAuth.Resp();
			break;
		case COMMAND_SENDMESSAGE_TO_WX:
			resp = new SendMessageToWX.Resp();
			break;
		default:
			return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
