/*
 * Summarizes trading in one stock: average buy and sell prices, trade and success counts, holding
 * days, gain, yield and first trade date. The numeric fields are public, so they can be written
 * directly as well as through setters that do no checks. getStartDateStr turns StartDate into a
 * display string on first use and keeps it. isShow is a toggle that starts false.
 */
package com.daldafen.stock.bean.trade;

import com.daldafen.stock.tool.UtilTool;

/**
 * 股票交易记录bean
 */
public class TradeRecordBean {

	private String StockCode; // 股票代码
	private String StockName; // 股票名称
	/**
	 * Public, unlike StockCode and StockName. Writing the field directly has the same effect as
	 * calling the setter, since the setters only assign.
	 */
	public double AvgStockBuyPrice; // 平均股票买入价
	public double AvgStockSellPrice; // 平均股票卖出价
	public int TradingTime; // 交易次数
	public int SuccessTime; // 成功次数
	public int HoldingDays; // 持股天数
	public double GainAmount; // 盈利金额
	public double Yield; // 收益率
	private String StartDate; // 开始交易时间
	/**
	 * Cache for getStartDateStr, where null means not yet formatted.
	 */
	private String StartDateStr;

	private boolean isShow;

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

	public double getAvgStockBuyPrice() {
		return AvgStockBuyPrice;
	}

	public void setAvgStockBuyPrice(double avgStockBuyPrice) {
		AvgStockBuyPrice = avgStockBuyPrice;
	}

	public double getAvgStockSellPrice() {
		return AvgStockSellPrice;
	}

	public void setAvgStockSellPrice(double avgStockSellPrice) {
		AvgStockSellPrice = avgStockSellPrice;
	}

	public int getTradingTime() {
		return TradingTime;
	}

	public void setTradingTime(int tradingTime) {
		TradingTime = tradingTime;
	}

	public int getSuccessTime() {
		return SuccessTime;
	}

	public void setSuccessTime(int successTime) {
		SuccessTime = successTime;
	}

	public int getHoldingDays() {
		return HoldingDays;
	}

	public void setHoldingDays(int holdingDays) {
		HoldingDays = holdingDays;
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

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	/**
	 * Formats only when the cache is null and StartDate is set. Once filled, the result is kept
	 * even if setStartDate later changes StartDate. An empty formatted result is kept as well,
	 * unlike TradeMatchBean, which formats again on an empty cache.
	 */
	public String getStartDateStr() {
		if (StartDateStr == null && StartDate != null)
			StartDateStr = UtilTool.formatHttpDateString(StartDate);
		return StartDateStr;
	}

	public boolean isShow() {
		return isShow;
	}

	/**
	 * JavaBeans introspection sees the isShow/setShow pair as a boolean property named show.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

}
