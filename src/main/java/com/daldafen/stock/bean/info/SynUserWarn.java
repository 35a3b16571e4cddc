/*
 * Mutable record of one stock's price-warning settings. The code and the three prices have getters
 * and setters. The alert flag, the status and the update time have setters only. Values go in
 * through the setters, and nothing in this class reads those three fields back.
 */
package com.daldafen.stock.bean.info;

/**
 * 同步到服务器的自选股提醒
 */
public class SynUserWarn {
	private String code; // 股票代码
	private double basePrice; // 成本价
	private double fullPrice; // 上限价
	private double stopPrice; // 下限价
	/**
	 * Plain int flag, not a boolean; this class does not check its value.
	 */
	private int isAlert; // 是否提醒
	private int status; // 提醒状态
	private String updateTime; // 修改时间

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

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

	public void setIsAlert(int isAlert) {
		this.isAlert = isAlert;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
