package com.daldafen.stock.bean;

import java.io.Serializable;

/**
 * 阶段价格：某一日期（时间点）的价格
 */
public class QuotePartPriceBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code; // 股票代码
	private int to; // 日期（时间点）
	private double price; // 价格

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

}
