/*
 * Holds one reply: its id, the id of the post it answers, publisher id, content, status, creation
 * time as raw text and publisher info. Unlike CombCommentBean, it has no formatted-time getter.
 */
package com.daldafen.stock.bean.comb;

import com.daldafen.stock.bean.weibo.UserInfo;

public class CombReplyBean {
	private long ReplyId;
	private long PostId;
	private long PublishUserId;
	private String ReplyContent;
	private int ReplyStatus;
	private String CreateTime;
	/**
	 * Public, unlike the other fields, so it can be read or replaced directly as well as through
	 * its accessors. The constructor sets it to an empty UserInfo.
	 */
	public UserInfo PublishUserInfo;
	public long getReplyId() {
		return ReplyId;
	}
	public void setReplyId(long replyId) {
		ReplyId = replyId;
	}
	public long getPostId() {
		return PostId;
	}
	public void setPostId(long postId) {
		PostId = postId;
	}
	public long getPublishUserId() {
		return PublishUserId;
	}
	public void setPublishUserId(long publishUserId) {
		PublishUserId = publishUserId;
	}
	public String getReplyContent() {
		return ReplyContent;
	}
	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
	public int getReplyStatus() {
		return ReplyStatus;
	}
	public void setReplyStatus(int replyStatus) {
		ReplyStatus = replyStatus;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public UserInfo getPublishUserInfo() {
		return PublishUserInfo;
	}
	public void setPublishUserInfo(UserInfo publishUserInfo) {
		PublishUserInfo = publishUserInfo;
	}
	public CombReplyBean() {
		super();
		PublishUserInfo = new UserInfo();
	}
}
