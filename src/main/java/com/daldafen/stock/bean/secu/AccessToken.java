package com.daldafen.stock.bean.secu;

/**
 * 券商接口令牌（公共令牌或登录后的私有令牌）；字段名即服务器 JSON 的键
 */
public class AccessToken {
	/**
	 * The snake-case name is the JSON key; renaming the field leaves the token null.
	 */
	private String access_token; // 令牌

	public String getAccess_token() {
		return access_token;
	}

}
