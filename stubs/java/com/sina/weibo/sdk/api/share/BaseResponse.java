// Stand-in for Weibo's com.sina.weibo.sdk.api.share.BaseResponse: the Weibo client's answer to a share
// (errCode is one of WBConstants.ErrorCode).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
}
