/*
 * Carries the per-stock data for syncing a user's watchlist: code, rank, today's check-in state,
 * title level and update time, each behind a plain getter and setter.
 */
package com.daldafen.stock.bean.stock;

/**
 * 用户自选股同步
 */
public class UserStockSyn {
	private String StockCode; // 股票代码
	private int StockRank; // 排名
	private boolean IsSignToday; // 是否签到
	private int Level; // 头衔
	/**
	 * Defaults to "", so getCreateTime returns non-null text until setCreateTime is given null.
	 */
	private String CreateTime = ""; // 自选股更新时间

	public String getStockCode() {
		return StockCode;
	}

	public void setStockCode(String stockCode) {
		StockCode = stockCode;
	}

	public int getStockRank() {
		return StockRank;
	}

	public void setStockRank(int stockRank) {
		StockRank = stockRank;
	}

	public boolean isIsSignToday() {
		return IsSignToday;
	}

	public void setIsSignToday(boolean isSignToday) {
		IsSignToday = isSignToday;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

}
