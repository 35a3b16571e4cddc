/*
 * Describes a watchlist stock on top of Stock, with latest price, change amount and percentage,
 * yearly change, ordering priority, warning flag, delisting flag and group id. Most members are
 * plain accessors. isWarning interprets the integer warn, and getGid fills in a default group.
 */
package com.daldafen.stock.bean.stock;

import com.daldafen.stock.tool.UtilTool;

/**
 * 自选股
 */
public class OptionalBean extends Stock {
	private double price; // 股票价格
	private double pctPrice; // 涨跌
	private double pct; // 涨幅
	/**
	 * Starts as "0.00", so a bean never given a percentage string still shows a zero change.
	 */
	private String pctStr = "0.00";
	private double yearPct; // 年涨幅
	private int priority; // 优先级
	private int warn; // 是否警告
	private boolean isOptional; // 是否添加自选
	private String codes;
	private String gid;
	private double open;
	private boolean isDelist;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPctPrice() {
		return pctPrice;
	}

	public void setPctPrice(double pctPrice) {
		this.pctPrice = pctPrice;
	}

	public double getPct() {
		return pct;
	}

	public void setPct(double pct) {
		this.pct = pct;
	}

	public String getPctStr() {
		return pctStr;
	}

	public void setPctStr(String pctStr) {
		this.pctStr = pctStr;
	}

	public double getYearPct() {
		return yearPct;
	}

	public void setYearPct(double yearPct) {
		this.yearPct = yearPct;
	}

	/**
	 * Only the value 1 counts as a warning; 0 and every other number return false.
	 */
	public boolean isWarning() {
		return warn == 1;
	}

	public int getWarn() {
		return warn;
	}

	public void setWarn(int warn) {
		this.warn = warn;
	}

	public boolean isOptional() {
		return isOptional;
	}

	public void setOptional(boolean isOptional) {
		this.isOptional = isOptional;
	}

	public String getCodes() {
		return codes;
	}

	public void setCodes(String codes) {
		this.codes = codes;
	}

	/**
	 * Replaces a gid that UtilTool.isNull rejects with "0" and stores it, so the first read
	 * changes the field and later reads return "0" until setGid is called again.
	 */
	public String getGid() {
		if (UtilTool.isNull(gid))
			gid = "0";
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isDelist() {
		return isDelist;
	}

	public void setDelist(boolean isDelist) {
		this.isDelist = isDelist;
	}

}
