/*
 * Gathers a user, that user's counts and the follow-relation flags into one serializable object.
 */
package com.daldafen.stock.bean.person;

import com.daldafen.stock.bean.weibo.UserInfo;

import java.io.Serializable;

/**
 * 个人信息：用户、粉丝关注数、与当前用户的关注关系；字段名即服务器 JSON 的键
 */
public class PersonBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private UserInfo UserInfo;
	private PropertyInfo PropertyInfo;
	/**
	 * Has a getter only; unlike UserInfo and PropertyInfo, it cannot be replaced through a setter
	 * after parsing.
	 */
	private PropertyInfoForMobile PropertyInfoForMobile;
	/**
	 * "0" when the header was read, otherwise the server's message; not part of the JSON.
	 */
	private String errCode;

	public UserInfo getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		UserInfo = userInfo;
	}

	public PropertyInfo getPropertyInfo() {
		return PropertyInfo;
	}

	public void setPropertyInfo(PropertyInfo propertyInfo) {
		PropertyInfo = propertyInfo;
	}

	public PropertyInfoForMobile getPropertyInfoForMobile() {
		return PropertyInfoForMobile;
	}

	/**
	 * errCode has only this setter, so the result of reading the header is stored but not read
	 * back through this class.
	 */
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

}
