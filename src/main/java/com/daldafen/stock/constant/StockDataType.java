/*
 * Integer codes 0 to 5 for kinds of stock content: news, reports, smart picks, recommendations,
 * expert readings and the latest weibo.
 */
package com.daldafen.stock.constant;

public class StockDataType {

	public static final int type_news = 0;	//新闻快讯
	public static final int type_report = 1;//投资快报
	public static final int type_money = 2;	//钱牛智能
	public static final int type_recom = 3;	//钱牛推荐
	public static final int type_niuren = 4;//牛人解读
	public static final int type_new_weibo = 5;	//钱牛最新微博

}
