package com.daldafen.stock.bean.userope;

/**
 * 第三方账号绑定；字段名即服务器 JSON 的键
 */
public class BindThirdBean {
	/**
	 * A missing key gives 0, which is neither QQ nor Sina Weibo.
	 */
	private int OpenType; // 1 QQ，2 新浪微博
	private String OpenId; // 第三方 openid

	public int getOpenType() {
		return OpenType;
	}

	public String getOpenId() {
		return OpenId;
	}

}
