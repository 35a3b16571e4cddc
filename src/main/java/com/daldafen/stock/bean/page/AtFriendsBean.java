package com.daldafen.stock.bean.page;

import java.io.Serializable;

/**
 * 可@的关注用户。UserInfo comes from the server JSON; the other fields are filled locally: the
 * pinyin of the nickname for sorting, and on the first user of each letter group the group's
 * letter (introduce) and size (totalCount).
 */
public class AtFriendsBean implements Serializable {

	/**
	 * Changing this stops instances serialized with the old value from being read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Created up front, so local rows can fill it through getUserInfo().
	 */
	private UserInfo UserInfo = new UserInfo();
	private String pinyin; // 昵称拼音
	/**
	 * Stays 0 on rows that do not start a letter group.
	 */
	private int totalCount; // 该字母分组的人数
	private String introduce; // 分组字母
	private boolean isAttention; // 是否特别关注

	/**
	 * With no import, UserInfo here is the class in this package, not the bean.weibo.UserInfo used
	 * by PersonBean.
	 */
	public UserInfo getUserInfo() {
		return UserInfo;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public boolean isAttention() {
		return isAttention;
	}

	public void setAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}

}
