/*
 * Read-only carrier for a message's extras: all six fields have getters and none has a setter, so
 * values arrive only through deserialization or reflection.
 */
package com.daldafen.stock.bean.msg;

/**
 * IM消息的附加信息：类型见 IMExtraType，股票带代码和名称，文章带类型和ID，动态带微博ID；字段名即 JSON 的键
 */
public class IMExtra {
	private String type; // stock、news、twitter
	private String stockcode; // 股票代码
	private String stockname; // 股票名称
	private String newsty; // 文章类型
	private String newid; // 文章ID
	private String twitterId; // 微博ID

	public String getType() {
		return type;
	}

	public String getStockcode() {
		return stockcode;
	}

	public String getStockname() {
		return stockname;
	}

	public String getNewsty() {
		return newsty;
	}

	public String getNewid() {
		return newid;
	}

	public String getTwitterId() {
		return twitterId;
	}

}
