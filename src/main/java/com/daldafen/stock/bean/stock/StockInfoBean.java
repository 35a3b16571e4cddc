/*
 * Adds an abbreviation, a pinyin spelling, a delisting flag and an optional-list flag to the
 * fields inherited from Stock.
 */
package com.daldafen.stock.bean.stock;

/**
 * 股票基本信息（码表）
 */
public class StockInfoBean extends Stock {

	private static final long serialVersionUID = 1L;
	private String stockAbbr; // 简拼
	private String pinYin; // 全拼
	private int delist; // 是否退市，1为退市
	/**
	 * StockInfos in DBHelper has no column for this flag, unlike the other four values, which map
	 * to its columns.
	 */
	private boolean isOptional; // 是否添加自选

	public String getStockAbbr() {
		return stockAbbr;
	}

	public void setStockAbbr(String stockAbbr) {
		this.stockAbbr = stockAbbr;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public int getDelist() {
		return delist;
	}

	public void setDelist(int delist) {
		this.delist = delist;
	}

	public boolean isOptional() {
		return isOptional;
	}

	public void setOptional(boolean isOptional) {
		this.isOptional = isOptional;
	}

}
