package com.daldafen.stock.bean.userope;

/**
 * 手机绑定；字段名即服务器 JSON 的键
 */
public class BindMobileBean {
	/**
	 * Null when the JSON has no Mobile key.
	 */
	private String Mobile; // 手机

	public String getMobile() {
		return Mobile;
	}

}
