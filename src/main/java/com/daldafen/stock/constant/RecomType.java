/*
 * Integer codes 1 to 5 for what a recommended item points to: a recommendation, a weibo, a web
 * page, a topic or an expert.
 */
package com.daldafen.stock.constant;

public class RecomType {
	public static final int type_recom = 1;	//推荐
	public static final int type_weibo = 2;	//微博
	public static final int type_url = 3;	//网页
	public static final int type_topic = 4;	//话题
	public static final int type_room = 5;	//专家
}
