/*
 * Codes for money flow filters, currency kinds, worth flags and task states.
 */
package com.daldafen.stock.constant;

public class MoneyType {
	public static final String type_all = "0";
	public static final String type_in = "in";
	public static final String type_out = "out";
	public static final int type_niubi = 1;
	public static final int type_niuquan = 2;
	public static final int worth_0 = 0;
	public static final int worth_1 = 1;
	public static final int task_statue0 = 0;//可领取
	public static final int task_statue1 = 1;//已完成
	/**
	 * The claimed state jumps to 100 rather than 2, so task states can't be treated as a 0-to-2
	 * range.
	 */
	public static final int task_statue2 = 100;//已领取
}
