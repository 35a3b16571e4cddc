/*
 * Integer codes for callback operation kinds. money_refresh and page_status_refresh share 20, so
 * one check on that value matches both.
 */
package com.daldafen.stock.listener;

/** 
 * 回调操作类型
 */
public class CallBackType {
	
	/**
	 * 股票操作（买入、卖出、删除、修改价格）
	 */
	public static final int business_buy = 1001;
	public static final int business_sell = 1002;
	
	public static final int stock_buy = 10;
	/**
	 * 卖出
	 */
	public static final int stock_sell = 11;
	/**
	 * 资金排行刷新
	 */
	public static final int money_refresh = 20;
	/**
	 * 个股页刷新
	 */
	public static final int page_status_refresh = 20;
	/**
	 * 一键刷新
	 */
	public static final int all_refresh = 100;
	/**
	 * 评论列表刷新完成
	 */
	public static final int page_comment_refresh_finish = 21;
}
