package com.daldafen.stock.bean.msg;

/**
 * 聊天室背景：房间的 Background 字段是这样一段 JSON，Url 为要在顶部网页中打开的地址
 */
public class BackGroudBean {
	/**
	 * Null when the Background JSON has no Url key.
	 */
	private String Url; // 背景页地址

	public String getUrl() {
		return Url;
	}

}
