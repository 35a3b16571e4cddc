/*
 * Serializable news item with an id, title, body, time, a good-or-bad mark and a category, all of
 * which can be set.
 */
package com.daldafen.stock.bean.stock;

import java.io.Serializable;

/**
 * 个股资讯（新闻、公告、解读）
 */
public class StockNews implements Serializable {

	private static final long serialVersionUID = 1L;
	private long newsID; // 资讯ID
	private String newsTitle; // 标题
	/**
	 * Has only a setter, so the body is stored but cannot be read back through this class.
	 */
	private String newsBody; // 正文
	private String dateTimeStr; // 发布时间
	/**
	 * Mark shown before the title: 1 利好, -1 利空, others none.
	 */
	private int newsType; // 利好利空
	/**
	 * Separate from newsType: this int selects the category, while newsType only decides the mark
	 * shown before the title.
	 */
	private int type; // 资讯类型，见 StockState.stock_news 等

	public long getNewsID() {
		return newsID;
	}

	public void setNewsID(long newsID) {
		this.newsID = newsID;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public void setNewsBody(String newsBody) {
		this.newsBody = newsBody;
	}

	public String getDateTimeStr() {
		return dateTimeStr;
	}

	public void setDateTimeStr(String dateTimeStr) {
		this.dateTimeStr = dateTimeStr;
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
