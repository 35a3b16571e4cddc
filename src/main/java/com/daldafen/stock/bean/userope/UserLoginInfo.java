/*
 * Mutable login outcome holding the user id, nickname, token and an error text, each with a getter
 * and a setter.
 */
package com.daldafen.stock.bean.userope;

/**
 * 登录结果：成功时 errCode 为空串，失败时为服务器的提示
 */
public class UserLoginInfo {
	private long userId; // 用户ID
	private String nickName; // 昵称
	private String token; // 登录令牌
	/**
	 * Stays null until it is set, which differs from the empty string that marks success.
	 */
	private String errCode; // 错误信息

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

}
