/*
 * Extends OptionalBean with an industry's code, name, numeric change and change text, each with a
 * getter and a setter.
 */
package com.daldafen.stock.bean.stock;

/**
 * 行业涨幅榜：行业及其领涨股
 */
public class MarketTopBean extends OptionalBean {

	private String tradeCode; // 行业代码
	private String tradeName; // 行业名称
	/**
	 * The numeric change and its display text are set separately, so nothing in this class keeps
	 * them in step.
	 */
	private double tradePctPrice; // 行业涨跌
	private String tradePctStr; // 行业涨幅

	public String getTradeCode() {
		return tradeCode;
	}

	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public double getTradePctPrice() {
		return tradePctPrice;
	}

	public void setTradePctPrice(double tradePctPrice) {
		this.tradePctPrice = tradePctPrice;
	}

	public String getTradePctStr() {
		return tradePctStr;
	}

	public void setTradePctStr(String tradePctStr) {
		this.tradePctStr = tradePctStr;
	}

}
