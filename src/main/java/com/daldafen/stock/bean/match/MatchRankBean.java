/*
 * Holds one account's standing in a match: identity, yields, rank, position and total assets for a
 * given day. Values are read and written through plain accessors, with no checks and no derived
 * values.
 */
package com.daldafen.stock.bean.match;

/**
 * 普通赛 赛内当前的排名数据
 *
 */
public class MatchRankBean {
	/**
	 * The fields are capitalized, so JavaBeans introspection reports them through the getters as
	 * matchId, accountId and so on, while field-based mapping sees the capitalized names.
	 */
	private int MatchId;//大赛ID
	private long AccountId;//用户ID
	private String AccountName;
	private double GainAmount;//绑定金额
	private double Yield;//当前收益率
	/**
	 * The day, week and month yields are stored independently of Yield; nothing here computes one
	 * from another.
	 */
	private double YieldDay;
	private double YieldWeek;
	private double YieldMonth;
	/**
	 * Stored as given; nothing enforces uniqueness or ordering across beans.
	 */
	private int Rank;
	private double ShipmentSpace;//当前仓位
	private double AccountAssets;//资产总额
	/**
	 * Kept as an unparsed string.
	 */
	private String Day;//日期时间	
	
	public int getMatchId() {
		return MatchId;
	}

	public void setMatchId(int matchId) {
		MatchId = matchId;
	}
	
	public long getAccountId() {
		return AccountId;
	}

	public void setAccountId(long accountId) {
		AccountId = accountId;
	}
	
	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}
	
	public double getGainAmount() {
		return GainAmount;
	}

	public void setGainAmount(double gainAmount) {
		GainAmount = gainAmount;
	}
	
	public double getYield() {
		return Yield;
	}

	public void setYield(double yield) {
		Yield = yield;
	}
	
	public double getYieldDay() {
		return YieldDay;
	}

	public void setYieldDay(double yieldDay) {
		YieldDay = yieldDay;
	}
	
	public double getYieldWeek() {
		return YieldWeek;
	}

	public void setYieldWeek(double yieldWeek) {
		YieldWeek = yieldWeek;
	}
	
	public double getYieldMonth() {
		return YieldMonth;
	}

	public void setYieldMonth(double yieldMonth) {
		YieldMonth = yieldMonth;
	}
	
	public int getRank() {
		return Rank;
	}

	public void setRank(int rank) {
		Rank = rank;
	}
	
	public double getShipmentSpace() {
		return ShipmentSpace;
	}

	public void setShipmentSpace(double shipmentSpace) {
		ShipmentSpace = shipmentSpace;
	}
	
	public double getAccountAssets() {
		return AccountAssets;
	}

	public void setAccountAssets(double accountAssets) {
		AccountAssets = accountAssets;
	}
	
	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}
}
