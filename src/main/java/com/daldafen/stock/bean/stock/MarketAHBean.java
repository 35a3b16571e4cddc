/*
 * Holds one stock quoted on both the H and A sides: its code and name, each side's price and
 * change, and a further HA value, all set from outside with no checks or derivation.
 */
package com.daldafen.stock.bean.stock;

public class MarketAHBean {
	private String stockCode;
	private String stockName;
	private double HPrice;
	/**
	 * The numeric change and its text form HPctStr are separate fields, and setting one leaves the
	 * other unchanged; APct and APctStr behave the same way.
	 */
	private double HPct;
	private String HPctStr;
	private double APrice;
	private double APct;
	private String APctStr;
	private double HA;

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

	public double getHPrice() {
		return HPrice;
	}

	public void setHPrice(double hPrice) {
		HPrice = hPrice;
	}

	public double getHPct() {
		return HPct;
	}

	public void setHPct(double hPct) {
		HPct = hPct;
	}

	public String getHPctStr() {
		return HPctStr;
	}

	public void setHPctStr(String hPctStr) {
		HPctStr = hPctStr;
	}

	public double getAPrice() {
		return APrice;
	}

	public void setAPrice(double aPrice) {
		APrice = aPrice;
	}

	public double getAPct() {
		return APct;
	}

	public void setAPct(double aPct) {
		APct = aPct;
	}

	public String getAPctStr() {
		return APctStr;
	}

	public void setAPctStr(String aPctStr) {
		APctStr = aPctStr;
	}

	public double getHA() {
		return HA;
	}

	public void setHA(double hA) {
		HA = hA;
	}

}
