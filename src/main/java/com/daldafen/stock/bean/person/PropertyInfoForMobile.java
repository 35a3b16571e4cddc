/*
 * Serializable pair of follow flags with getters and setters. isAttention returns the same
 * IsFollow field under a second name, so setIsFollow changes both results.
 */
package com.daldafen.stock.bean.person;

import java.io.Serializable;

/**
 * 当前用户与该用户的关系：是否关注、是否互相关注；字段名即服务器 JSON 的键
 */
public class PropertyInfoForMobile implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean IsFollow; // 已关注
	private boolean IsBothFollow; // 互相关注

	public boolean isIsFollow() {
		return IsFollow;
	}

	public void setIsFollow(boolean isFollow) {
		IsFollow = isFollow;
	}

	public boolean isIsBothFollow() {
		return IsBothFollow;
	}

	public void setIsBothFollow(boolean isBothFollow) {
		IsBothFollow = isBothFollow;
	}

	/**
	 * 是否关注, the same flag as isIsFollow.
	 */
	public boolean isAttention() {
		return IsFollow;
	}

}
