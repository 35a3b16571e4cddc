/*
 * Serializable user record with an id, a nickname, two image URL fields and a flag map from which
 * the verify value is derived. Unlike the common UserInfo bean, it has no intro or expert intro.
 */
package com.daldafen.stock.bean.page;

import com.daldafen.stock.tool.UtilTool;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 6601792834337918604L;
	private long UserId;
	private String NickName;
	private Map<String, String> UserFlag = new Hashtable<String, String>();
	private int userVerify;//用户特征
	private String UserImageURL;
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
		// Computed from the flags and cached as long as the result is nonzero. A value set through
		// setUserVerify is kept unless it is zero.
		if (userVerify == 0 && !UserFlag.isEmpty())
			userVerify = UtilTool.getUserVerify(UserFlag);
		return userVerify;
	}

	public void setUserVerify(int userVerify) {
		this.userVerify = userVerify;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getUserImageURL() {
		return UserImageURL;
	}

	public void setUserImageURL(String userImageURL) {
		UserImageURL = userImageURL;
	}
	
	
}
