/*
 * Holds three fields, BannerParam, EcId and EcName, behind plain getters and setters with no
 * checks; unset strings stay null and EcId stays 0.
 */
package com.daldafen.stock.bean.news;

public class NewsBean {

	private	String BannerParam;
	private int EcId;
	private String EcName;
	
	public int getEcId() {
		return EcId;
	}
	public void setEcId(int ecId) {
		EcId = ecId;
	}
	public String getEcName() {
		return EcName;
	}
	public void setEcName(String ecName) {
		EcName = ecName;
	}
	public String getBannerParam() {
		return BannerParam;
	}
	public void setBannerParam(String bannerParam) {
		BannerParam = bannerParam;
	}
	
	
}
