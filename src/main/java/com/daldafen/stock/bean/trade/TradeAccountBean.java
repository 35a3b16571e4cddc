/*
 * Carries a trading account's identity, cash, yield figures, lock status and on-screen selection
 * state as a mutable, serializable value object. Each field is read and written through its own
 * getter and setter, with no validation and no derived values. Keeping figures such as
 * AccountMoney and AccountAssets consistent is left to whoever fills the object. The isCheck flag
 * starts true, so a newly built account counts as selected until setCheck(false) is called.
 */
package com.daldafen.stock.bean.trade;

import java.io.Serializable;

/**
 * 股票账户
 * 
 */
public class TradeAccountBean  implements Serializable{

	/**
	 * Fixed serial version. Changing it makes Java serialization reject streams written with the
	 * old value.
	 */
	private static final long serialVersionUID = -1903617659755590839L;

	private long UserId;

	/**
	 * MatchId is an int while UserId and AccountId are long, the same int type that TradeMatchBean
	 * uses for its MatchId.
	 */
	private int MatchId;

	private long AccountId;

	private String AccountName;

	private double AccountMoney;// 现金资产
	private double Yield; // 总收益率
	private double YieldDay; // 当日收益率
	private double YieldWeek; // 当周收益率
	private double YieldMonth; // 当月收益率
	private double ShipmentSpace;
	private int AccountLockStatus; // 是否禁用（1：未禁用，2：已禁用）
	private int accountType;
	private String LastOperatingDate;
	private String AccountIntro;
	private int Subscribers;
	private double AccountAssets;
	private boolean isCheck=true;//记录是否勾选，默认勾选
	
	
	

	/**
	 * JavaBeans introspection sees the isCheck/setCheck pair as a boolean property named check,
	 * not isCheck.
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public long getUserId() {
		return UserId;
	}

	public void setUserId(long userId) {
		UserId = userId;
	}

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

	public double getAccountMoney() {
		return AccountMoney;
	}

	public void setAccountMoney(double accountMoney) {
		AccountMoney = accountMoney;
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

	public double getShipmentSpace() {
		return ShipmentSpace;
	}

	public void setShipmentSpace(double shipmentSpace) {
		ShipmentSpace = shipmentSpace;
	}

	public int getAccountLockStatus() {
		return AccountLockStatus;
	}

	public void setAccountLockStatus(int accountLockStatus) {
		AccountLockStatus = accountLockStatus;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}



	public double getAccountAssets() {
		return AccountAssets;
	}

	public void setAccountAssets(double accountAssets) {
		AccountAssets = accountAssets;
	}

	/**
	 * The accessor pair is named operateDate while the field is LastOperatingDate, so bean
	 * introspection sees the property operateDate. The string is stored and returned as given,
	 * without parsing.
	 */
	public String getOperateDate() {
		return LastOperatingDate;
	}

	public void setOperateDate(String date) {
		LastOperatingDate = date;
	}

	public String getAccountIntro() {
		return AccountIntro;
	}

	public void setAccountIntro(String accountIntro) {
		AccountIntro = accountIntro;
	}

	public int getSubscribers() {
		return Subscribers;
	}

	public void setSubscribers(int subscribers) {
		Subscribers = subscribers;
	}

}
