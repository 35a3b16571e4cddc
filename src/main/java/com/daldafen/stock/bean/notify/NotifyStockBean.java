/*
 * Extends Stock with notification values: a price and a percent change held as strings, a numeric
 * percent, three int counters, a time, an int type and a codes string. All are independent fields
 * behind plain accessors, and none is computed from another.
 */
package com.daldafen.stock.bean.notify;

import com.daldafen.stock.bean.stock.Stock;

public class NotifyStockBean extends Stock{

	/**
	 * price and pctStr start as the text "0.00", so they read as that string until set, while time
	 * and codes start as null.
	 */
	private String price="0.00";
	/**
	 * Stored as a double apart from pctStr; setting one does not update the other.
	 */
	private double pctPrice;
	private int expertCount;
	private int notifyCount;
	private int warnCount;
	private String time;
	private String pctStr="0.00";
	private int type;
	private String codes;
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public double getPctPrice() {
		return pctPrice;
	}
	public void setPctPrice(double pctPrice) {
		this.pctPrice = pctPrice;
	}

	public String getPctStr() {
		return pctStr;
	}
	public void setPctStr(String pctStr) {
		this.pctStr = pctStr;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public int getExpertCount() {
		return expertCount;
	}
	public void setExpertCount(int expertCount) {
		this.expertCount = expertCount;
	}
	public int getNotifyCount() {
		return notifyCount;
	}
	public void setNotifyCount(int notifyCount) {
		this.notifyCount = notifyCount;
	}
	public int getWarnCount() {
		return warnCount;
	}
	public void setWarnCount(int warnCount) {
		this.warnCount = warnCount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCodes() {
		return codes;
	}
	public void setCodes(String codes) {
		this.codes = codes;
	}
	
}
