/*
 * Read-only holder for one stock's name, yield and gain amount, exposed through getters with no
 * setters.
 */
package com.daldafen.stock.bean.comb;

/**
 * 组合中一只股票的收益；字段名即服务器 JSON 的键
 */
public class CombProfit {
	private String StockName; // 股票名称
	private double Yield; // 收益率
	private double GainAmount; // 盈利金额

	public String getStockName() {
		return StockName;
	}

	public double getYield() {
		return Yield;
	}

	public double getGainAmount() {
		return GainAmount;
	}

}
