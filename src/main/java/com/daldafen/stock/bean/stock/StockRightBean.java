/*
 * Holds one ex-rights and ex-dividend record for a stock: its code, ex-date string, cash dividend,
 * rights issue price, change ratio of tradable shares and an integer point field. Nothing is
 * derived or checked.
 */
package com.daldafen.stock.bean.stock;

/**
 * 除权除息
 */
public class StockRightBean {
	private String code; // 代码
	private int point;
	private String cqr; // 除权日
	private double xjhl; // 现金红利
	private double pgjg; // 配股价格
	private double ltgfbdbl; // 流通股份变动比例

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

	public String getCqr() {
		return cqr;
	}

	public void setCqr(String cqr) {
		this.cqr = cqr;
	}

	public double getXjhl() {
		return xjhl;
	}

	public void setXjhl(double xjhl) {
		this.xjhl = xjhl;
	}

	public double getPgjg() {
		return pgjg;
	}

	public void setPgjg(double pgjg) {
		this.pgjg = pgjg;
	}

	public double getLtgfbdbl() {
		return ltgfbdbl;
	}

	public void setLtgfbdbl(double ltgfbdbl) {
		this.ltgfbdbl = ltgfbdbl;
	}

}
