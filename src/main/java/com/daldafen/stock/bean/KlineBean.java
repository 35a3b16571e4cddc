package com.daldafen.stock.bean;

import java.io.Serializable;

/**
 * K线
 */
public class KlineBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code; // 股票代码
	private String type; // K线类型（日、周、月、分钟）
	private int isPreRight; // 是否前复权
	private int point; // 时间点
	private double openPrice; // 开盘价
	private double closePrice; // 收盘价
	private double highPrice; // 最高价
	private double lowPrice; // 最低价
	private long turnoverVolume; // 成交量（手）
	private double turnoverValue; // 成交额
	private double turnoverRate; // 换手率
	private double zde; // 涨跌额
	private String cqcx; // 除权除息
	private double ma1; // 均线1
	private double ma2; // 均线2
	private double ma3; // 均线3
	private double k; // KDJ
	private double d;
	private double j;
	private double dif; // MACD
	private double dea;
	private double macd;
	private String tradingDay; // 交易日

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIsPreRight() {
		return isPreRight;
	}

	public void setIsPreRight(int isPreRight) {
		this.isPreRight = isPreRight;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public double getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}

	public double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}

	public double getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(double highPrice) {
		this.highPrice = highPrice;
	}

	public double getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public long getTurnoverVolume() {
		return turnoverVolume;
	}

	public void setTurnoverVolume(long turnoverVolume) {
		this.turnoverVolume = turnoverVolume;
	}

	public double getTurnoverValue() {
		return turnoverValue;
	}

	public void setTurnoverValue(double turnoverValue) {
		this.turnoverValue = turnoverValue;
	}

	public double getTurnoverRate() {
		return turnoverRate;
	}

	public void setTurnoverRate(double turnoverRate) {
		this.turnoverRate = turnoverRate;
	}

	public double getZde() {
		return zde;
	}

	public void setZde(double zde) {
		this.zde = zde;
	}

	public String getCqcx() {
		return cqcx;
	}

	public void setCqcx(String cqcx) {
		this.cqcx = cqcx;
	}

	public double getMa1() {
		return ma1;
	}

	public void setMa1(double ma1) {
		this.ma1 = ma1;
	}

	public double getMa2() {
		return ma2;
	}

	public void setMa2(double ma2) {
		this.ma2 = ma2;
	}

	public double getMa3() {
		return ma3;
	}

	public void setMa3(double ma3) {
		this.ma3 = ma3;
	}

	public double getK() {
		return k;
	}

	public void setK(double k) {
		this.k = k;
	}

	public double getD() {
		return d;
	}

	public void setD(double d) {
		this.d = d;
	}

	public double getJ() {
		return j;
	}

	public void setJ(double j) {
		this.j = j;
	}

	public double getDif() {
		return dif;
	}

	public void setDif(double dif) {
		this.dif = dif;
	}

	public double getDea() {
		return dea;
	}

	public void setDea(double dea) {
		this.dea = dea;
	}

	public double getMacd() {
		return macd;
	}

	public void setMacd(double macd) {
		this.macd = macd;
	}

	public String getTradingDay() {
		return tradingDay;
	}

	public void setTradingDay(String tradingDay) {
		this.tradingDay = tradingDay;
	}

}
