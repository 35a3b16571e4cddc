/*
 * Holds one month's label, gain amount and yield as plain fields. Nothing here derives yield from
 * gain, so callers keep the two consistent.
 */
package com.daldafen.stock.bean.trade;

/**
 * 月收益bean
 *
 */
public class ProfitMonthBean {
	private String Month;
	private double GainAmount;
	private double Yield;
	
	public String getMonth() {
		return Month;
	}
	public void setMonth(String month) {
		Month = month;
	}
	public double getGainAmount() {
		return GainAmount;
	}
	public void setGainAmount(double gainAmount) {
		GainAmount = gainAmount;
	}
	public double getYield() {
		return Yield;
	}
	public void setYield(double yield) {
		Yield = yield;
	}
	
}
