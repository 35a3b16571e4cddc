/*
 * Carries one chat-room message: its id and timestamp, the payload and the sender's UserStockInfo,
 * plus two display flags. Both nested objects start as fresh instances, so their getters return
 * non-null objects unless a setter is given null.
 */
package com.daldafen.stock.bean.msg;

import com.daldafen.stock.bean.weibo.UserStockInfo;

public class ChatRoomInfo {
	private long ChatId;
	private long Timestamp;
	private IMPayloadInfo PayloadInfo = new IMPayloadInfo();
	private UserStockInfo UserStockSimpleInfo = new UserStockInfo();
	
	/**
	 * Plain flags with no logic here; setShow and setLoad follow bean naming for boolean isX
	 * fields.
	 */
	private boolean isShow;//是否显示时间气泡 
	private boolean isLoad;//用于判断是否是上拉加载
	
	public long getChatId() {
		return ChatId;
	}
	public void setChatId(long chatId) {
		ChatId = chatId;
	}
	public IMPayloadInfo getPayloadInfo() {
		return PayloadInfo;
	}
	public void setPayloadInfo(IMPayloadInfo payloadInfo) {
		PayloadInfo = payloadInfo;
	}
	public long getTimestamp() {
		return Timestamp;
	}
	public void setTimestamp(long timestamp) {
		Timestamp = timestamp;
	}
	public UserStockInfo getUserStockSimpleInfo() {
		return UserStockSimpleInfo;
	}
	public void setUserStockSimpleInfo(UserStockInfo userStockSimpleInfo) {
		UserStockSimpleInfo = userStockSimpleInfo;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public boolean isLoad() {
		return isLoad;
	}
	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}
	
}
