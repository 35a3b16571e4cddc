/*
 * Mutable notification record with id, type, content, time and unread count, each readable and
 * writable.
 */
package com.daldafen.stock.bean.notify;

/**
 * 通知：系统消息（类型1）、应用消息与股价预警（类型2）
 */
public class NotifyBean {
	private long id; // 消息ID
	private int type; // 消息类型
	private String title; // 标题（预警时为股票代码）
	private String content; // 内容
	private String time; // 时间
	private int unReadNum; // 未读数

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Title has a setter but no getter, so a value set here cannot be read back through this
	 * class.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

}
