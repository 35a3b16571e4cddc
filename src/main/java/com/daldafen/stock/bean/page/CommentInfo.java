package com.daldafen.stock.bean.page;

import com.daldafen.stock.tool.UtilTool;

import java.io.Serializable;

/**
 * 微博评论内容；字段名即服务器 JSON 的键
 */
public class CommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Content; // 评论内容
	private String PublishTime; // 发表时间
	private String publishTimeStr; // 发表时间（显示）
	private int CommentStatus; // 0 正常，1 已删除
	private String ReplyType; // 回复类型，ForComment 为回复评论
	private String ContentOfReplyForWhat; // 被回复的评论内容
	private int Floor; // 楼层
	private int Flag; // 标记位

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * Formatted from PublishTime on first call and cached; a value set through
	 * setPublishTimeStr wins.
	 */
	public String getPublishTimeStr() {
		// If the formatter returns null, the field stays null, so formatting is retried on each
		// call.
		if (publishTimeStr == null && PublishTime != null) {
			publishTimeStr = UtilTool.formatHttpDateString(PublishTime);
		}
		// Null while PublishTime is null and nothing was set.
		return publishTimeStr;
	}

	/**
	 * Setting null clears the cache; the next get formats PublishTime again.
	 */
	public void setPublishTimeStr(String publishTimeStr) {
		this.publishTimeStr = publishTimeStr;
	}

	public int getCommentStatus() {
		return CommentStatus;
	}

	public String getReplyType() {
		return ReplyType;
	}

	public String getContentOfReplyForWhat() {
		return ContentOfReplyForWhat;
	}

	public int getFloor() {
		return Floor;
	}

	/**
	 * return true 标记为该 flag
	 */
	public boolean getFlag(int flag) {
		// True only when every bit of flag is set in Flag.
		return (Flag & flag) == flag;
	}

}
