/*
 * Serializable counters for fans, follows and posts. The fan and follow counts can be changed
 * locally through setters, while TwitterCount has only a getter.
 */
package com.daldafen.stock.bean.person;

import java.io.Serializable;

/**
 * 用户统计：粉丝数、关注数、微博数；字段名即服务器 JSON 的键
 */
public class PropertyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int FansCount; // 粉丝数
	private int FollowCount; // 关注数
	private int TwitterCount; // 微博数

	public int getFansCount() {
		return FansCount;
	}

	public void setFansCount(int fansCount) {
		FansCount = fansCount;
	}

	public int getFollowCount() {
		return FollowCount;
	}

	public void setFollowCount(int followCount) {
		FollowCount = followCount;
	}

	public int getTwitterCount() {
		return TwitterCount;
	}

}
