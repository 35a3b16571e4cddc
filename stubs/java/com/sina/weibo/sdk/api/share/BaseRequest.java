// Stand-in for Weibo's com.sina.weibo.sdk.api.share.BaseRequest: a request handed to IWeiboShareAPI.sendRequest.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
