/*
 * Read-only topic entry holding the topic text, a special flag and a nested TopicModel; with no
 * setters, it is filled only by deserialization.
 */
package com.daldafen.stock.bean.page;

import java.io.Serializable;

/**
 * 热点话题；字段名即服务器 JSON 的键
 */
public class HotTopicBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Topic; // 话题
	private int IsSpecial; // 是否专题，大于0为专题
	private TopicModel TopicIntroModel; // 话题介绍

	public String getTopic() {
		return Topic;
	}

	public int getIsSpecial() {
		return IsSpecial;
	}

	public TopicModel getTopicIntroModel() {
		return TopicIntroModel;
	}

}
