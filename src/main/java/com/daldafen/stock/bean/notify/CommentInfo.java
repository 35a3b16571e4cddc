/*
 * Stores one comment's fields and derives two values from them: a display time string formatted
 * from PublishTime, and a deleted flag computed from CommentStatus. The two derived getters write
 * their result back into their own fields when called; the rest is plain storage.
 */
package com.daldafen.stock.bean.notify;

import com.daldafen.stock.tool.UtilTool;

public class CommentInfo {
	
	private long CommentId;
	private String Content;
	private String PublishUserId;
	private long ReplyTwitterId;
	private long IdOfReplyForWhat;
	private String ContentOfReplyForWhat;
	private String ReplyType;
	private String PublishTime;
	private String publishTimeStr;
	private int CommentStatus;
	private boolean isDelete;
	public long getCommentId() {
		return CommentId;
	}
	public void setCommentId(long commentId) {
		CommentId = commentId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getPublishUserId() {
		return PublishUserId;
	}
	public void setPublishUserId(String publishUserId) {
		PublishUserId = publishUserId;
	}
	public long getReplyTwitterId() {
		return ReplyTwitterId;
	}
	public void setReplyTwitterId(long replyTwitterId) {
		ReplyTwitterId = replyTwitterId;
	}
	public long getIdOfReplyForWhat() {
		return IdOfReplyForWhat;
	}
	public void setIdOfReplyForWhat(long idOfReplyForWhat) {
		IdOfReplyForWhat = idOfReplyForWhat;
	}
	public String getContentOfReplyForWhat() {
		return ContentOfReplyForWhat;
	}
	public void setContentOfReplyForWhat(String contentOfReplyForWhat) {
		ContentOfReplyForWhat = contentOfReplyForWhat;
	}
	public String getReplyType() {
		return ReplyType;
	}
	public void setReplyType(String replyType) {
		ReplyType = replyType;
	}
	/**
	 * Calls UtilTool.formatHttpDateString only when publishTimeStr is still null and PublishTime
	 * is set, then keeps and returns that result. A later setPublishTimeStr(null) is needed before
	 * a changed PublishTime shows up here. Returns null while PublishTime is null.
	 */
	public String getPublishTimeStr() {
		if (publishTimeStr==null&&PublishTime!=null) {
			publishTimeStr=UtilTool.formatHttpDateString(PublishTime);
		}
		
		return publishTimeStr;
	}
	public void setPublishTimeStr(String publishTimeStr) {
		this.publishTimeStr = publishTimeStr;
	}
	public int getCommentStatus() {
		return CommentStatus;
	}
	public void setCommentStatus(int commentStatus) {
		CommentStatus = commentStatus;
	}
	/**
	 * Recomputes the flag from CommentStatus on every call: 0 gives false, and any other value,
	 * such as 1 or -1, gives true. A value passed to setDelete is therefore overwritten here.
	 */
	public boolean isDelete() {
		if (CommentStatus==0) {
			isDelete=false;
		}else {
			isDelete=true;
		}
		return isDelete;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	
}
