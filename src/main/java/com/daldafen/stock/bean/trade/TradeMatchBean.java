/*
 * Holds a trading match's id, name, summary, date range, starting account money, sub-account limit
 * and sign-up flag. The date range is kept twice: as the raw BeginDate and EndDate strings, and as
 * display strings. getBeginDateStr and getEndDateStr build the display strings on first request
 * through UtilTool.formatHttpDateString and keep them afterwards.
 */
package com.daldafen.stock.bean.trade;

import com.daldafen.stock.tool.UtilTool;

import java.io.Serializable;

/**
 * 股票比赛Bean
 * 
 */
public class TradeMatchBean implements Serializable {

	private static final long serialVersionUID = -4839358984366976136L;

	private int MatchId; // 比赛ID
	private String MatchName; // 比赛名称
	/**
	 * Starts as an empty string rather than null, so getMatchReview returns non-null until
	 * setMatchReview(null) is called.
	 */
	private String MatchReview = ""; // 比赛概述
	private String BeginDate; // 开始时间
	private String EndDate; // 结束时间
	private double AccountMoney; // 比赛账户金额
	private int MaxAccountNum; // 比赛最大子账户数量
	private boolean HasSignUp; // 是否已报名 默认为false,未报名
	
	/**
	 * Display caches that start empty. A null or empty cache makes the next getter call format
	 * again.
	 */
	private String beginDateStr = "";
	private String endDateStr = "";

	public int getMatchId() {
		return MatchId;
	}

	public void setMatchId(int matchId) {
		MatchId = matchId;
	}

	public String getMatchName() {
		return MatchName;
	}

	public void setMatchName(String matchName) {
		MatchName = matchName;
	}

	public String getMatchReview() {
		return MatchReview;
	}

	public void setMatchReview(String matchReview) {
		MatchReview = matchReview;
	}

	/**
	 * Formats only when the cache is null or empty and BeginDate is present. If BeginDate is null,
	 * the empty cache is returned. Once filled, the stored string is returned on each later call
	 * without re-reading BeginDate.
	 */
	public String getBeginDateStr() {
		if ((beginDateStr == null || beginDateStr.length() == 0) && BeginDate != null)
			beginDateStr = UtilTool.formatHttpDateString(BeginDate);
		return beginDateStr;
	}

	/**
	 * Uses the same caching rule as getBeginDateStr, applied to EndDate.
	 */
	public String getEndDateStr() {
		if ((endDateStr == null || endDateStr.length() == 0) && EndDate != null)
			endDateStr = UtilTool.formatHttpDateString(EndDate);
		return endDateStr;
	}

	public double getAccountMoney() {
		return AccountMoney;
	}

	public void setAccountMoney(double accountMoney) {
		AccountMoney = accountMoney;
	}

	public int getMaxAccountNum() {
		return MaxAccountNum;
	}

	public void setMaxAccountNum(int maxAccountNum) {
		MaxAccountNum = maxAccountNum;
	}

	public boolean isHasSignUp() {
		return HasSignUp;
	}

	public void setHasSignUp(boolean hasSignUp) {
		HasSignUp = hasSignUp;
	}

}
