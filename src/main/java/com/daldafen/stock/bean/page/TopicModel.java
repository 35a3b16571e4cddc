/*
 * Read-only topic details. getCodes and getTwitters return the stored arrays themselves, so
 * changing a returned array changes this object.
 */
package com.daldafen.stock.bean.page;

import java.io.Serializable;

/**
 * 话题介绍：标题、描述、相关股票、专题微博；字段名即服务器 JSON 的键
 */
public class TopicModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Title; // 标题
	private String Intro; // 描述
	private String[] Codes; // 相关股票代码
	private String[] Twitters; // 专题微博ID

	public String getTitle() {
		return Title;
	}

	public String getIntro() {
		return Intro;
	}

	public String[] getCodes() {
		return Codes;
	}

	public String[] getTwitters() {
		return Twitters;
	}

}
