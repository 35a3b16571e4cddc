package com.daldafen.stock.bean.stock;

/**
 * 自选股提醒信息
 */
public class UserStock extends Stock {

	private static final long serialVersionUID = 1L;
	/**
	 * The BasePrice, FullPrice and StopPrice columns default to 0, so a price of 0 may mean it was
	 * never set.
	 */
	private double basePrice; // 成本价
	private double fullPrice; // 止盈价（上限提醒）
	private double stopPrice; // 止损价（下限提醒）
	private int warn; // 是否提醒
	private int warnState; // 提醒状态
	/**
	 * Time of the last local change to the warning, empty when nothing waits to be synced.
	 * Written by setUpdateTime and stored in the WarnUpdateTime column.
	 */
	private String warnUpdateTime = ""; // 提醒修改时间

	public double getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}

	public double getFullPrice() {
		return fullPrice;
	}

	public void setFullPrice(double fullPrice) {
		this.fullPrice = fullPrice;
	}

	public double getStopPrice() {
		return stopPrice;
	}

	public void setStopPrice(double stopPrice) {
		this.stopPrice = stopPrice;
	}

	public int getWarn() {
		return warn;
	}

	public void setWarn(int warn) {
		this.warn = warn;
	}

	public int getWarnState() {
		return warnState;
	}

	public void setWarnState(int warnState) {
		this.warnState = warnState;
	}

	/**
	 * Starts as an empty string, while the WarnUpdateTime column itself has no default.
	 */
	public String getWarnUpdateTime() {
		return warnUpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.warnUpdateTime = updateTime;
	}

}
