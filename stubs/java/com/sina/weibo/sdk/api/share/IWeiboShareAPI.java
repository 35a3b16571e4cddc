// Stand-in for Weibo's com.sina.weibo.sdk.api.share.IWeiboShareAPI: the app's handle on the Weibo client
// (see WeiboShareAPIImpl).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	boolean checkEnvironment(boolean showDownloadDialog);

	boolean registerApp();

	boolean sendRequest(BaseRequest request);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
