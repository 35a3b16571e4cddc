package com.daldafen.stock.bean;

import java.io.Serializable;

/**
 * 分时
 */
public class TimingBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code; // 股票代码
	private int point; // 分钟序号
	private double price; // 价格
	private double average; // 均价
	private long turnoverVolume; // 累计成交量
	private double prevClosePrice; // 昨收
	private String tradingDay; // 交易日

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getAverage() {
		return average;
	}

	public void setAverage(double average) {
		this.average = average;
	}

	public long getTurnoverVolume() {
		return turnoverVolume;
	}

	public void setTurnoverVolume(long turnoverVolume) {
		this.turnoverVolume = turnoverVolume;
	}

	public double getPrevClosePrice() {
		return prevClosePrice;
	}

	public void setPrevClosePrice(double prevClosePrice) {
		this.prevClosePrice = prevClosePrice;
	}

	public String getTradingDay() {
		return tradingDay;
	}

	public void setTradingDay(String tradingDay) {
		this.tradingDay = tradingDay;
	}

}
