/*
 * Holds one post on a subject: ids, content, floor number, reply count, status, publisher and
 * creation time. The time arrives as raw text, and getCreateTimeStr turns it into display text
 * through UtilTool on first use.
 */
package com.daldafen.stock.bean.comb;

import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.tool.UtilTool;

public class CombCommentBean {

    private long PostId;
    private int SubjectId;
    private long PublishUserId;
    private String PostContent;
    private int FloorNum;

    private int IsFloorMaster;
    private int ReplyCount;
    private int PostStatus;
    private String CreateTime;
    private String CreateTimeStr;
    private UserInfo PublishUserInfo;
    public long getPostId() {
		return PostId;
	}
	public void setPostId(long postId) {
		PostId = postId;
	}
	public int getSubjectId() {
		return SubjectId;
	}
	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}
	public long getPublishUserId() {
		return PublishUserId;
	}
	public void setPublishUserId(long publishUserId) {
		PublishUserId = publishUserId;
	}
	public String getPostContent() {
		return PostContent;
	}
	public void setPostContent(String postContent) {
		PostContent = postContent;
	}
	public int getFloorNum() {
		return FloorNum;
	}
	public void setFloorNum(int floorNum) {
		FloorNum = floorNum;
	}
	/**
	 * Only a stored 1 reads as true; 0, 2 or any other value reads as false. The int setter below
	 * is the only way to change it.
	 */
	public boolean isFloorMaster() {
		return IsFloorMaster == 1 ? true : false;
	}
	public void setIsFloorMaster(int isFloorMaster) {
		IsFloorMaster = isFloorMaster;
	}
	public int getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(int replyCount) {
		ReplyCount = replyCount;
	}
	public int getPostStatus() {
		return PostStatus;
	}
	public void setPostStatus(int postStatus) {
		PostStatus = postStatus;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	/**
	 * Formats once and caches the result. setCreateTime does not clear CreateTimeStr, so a time
	 * set after the first call still returns the earlier text. While CreateTime is null the result
	 * stays null and formatting is tried again on the next call.
	 */
	public String getCreateTimeStr() {
		if(CreateTimeStr==null&&CreateTime!=null){
			CreateTimeStr = UtilTool.formatHttpDateString(CreateTime);
		}
		return CreateTimeStr;
	}
	public UserInfo getPublishUserInfo() {
		return PublishUserInfo;
	}
	public void setPublishUserInfo(UserInfo publishUserInfo) {
		PublishUserInfo = publishUserInfo;
	}
	/**
	 * Publisher info starts as an empty UserInfo, so callers can read it without a null check
	 * until it is replaced.
	 */
	public CombCommentBean(){
		super();
	    PublishUserInfo=new UserInfo();
	}
}
