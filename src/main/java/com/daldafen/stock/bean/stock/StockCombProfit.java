package com.daldafen.stock.bean.stock;

/**
 * Plain holder pairing an account id and a stock code with a yield value. It is read and written
 * only through getters and setters that do no checking.
 */
public class StockCombProfit {
	private long AccountId;
	private String StockCode;
	private double Yield;
	public long getAccountId() {
		return AccountId;
	}
	public void setAccountId(long accountId) {
		AccountId = accountId;
	}
	public String getStockCode() {
		return StockCode;
	}
	public void setStockCode(String stockCode) {
		StockCode = stockCode;
	}
	public double getYield() {
		return Yield;
	}
	public void setYield(double yield) {
		Yield = yield;
	}
}
