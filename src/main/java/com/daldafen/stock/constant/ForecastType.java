/*
 * Integer codes for a forecast's direction: none, up or down.
 */
package com.daldafen.stock.constant;

public class ForecastType {

	public static final int type_no = 0;//无预测类型
	public static final int type_up = 1;//上涨
	public static final int type_down = 2;//下跌
}
