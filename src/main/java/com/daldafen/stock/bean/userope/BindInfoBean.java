/*
 * Mutable record of a user's bound phone, email, email state and two third-party ids, each with a
 * getter and a setter.
 */
package com.daldafen.stock.bean.userope;

/**
 * 账号绑定信息：手机、邮箱、QQ、新浪微博
 */
public class BindInfoBean {
	private String mobile; // 绑定的手机
	private String email; // 绑定的邮箱
	/**
	 * Starts at -1 instead of Java's default 0, so an object never given a state reads as unbound
	 * rather than as pending verification.
	 */
	private int emailState = -1; // 邮箱是否已验证，1为已验证，0为待验证，-1为未绑定（同绑定页的默认值）
	private String qq_id; // QQ openid
	private String sina_id; // 新浪微博 openid

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getEmailState() {
		return emailState;
	}

	public void setEmailState(int emailState) {
		this.emailState = emailState;
	}

	public String getQq_id() {
		return qq_id;
	}

	public void setQq_id(String qq_id) {
		this.qq_id = qq_id;
	}

	public String getSina_id() {
		return sina_id;
	}

	public void setSina_id(String sina_id) {
		this.sina_id = sina_id;
	}

}
