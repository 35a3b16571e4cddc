// Stand-in for Weibo's IWeiboShareAPI implementation. No Weibo client runs here: checkEnvironment and registerApp
// answer from the package manager as the SDK does, sendRequest hands nothing over (false, as the SDK answers when
// the client can't take the message), and handleWeiboResponse reads an answer the client put in an intent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class WeiboShareAPIImpl implements IWeiboShareAPI {

	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";

	private Context context;

	WeiboShareAPIImpl(Context context, String appKey) {
		this.context = context;
	}

	@Override
	public boolean checkEnvironment(boolean showDownloadDialog) {
		try {
			context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean registerApp() {
		return checkEnvironment(false);
	}

	@Override
	public boolean sendRequest(BaseRequest request) {
		return false;
	}

	@Override
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResponse resp = new BaseResponse();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
		handler.onResponse(resp);
		return true;
	}
}
