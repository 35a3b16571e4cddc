/*
 * Carries a user's profile fields plus an error code and message through plain getters and
 * setters. The only logic is getBirthdayStr, which derives a display date from the raw Birthday
 * value when it is first requested.
 */
package com.daldafen.stock.bean;

import com.daldafen.stock.tool.UtilTool;

public class PersonInfoBean {
	private int UserSex;
	private String UserArea;
	private String Birthday;
	private String BirthdayStr;
	private String QQ;
	private String UserIntro;
	private int StockYear;
	private String UserImageURL;
	
	private String errCode;
	private String errMsg;
	
	
	public int getUserSex() {
		return UserSex;
	}


	public void setUserSex(int userSex) {
		UserSex = userSex;
	}


	public String getUserImageURL() {
		return UserImageURL;
	}


	public void setUserImageURL(String userImageURL) {
		UserImageURL = userImageURL;
	}


	public String getUserArea() {
		return UserArea;
	}


	public void setUserArea(String userArea) {
		UserArea = userArea;
	}


	/**
	 * Formats Birthday with the pattern yyyy-MM-dd once and caches the result. A non-null
	 * BirthdayStr, whether from the setter or an earlier call, is returned as it is, and a null
	 * formatting result is retried on the next call.
	 */
	public String getBirthdayStr() {
		if(BirthdayStr == null && Birthday != null)
		{
			// 将http日期转换为字符串
			BirthdayStr = UtilTool.formatHttpDateString(Birthday, "yyyy-MM-dd");
		}
		return BirthdayStr;
	}


	/**
	 * Setting null lets the next getBirthdayStr recompute the value from Birthday when Birthday is
	 * non-null.
	 */
	public void setBirthdayStr(String birthdayStr) {
		BirthdayStr = birthdayStr;
	}


	public String getQQ() {
		return QQ;
	}


	public void setQQ(String qQ) {
		QQ = qQ;
	}


	public String getUserIntro() {
		return UserIntro;
	}


	public void setUserIntro(String userIntro) {
		UserIntro = userIntro;
	}


	public int getStockYear() {
		return StockYear;
	}


	public void setStockYear(int stockYear) {
		StockYear = stockYear;
	}


	public String getErrCode() {
		return errCode;
	}


	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}


	public String getErrMsg() {
		return errMsg;
	}


	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

}
