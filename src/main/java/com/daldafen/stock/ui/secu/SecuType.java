/*
 * Integer codes for the buy and sell sections.
 */
package com.daldafen.stock.ui.secu;

public class SecuType {
	// 买入的栏目
	public static final int type_buy = 1;
	// 卖出的栏目
	public static final int type_sell = 2;
}
