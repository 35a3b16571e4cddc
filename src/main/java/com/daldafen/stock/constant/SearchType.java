/*
 * Search target codes in two forms: integers 1 to 4, and strings for stock, message and user.
 */
package com.daldafen.stock.constant;

public class SearchType {
	public static final int TYPE_STOCK = 1;		//搜索股票
	public static final int TYPE_MSG = 2;		//搜索微博
	public static final int TYPE_FORECAST = 3;	//搜索预测榜
	public static final int TYPE_USER = 4;		//搜索用户

	/**
	 * Nothing here converts between the two forms, and forecast has only an integer code.
	 */
	public static final String SEARCH_TYPE_STOCK = "stock";		//搜索股票 
	public static final String SEARCH_TYPE_MSG = "message";		//搜索微博 
	public static final String SEARCH_TYPE_USER = "user";		//搜索用户
}
