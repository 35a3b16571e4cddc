/*
 * Holds one comment: its id, the comment data, the publishing user, the post as raw JSON text, and
 * an int position.
 */
package com.daldafen.stock.bean.weibo;

import com.daldafen.stock.bean.page.CommentInfo;

import java.io.Serializable;

public class WeiboComBean implements Serializable{

	private static final long serialVersionUID = 1925095353385071312L;
	
	private long CommentId;
	/**
	 * Both nested objects start non-null, so a new bean can be filled field by field; their
	 * setters can replace them, with null as well.
	 */
	private CommentInfo CommentInfo=new CommentInfo();//回复信息
	private UserInfo PublishUserInfo=new UserInfo();//回复用户信息
	private String weiboJson;//微博信息  json
	
	//用于标记 评论所在位置
	private int position;
	
	public long getCommentId() {
		return CommentId;
	}
	public void setCommentId(long commentId) {
		CommentId = commentId;
	}
	public CommentInfo getCommentInfo() {
		return CommentInfo;
	}
	public void setCommentInfo(CommentInfo commentInfo) {
		CommentInfo = commentInfo;
	}
	public UserInfo getPublishUserInfo() {
		return PublishUserInfo;
	}
	public void setPublishUserInfo(UserInfo publishUserInfo) {
		PublishUserInfo = publishUserInfo;
	}
	public String getWeiboJson() {
		return weiboJson;
	}
	public void setWeiboJson(String weiboJson) {
		this.weiboJson = weiboJson;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	
	
}
