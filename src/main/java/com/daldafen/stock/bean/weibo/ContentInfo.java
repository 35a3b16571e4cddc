/*
 * Serializable title and body of a post, both changeable through setters and null until set or
 * parsed.
 */
package com.daldafen.stock.bean.weibo;

import java.io.Serializable;

/**
 * 微博内容：标题和正文；字段名即服务器 JSON 的键
 */
public class ContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Title; // 标题
	private String Content; // 正文

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

}
