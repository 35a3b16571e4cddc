/*
 * Read-only email and verified flag; with no setters, they are filled only by deserialization.
 */
package com.daldafen.stock.bean.userope;

/**
 * 邮箱绑定；字段名即服务器 JSON 的键
 */
public class BindEmailBean {
	private String Email; // 邮箱
	private int EmailVerified; // 是否已验证，1为已验证

	public String getEmail() {
		return Email;
	}

	public int getEmailVerified() {
		return EmailVerified;
	}

}
