// Stand-in for Weibo's com.sina.weibo.sdk.api.WeiboMultiMessage: a share of text and picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
