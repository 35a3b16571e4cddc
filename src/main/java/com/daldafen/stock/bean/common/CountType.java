/*
 * Long tag constants for message-count categories: five consecutive codes from 90001 to 90005,
 * plus type_sec in a separate, much larger range.
 */
package com.daldafen.stock.bean.common;

/**
 * 消息分类类型
 * 
 * 
 */
public class CountType {
	public static final long type_at = 90001;// @提到我的
	public static final long type_comment = 90002;// 我的评论
	public static final long type_niubi = 90003;// xx赞了你
	public static final long type_comb = 90004;// 组合跟踪
	public static final long type_talk_stock = 90005;// 个股互动
	public static final long type_sec = 1800003533;// 股市大盘
}
