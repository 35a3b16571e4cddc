/*
 * Holds two mutable static integer settings, both starting at 0.
 */
package com.daldafen.stock.serconfig;

public class SerConfig {
	// 用户首次登陆 默认自选股数量
	public static int Stock_Auto_Add_Num=0;
	// SDK间隔时间
	public static int SDK_Interval_Time=0;
	
}
