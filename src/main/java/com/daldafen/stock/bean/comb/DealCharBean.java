package com.daldafen.stock.bean.comb;

/**
 * 组合买卖点：成交类型与日期，画在走势图上；字段名即服务器 JSON 的键
 */
public class DealCharBean {
	/**
	 * A plain int, so values other than 0 and 1 parse without error.
	 */
	private int Type; // 0 买入，1 卖出
	private String Date; // 成交日期

	public int getType() {
		return Type;
	}

	public String getDate() {
		return Date;
	}

}
