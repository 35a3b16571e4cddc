/*
 * One trade record: date, type, stock code and name, share count, price, amount and turnover rate.
 * The fields are declared below the accessors, and only DealType starts at a non-default value.
 */
package com.daldafen.stock.bean.comb;

public class CombDealBean {
	//  DealType	Int		交易类型（1：买入      2：卖出）			
    private int DealType=-1;

	public String getDealDate() {
		return DealDate;
	}

	public void setDealDate(String dealDate) {
		DealDate = dealDate;
	}

	/**
	 * Starts at -1, which is neither listed code, so a bean whose type was never set can be told
	 * apart from a buy or a sell.
	 */
	public int getDealType() {
		return DealType;
	}

	public void setDealType(int dealType) {
		DealType = dealType;
	}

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

	public int getStockCount() {
		return StockCount;
	}

	public void setStockCount(int stockCount) {
		StockCount = stockCount;
	}

	public double getStockPrice() {
		return StockPrice;
	}

	public void setStockPrice(double stockPrice) {
		StockPrice = stockPrice;
	}

	public double getDealAmount() {
		return DealAmount;
	}

	public void setDealAmount(double dealAmount) {
		DealAmount = dealAmount;
	}

	public double getTurnover() {
		return Turnover;
	}

	public void setTurnover(double turnover) {
		Turnover = turnover;
	}

	private String DealDate;
    private String StockCode;//	StockCode	String		股票代码			
    private String StockName;//	StockName	String		股票名称			
    private int StockCount;//	StockCount	Int		股票数量			
    private double StockPrice;//	StockPrice	Number		股票价格	
    /**
     * Stored as received, not computed from StockCount times StockPrice. For example, 100 shares
     * at 10.5 would give 1050, but nothing here checks that.
     */
    private double DealAmount;//	DealAmount	Number		交易金额			
    private double Turnover;// 	Turnover	Number		股票换手率	
}
