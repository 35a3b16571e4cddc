/*
 * Holds a user's id, nickname, intro, image URL and a map of string flags. A verify value and an
 * expert intro are derived from the flags when read. UserFlag starts empty and has no setter here.
 */
package com.daldafen.stock.bean.common;

import com.daldafen.stock.tool.UtilTool;

import java.util.Hashtable;
import java.util.Map;

public class UserInfo {
	private long UserId;
	private String NickName;
	private Map<String, String> UserFlag = new Hashtable<String, String>();
	private int userVerify;// 用户特征
	private String UserIntro;
	private String ImageUrl;

	public long getUserId() {
		return UserId;
	}

	public void setUserId(long userId) {
		UserId = userId;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getUserVerify() {
		// Computed on first read and cached. A zero result is recomputed on every call, and a
		// nonzero value set through setUserVerify is never overridden.
		if (userVerify == 0 && !UserFlag.isEmpty())
			userVerify = UtilTool.getUserVerify(UserFlag);
		return userVerify;
	}

	public void setUserVerify(int userVerify) {
		this.userVerify = userVerify;
	}

	public String getExpertIntro() {
		String uintro = "";
		if (!UserFlag.isEmpty()) {
			if (UserFlag.containsKey("Vip"))
				uintro = UserFlag.get("Vip");
			// Checked after Vip, so NiuRen wins when both keys are present. When flags exist but
			// hold neither key, the result is the empty string.
			if (UserFlag.containsKey("NiuRen"))
				uintro = UserFlag.get("NiuRen");
		} else {
			uintro = getUserIntro();
		}
		return uintro;
	}
	public String getUserIntro() {
		return UserIntro;
	}

	public void setUserIntro(String userIntro) {
		UserIntro = userIntro;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
}
