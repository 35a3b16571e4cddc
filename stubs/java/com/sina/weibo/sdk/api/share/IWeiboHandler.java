// Stand-in for Weibo's com.sina.weibo.sdk.api.share.IWeiboHandler: what handleWeiboResponse reports to.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public interface Response {

		void onResponse(BaseResponse baseResp);
	}
}
