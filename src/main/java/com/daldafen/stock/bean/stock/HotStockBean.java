/*
 * Carries one hot discussion topic with its display name and comment count, plus a selection flag.
 */
package com.daldafen.stock.bean.stock;

/**
 * 热门话题
 */
public class HotStockBean {
	private String Topic; // 话题
	private String TopicFormatterName; // 格式化名称
	private int TopicCount; // 评论数
	/**
	 * Starts true, so a new topic counts as selected until setCheck(false) is called.
	 */
	private boolean isCheck = true;

	public String getTopic() {
		return Topic;
	}

	public void setTopic(String topic) {
		Topic = topic;
	}

	public String getTopicFormatterName() {
		return TopicFormatterName;
	}

	public void setTopicFormatterName(String topicFormatterName) {
		TopicFormatterName = topicFormatterName;
	}

	public int getTopicCount() {
		return TopicCount;
	}

	public void setTopicCount(int topicCount) {
		TopicCount = topicCount;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
