package com.daldafen.stock.bean.stat;

/**
 * Fixed Chinese labels naming the tracked visitor actions: daily login, following or unfollowing a
 * user, adding or removing a watchlist stock, and following or unfollowing a portfolio.
 */
public class VisitorStatType {
	public static final String type_login = "每日登陆"; 
	
	public static final String type_add_user = "加关注人"; 
	
	public static final String type_del_user = "取消关注人"; 
	
	public static final String type_add_stock = "加自选股"; 
	
	public static final String type_del_stock = "删自选股"; 
	
	public static final String type_add_comb = "加关注组合"; 

	public static final String type_del_comb = "取消关注组合"; 

}
