/*
 * Bundles a comment notification: the comment id and its CommentInfo, the publisher's UserInfo
 * with two int stock figures, and the WeiboInfoBean being replied to. The class only stores these;
 * each accessor reads or replaces one field.
 */
package com.daldafen.stock.bean.notify;

import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

public class NotifyCommentBean {
	/**
	 * Kept apart from the CommentId inside CommentInfo. Nothing here copies one to the other, so
	 * the two can differ.
	 */
	private long CommentId;
	/**
	 * CommentInfo, PublishUserInfo and ReplyTwitter are created eagerly, so their getters return
	 * non-null objects on a fresh instance.
	 */
	private CommentInfo CommentInfo=new CommentInfo();
	private UserInfo PublishUserInfo=new UserInfo();
	private int UserStockLevel;
	private int UserStockRank;
	
	private WeiboInfoBean ReplyTwitter=new WeiboInfoBean();
	
	public long getCommentId() {
		return CommentId;
	}

	public void setCommentId(long commentId) {
		CommentId = commentId;
	}

	public CommentInfo getCommentInfo() {
		return CommentInfo;
	}

	public UserInfo getPublishUserInfo() {
		return PublishUserInfo;
	}
	
	
	
	public WeiboInfoBean getReplyTwitter() {
		return ReplyTwitter;
	}

	public void setReplyTwitter(WeiboInfoBean replyTwitter) {
		ReplyTwitter = replyTwitter;
	}

	public void setCommentInfo(CommentInfo commentInfo) {
		CommentInfo = commentInfo;
	}

	public void setPublishUserInfo(UserInfo publishUserInfo) {
		PublishUserInfo = publishUserInfo;
	}

	public int getUserStockLevel() {
		return UserStockLevel;
	}

	public void setUserStockLevel(int userStockLevel) {
		UserStockLevel = userStockLevel;
	}

	public int getUserStockRank() {
		return UserStockRank;
	}

	public void setUserStockRank(int userStockRank) {
		UserStockRank = userStockRank;
	}

}
