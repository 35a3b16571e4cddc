/*
 * Carries one item's ids, a picture URL, a title, a nested UserStockInfo and two int counters,
 * each read and written through unchecked accessors. Numbers default to 0 and strings to null
 * until a setter fills them.
 */
package com.daldafen.stock.bean.news;

import com.daldafen.stock.bean.weibo.UserStockInfo;

public class NewsExpBean {

	private int EcDetailsId;
	/**
	 * Held as a long while EcDetailsId is an int, so values above 2147483647 fit here but not in
	 * EcDetailsId.
	 */
	private long TwitterId;
	private String PicUrl;
	private String Title;
	/**
	 * Built eagerly, so getPostCardInfo returns a non-null object on a fresh instance;
	 * setPostCardInfo(null) replaces it with null.
	 */
	private UserStockInfo PostCardInfo=new UserStockInfo();
	private int TwitterCommentCount;
	private int TwitterGoodCount;
	
	public int getEcDetailsId() {
		return EcDetailsId;
	}
	public void setEcDetailsId(int ecDetailsId) {
		EcDetailsId = ecDetailsId;
	}
	public long getTwitterId() {
		return TwitterId;
	}
	public void setTwitterId(long twitterId) {
		TwitterId = twitterId;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public UserStockInfo getPostCardInfo() {
		return PostCardInfo;
	}
	public void setPostCardInfo(UserStockInfo postCardInfo) {
		PostCardInfo = postCardInfo;
	}
	public int getTwitterCommentCount() {
		return TwitterCommentCount;
	}
	public void setTwitterCommentCount(int twitterCommentCount) {
		TwitterCommentCount = twitterCommentCount;
	}
	public int getTwitterGoodCount() {
		return TwitterGoodCount;
	}
	public void setTwitterGoodCount(int twitterGoodCount) {
		TwitterGoodCount = twitterGoodCount;
	}

	

}
