/*
 * Holds one stock's gain amount, yield and update time, together with a state code. The state code
 * uses 1, 2 and 3 for profit, loss and flat. Nothing here sets it from GainAmount or Yield, so the
 * caller keeps the code in step with the figures.
 */
package com.daldafen.stock.bean.trade;

/**
 * 股票信息
 *
 */
public class TradeStockBean {
	private String StockCode; //股票代码
	private String StockName; //股票名称
	private double GainAmount; //盈利金额
	private double Yield;  //收益率
	private String UpdateDate;  //更新时间
	private int state;  //1盈利 2亏损 3持平
	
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
	public String getUpdateDate() {
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	public int getState() {
		return state;
	}
	/**
	 * Accepts any int; values outside 1 to 3 are stored unchanged.
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	
}
