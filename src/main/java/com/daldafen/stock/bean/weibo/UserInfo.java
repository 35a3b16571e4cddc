/*
 * Holds a user's id, nickname, intro, avatar URLs and a UserFlag map. When the map is non-empty,
 * UtilTool derives the verify value, the stock-user state and the stock code from it, and
 * getExpertIntro reads its entries.
 */
package com.daldafen.stock.bean.weibo;

import com.daldafen.stock.tool.UtilTool;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class UserInfo implements Serializable{

	private static final long serialVersionUID = 6601792834337918604L;

	private long UserId;//用户ID
	private String NickName;//昵称
	private int userVerify;//是否是 牛人
	
	private String UserIntro;
	private String ImageUrl;//头像
	private String UserImageURL;//头像 ,新 api
	/**
	 * Starts empty and has no setter in this class; a Hashtable accepts no null keys or values.
	 */
	private Map<String, String> UserFlag = new Hashtable<String, String>();;
	
	public UserInfo() {
		super();
	}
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
		// A stored 0 counts as unset, so a derived result of 0 is computed again on every call.
		if(userVerify==0&&!UserFlag.isEmpty()){
			userVerify=UtilTool.getUserVerify(UserFlag);
		}
		return userVerify;
	}
	public boolean isStockUser(){
		if(!UserFlag.isEmpty()){
			return UtilTool.isStockUser(UserFlag);
		}
		return false;
	}
	public String getStockCode(){
		if(!UserFlag.isEmpty()){
			return UtilTool.getStock(UserFlag);
		}
		return "";
	}
	
	public void setUserVerify(int userVerify) {
		this.userVerify = userVerify;
	}
	public String getExpertIntro() {
		String expertIntro = "";
		// If both keys are present, NiuRen wins because it is checked second. A non-empty map with
		// neither key gives "", while an empty map falls back to UserIntro, which may be null.
		if(!UserFlag.isEmpty()){
			if(UserFlag.containsKey("Vip")){
				expertIntro = UserFlag.get("Vip");
			}if(UserFlag.containsKey("NiuRen")){
				expertIntro = UserFlag.get("NiuRen");
			}
		}else{
			expertIntro = UserIntro;
		}
		return expertIntro;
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
