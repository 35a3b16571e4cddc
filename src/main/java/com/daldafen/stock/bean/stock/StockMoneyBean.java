package com.daldafen.stock.bean.stock;

import com.daldafen.stock.tool.UtilTool;

/**
 * 资金流向
 */
public class StockMoneyBean {
	// 资金流入净额 超大单
	private String r0_in;
	// 资金流出净额 超大单
	private String r0_out;
	/**
	 * Net figure for the r0 tier, read by getTotal; it is stored as given, not computed from r0_in
	 * and r0_out.
	 */
	private String r0;

	// 资金流入净额 大单
	private String r1_in;
	// 资金流出净额 大单
	private String r1_out;
	private String r1;

	// 资金流入净额 中单
	private String r2_in;
	// 资金流出净额 中单
	private String r2_out;
	private String r2;

	// 资金流入净额 小单
	private String r3_in;
	// 资金流出净额 小单
	private String r3_out;
	private String r3;

	public String getR0_in() {
		return r0_in;
	}

	public void setR0_in(String r0_in) {
		this.r0_in = r0_in;
	}

	public String getR0_out() {
		return r0_out;
	}

	public void setR0_out(String r0_out) {
		this.r0_out = r0_out;
	}

	public String getR0() {
		return r0;
	}

	public void setR0(String r0) {
		this.r0 = r0;
	}

	public String getR1_in() {
		return r1_in;
	}

	public void setR1_in(String r1_in) {
		this.r1_in = r1_in;
	}

	public String getR1_out() {
		return r1_out;
	}

	public void setR1_out(String r1_out) {
		this.r1_out = r1_out;
	}

	public String getR1() {
		return r1;
	}

	public void setR1(String r1) {
		this.r1 = r1;
	}

	public String getR2_in() {
		return r2_in;
	}

	public void setR2_in(String r2_in) {
		this.r2_in = r2_in;
	}

	public String getR2_out() {
		return r2_out;
	}

	public void setR2_out(String r2_out) {
		this.r2_out = r2_out;
	}

	public String getR2() {
		return r2;
	}

	public void setR2(String r2) {
		this.r2 = r2;
	}

	public String getR3_in() {
		return r3_in;
	}

	public void setR3_in(String r3_in) {
		this.r3_in = r3_in;
	}

	public String getR3_out() {
		return r3_out;
	}

	public void setR3_out(String r3_out) {
		this.r3_out = r3_out;
	}

	public String getR3() {
		return r3;
	}

	public void setR3(String r3) {
		this.r3 = r3;
	}

	/**
	 * Inflow of the super-large and large tiers together, so r0_in "1.5" and r1_in "2.5" give 4.0.
	 */
	public double getNum1() {
		return UtilTool.toDouble(r0_in) + UtilTool.toDouble(r1_in);
	}

	public double getNum2() {
		return UtilTool.toDouble(r0_out) + UtilTool.toDouble(r1_out);
	}

	public double getNum3() {
		// Inflow of the medium and small tiers; getNum2 and getNum4 give the matching outflow
		// sums.
		return UtilTool.toDouble(r2_in) + UtilTool.toDouble(r3_in);
	}

	public double getNum4() {
		return UtilTool.toDouble(r2_out) + UtilTool.toDouble(r3_out);
	}

	/**
	 * Adds the four stored net strings rather than subtracting outflows from inflows, so it agrees
	 * with the in and out fields only when the source data does.
	 */
	public double getTotal() {
		return UtilTool.toDouble(r0) + UtilTool.toDouble(r1)
				+ UtilTool.toDouble(r2) + UtilTool.toDouble(r3);
	}
}
