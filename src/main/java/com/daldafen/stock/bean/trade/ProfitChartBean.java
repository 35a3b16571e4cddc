/*
 * Holds one chart point, a day label paired with a yield value, each stored and returned as given.
 */
package com.daldafen.stock.bean.trade;

/**
 * 盈利图标 
 *
 */
public class ProfitChartBean {
	private String Day;
	private double Yield;
	
	/**
	 * 日期
	 * @return
	 */
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
	/**
	 *月收益率 
	 * @return
	 */
	public double getYield() {
		return Yield;
	}
	public void setYield(double yield) {
		Yield = yield;
	}
	
	

}
