/*
 * Serializable base class holding code, name, trading state and ex-rights state as strings, each
 * with a getter and a setter. Subclasses such as StockInfoBean and UserStock add their own fields
 * on top.
 */
package com.daldafen.stock.bean.stock;

import java.io.Serializable;

/**
 * 股票基类：代码、名称、交易状态、除权状态
 */
public class Stock implements Serializable {

	/**
	 * Fixed at 1 here; StockInfoBean and UserStock declare their own value, so each class's
	 * serialized form is versioned separately.
	 */
	private static final long serialVersionUID = 1L;
	private String stockCode; // 股票代码
	private String stockName; // 股票名称
	private String dealState; // 交易状态，见 StockState
	private String drState; // 除权除息状态，见 ChartType

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getDealState() {
		return dealState;
	}

	public void setDealState(String dealState) {
		this.dealState = dealState;
	}

	public String getDrState() {
		return drState;
	}

	public void setDrState(String drState) {
		this.drState = drState;
	}

}
