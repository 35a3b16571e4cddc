/*
 * Links an aggregated tag to a stock code and to the code it jumps to, all kept as plain strings
 * with no checks.
 */
package com.daldafen.stock.bean.stock;

/**
 * 聚合标签
 */
public class StockTagBean {
	private String tag; // 标签
	private String stockCode; // 股票代码
	private String toCode; // 跳转目标

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getToCode() {
		return toCode;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}

}
