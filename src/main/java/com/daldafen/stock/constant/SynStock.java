/*
 * Add, delete and update codes for stock and warning sync; both pairs use 0 and 1, so context
 * decides which is meant.
 */
package com.daldafen.stock.constant;

public class SynStock {

	public static final int STOCK_ADD = 0;//股票添加
	public static final int STOCK_DEL = 1;//股票删除
	public static final int WARN_ADD = 0;//预警添加
	public static final int WARN_UPD = 1;//预警更新

}
