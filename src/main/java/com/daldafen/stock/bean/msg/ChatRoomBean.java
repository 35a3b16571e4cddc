/*
 * Holds one chat room's settings and live state as a serializable value object, with plain getters
 * and setters and no logic or checks of its own. Flags such as IsOpen, IsOfficial and IsSpecial
 * are ints rather than booleans, while IsExpired is a boolean.
 */
package com.daldafen.stock.bean.msg;

import java.io.Serializable;

public class ChatRoomBean implements Serializable {
	
	/**
	 * Fixed so that serialized instances stay readable after recompiling; Java serialization
	 * tolerates added fields under the same value.
	 */
	private static final long serialVersionUID = 3358986940745508062L;
	
	private int RoomId; //房间Id
	private long Owner; //管理员UserId
	private String StockCode;//股票代码
	private int IsOpen; //是否公开
	private int IsOfficial;//是否官方
	private int ChatOnlineCount;//当前房间在线聊天人数
	private int OwnerRequireLevel; //房主要求进入该房间入场级别
	private boolean IsExpired; //房间是否过期
	/**
	 * Starts at 1, so an object that never has a value set still reports a nonzero remaining time.
	 */
	private long RemainLockTime = 1;//有进入房间交易条件的限制, 剩余进入房间的时间
	private int IsSpecial;//是否特殊聊天室, 1为特殊聊天室
    private String Title;// 聊天室的title
    private String Background;// 聊天室的背景图
    
    
    
    
    
    
	
	public int getRoomId() {
		return RoomId;
	}

	public void setRoomId(int roomId) {
		RoomId = roomId;
	}

	public long getOwner() {
		return Owner;
	}

	public void setOwner(long owner) {
		Owner = owner;
	}

	public String getStockCode() {
		return StockCode;
	}

	public void setStockCode(String stockCode) {
		StockCode = stockCode;
	}

	public int getIsOpen() {
		return IsOpen;
	}

	public void setIsOpen(int isOpen) {
		IsOpen = isOpen;
	}

	public int getIsOfficial() {
		return IsOfficial;
	}

	public void setIsOfficial(int isOfficial) {
		IsOfficial = isOfficial;
	}

	public int getChatOnlineCount() {
		return ChatOnlineCount;
	}

	public void setChatOnlineCount(int chatOnlineCount) {
		ChatOnlineCount = chatOnlineCount;
	}

	public int getOwnerRequireLevel() {
		return OwnerRequireLevel;
	}

	public void setOwnerRequireLevel(int ownerRequireLevel) {
		OwnerRequireLevel = ownerRequireLevel;
	}

	/**
	 * Bean introspection derives the property name isExpired from this getter.
	 */
	public boolean isIsExpired() {
		return IsExpired;
	}

	public void setIsExpired(boolean isExpired) {
		IsExpired = isExpired;
	}

	public long getRemainLockTime() {
		return RemainLockTime;
	}

	public void setRemainLockTime(long remainLockTime) {
		RemainLockTime = remainLockTime;
	}

	public int getIsSpecial() {
		return IsSpecial;
	}

	public void setIsSpecial(int isSpecial) {
		IsSpecial = isSpecial;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getBackground() {
		return Background;
	}

	public void setBackground(String background) {
		Background = background;
	}

	
	
}
