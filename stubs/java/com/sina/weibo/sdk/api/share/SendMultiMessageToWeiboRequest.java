// Stand-in for Weibo's com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest: the share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

	public WeiboMultiMessage multiMessage;
}
