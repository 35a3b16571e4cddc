/*
 * Carries a user's summary UserInfo together with a main stock code and name, post and comment
 * counts, a level and a rank.
 */
package com.daldafen.stock.bean.weibo;

import java.io.Serializable;

public class UserStockInfo implements Serializable{


	private static final long serialVersionUID = -6004010705686374082L;
	/**
	 * Created non-null so callers can read it directly, but setUserInfo accepts any value,
	 * including null. The field shares its name with the UserInfo type.
	 */
	private UserInfo UserInfo=new UserInfo();//用户简单信息
	private String StockCode;//主要股票
	private String StockName;
	/**
	 * The int fields read 0 until they are set.
	 */
	private int PostCount;//帖子数
	private int CommentCount;//评论数
	private int Level;//水平
	private int StockRank;//排名
	
	public  UserStockInfo(){
		super();
	}
	
	public UserInfo getUserInfo() {
		return UserInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		UserInfo = userInfo;
	}
	public String getStockCode() {
		return StockCode;
	}
	public void setStockCode(String stockCode) {
		StockCode = stockCode;
	}
	public String getStockName() {
		return StockName;
	}
	public void setStockName(String stockName) {
		StockName = stockName;
	}
	public int getPostCount() {
		return PostCount;
	}
	public void setPostCount(int postCount) {
		PostCount = postCount;
	}
	public int getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	public int getLevel() {
		return Level;
	}
	public void setLevel(int level) {
		Level = level;
	}
	public int getStockRank() {
		return StockRank;
	}
	public void setStockRank(int stockRank) {
		StockRank = stockRank;
	}

}
