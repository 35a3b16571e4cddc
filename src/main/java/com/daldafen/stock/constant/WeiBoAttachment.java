/*
 * Holds the string codes that tag what a post attachment links to, such as news, combination
 * profit, trade info, reports and pages.
 */
package com.daldafen.stock.constant;

public class WeiBoAttachment {
	public final static String StockNews = "6"; //资讯类型
	public final static String CombProfit = "10"; //组合收益
	public final static String CombProfitNew = "11"; //组合收益（修改后）
	public final static String CombOpeInfo = "12"; //组合交易信息
	public final static String Report = "13"; //组合诊断报告
	public static final String Research_Report = "15"; //研究报告详情（Wap）
	public static final String WAP = "16"; //交易页面
	/**
	 * These one-digit codes do not clash with the two-digit codes above.
	 */
	public static final String WAP_0 = "0"; //下载页面
	public final static String WAP_1 = "1"; //组合目标页登陆者为目标用户
	public final static String WAP_2 = "2"; //组合分享广播
	public final static String WAP_3 = "3"; //组合分享微信或者微博
}
