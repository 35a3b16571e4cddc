/*
 * Integer request codes; each opN holds the value N, so a code can be read straight from its name.
 */
package com.daldafen.stock.constant;

public class HTTPS {

	//无等待有加载动画
	public static final int tp = 1;
	
	/**
	 * tp above also equals 1, so by value alone it can't be told apart from op1.
	 */
	public static final int op1 = 1;
	public static final int op2 = 2;
	public static final int op3 = 3;
	public static final int op4 = 4;
	public static final int op5 = 5;
	public static final int op6 = 6;
	public static final int op7 = 7;
	public static final int op8 = 8;
	public static final int op9 = 9;
	public static final int op10 = 10;
	public static final int op11 = 11;
	public static final int op12 = 12;
	public static final int op13 = 13;
	public static final int op14 = 14;
	public static final int op15 = 15;
	public static final int op16 = 16;
	public static final int op17 = 17;
	public static final int op18 = 18;
	public static final int op24 = 24;
	public static final int op25 = 25;
	public static final int op26 = 26;
	
	public static final int op29 = 29;
	/**
	 * op100 sits far above the other codes and can't clash with the small op values.
	 */
	public static final int op100 = 100;

}
