/*
 * Holds a list of notification messages. Each message is an inner NotifyMsgBean carrying ids, type
 * and content strings, a floor number, a raw CreateTime and the sender's UserInfo. The outer class
 * only stores the list. The inner bean adds a display time that is formatted from CreateTime
 * through UtilTool the first time it is read.
 */
package com.daldafen.stock.bean.notify;

import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

public class NotifyMsgInfo {

	/**
	 * Starts as an empty ArrayList, so getMessages returns a non-null list on a new instance.
	 * setMessages swaps in the given list reference rather than copying its entries.
	 */
	private List<NotifyMsgBean> Messages=new ArrayList<NotifyMsgInfo.NotifyMsgBean>();
	
	public List<NotifyMsgBean> getMessages() {
		return Messages;
	}

	public void setMessages(List<NotifyMsgBean> messages) {
		Messages = messages;
	}



	/**
	 * A non-static inner class, so each NotifyMsgBean needs an enclosing NotifyMsgInfo to be
	 * created, written as outer.new NotifyMsgBean().
	 */
	public class NotifyMsgBean{
		private long Guid;
		private String MessageType;
		private long UserId;
		private String PostContent;
		private int BaId;
		private String BaName;
		private String TypeId;
		private String JoinId;
		private int SubjectId;
		private String SubjectContent;
		private int FloorNum;
		private String CreateTime;
		private String CreateTimeStr;
		/**
		 * Created eagerly, so getUserInfo returns a non-null object until setUserInfo replaces it.
		 */
		private UserInfo UserInfo=new UserInfo();
		
		public long getGuid() {
			return Guid;
		}
		public void setGuid(long guid) {
			Guid = guid;
		}
		public String getMessageType() {
			return MessageType;
		}
		public void setMessageType(String messageType) {
			MessageType = messageType;
		}
		public long getUserId() {
			return UserId;
		}
		public void setUserId(long userId) {
			UserId = userId;
		}
		public String getPostContent() {
			return PostContent;
		}
		public void setPostContent(String postContent) {
			PostContent = postContent;
		}
		public int getBaId() {
			return BaId;
		}
		public void setBaId(int baId) {
			BaId = baId;
		}
		public String getBaName() {
			return BaName;
		}
		public void setBaName(String baName) {
			BaName = baName;
		}
		public String getTypeId() {
			return TypeId;
		}
		public void setTypeId(String typeId) {
			TypeId = typeId;
		}
		public String getJoinId() {
			return JoinId;
		}
		public void setJoinId(String joinId) {
			JoinId = joinId;
		}
		public int getSubjectId() {
			return SubjectId;
		}
		public void setSubjectId(int subjectId) {
			SubjectId = subjectId;
		}
		public String getSubjectContent() {
			return SubjectContent;
		}
		public void setSubjectContent(String subjectContent) {
			SubjectContent = subjectContent;
		}
		public int getFloorNum() {
			return FloorNum;
		}
		public void setFloorNum(int floorNum) {
			FloorNum = floorNum;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		
		
		/**
		 * Has no setter. The value is formatted from CreateTime on the first call that finds
		 * CreateTimeStr null and CreateTime set, then reused. Calling setCreateTime afterwards
		 * leaves the returned string unchanged, and the result is null while CreateTime is null.
		 */
		public String getCreateTimeStr() {
			if (CreateTimeStr==null&&CreateTime!=null) {
				CreateTimeStr=UtilTool.formatHttpDateString(CreateTime);
			}
			return CreateTimeStr;
		}
		
		public UserInfo getUserInfo() {
			return UserInfo;
		}
		public void setUserInfo(UserInfo userInfo) {
			UserInfo = userInfo;
		}
		
	}
}
