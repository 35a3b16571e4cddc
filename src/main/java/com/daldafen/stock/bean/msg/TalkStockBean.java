/*
 * Describes one stock chat room in a user's list, with its push setting, new-message flag and last
 * chat message. The last message is stored as raw JSON. The getters decode it into an
 * IMPayloadInfo with Gson and return the body text. The date string is formatted on demand and
 * cached.
 */
package com.daldafen.stock.bean.msg;

import com.google.gson.Gson;
import com.daldafen.stock.tool.UtilTool;

public class TalkStockBean {
	
	public static final int CODE_NEW = 1387867;
	public static final int CODE_NONEW = 1387868;
	
	private long userId;
	private int RoomId;             //房间编号
    private String StockCode;       //股票代码
    private boolean pushEnable =true;   //是否推送
    private String Title;// 聊天室的title
    private int IsSpecial;//是否是特殊聊天室
    
    /**
     * Defaults to CODE_NEW, so a fresh object reports new messages until it is set otherwise.
     */
    private int hasNew = CODE_NEW;//是否有最新消息
    private String LastChatContent;//最后一条聊天内容
    private String LastChatDate; //最后一条聊天发送时间
    private String LastChatDateStr; //最后一条聊天发送时间
    private String LastChatText;
    
    

	
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public int getRoomId() {
		return RoomId;
	}
	public void setRoomId(int roomId) {
		RoomId = roomId;
	}
	public String getStockCode() {
		return StockCode;
	}
	public void setStockCode(String stockCode) {
		StockCode = stockCode;
	}
	
	public boolean isPushEnable() {
		return pushEnable;
	}
	public void setPushEnable(boolean pushEnable) {
		this.pushEnable = pushEnable;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	/**
	 * Parses on every call; the field itself keeps the raw JSON.
	 */
	public String getLastChatContent() {
		return getText(LastChatContent);
	}
	public void setLastChatContent(String content) {
		LastChatContent = content;
	}
	public int getHasNew() {
		return hasNew;
	}
	public void setHasNew(int hasNew) {
		this.hasNew = hasNew;
	}
	public String getLastChatDate() {
		return LastChatDate;
	}
	public void setLastChatDate(String date) {
		this.LastChatDate = date;
	}
	/**
	 * Formatted once from LastChatDate and then cached. A later setLastChatDate has no effect
	 * unless LastChatDateStr is reset to null.
	 */
	public String getLastChatDateStr() {
		if(LastChatDateStr == null){
			if(LastChatDate!=null){
				LastChatDateStr = UtilTool.formatHttpDateString(LastChatDate);
			}
		}
		return LastChatDateStr;
	}
	public void setLastChatDateStr(String lastChatDateStr) {
		LastChatDateStr = lastChatDateStr;
	}
	public void setLastChatText(String lastChatText) {
		LastChatText = lastChatText;
	}
	/**
	 * Decodes once and caches the result, so later setLastChatContent calls no longer change what
	 * this returns.
	 */
	public String getLastChatText() {
		if(LastChatText==null&&!UtilTool.isNull(LastChatContent)){
			LastChatText = getText(LastChatContent);
		}
		return LastChatText;
	}
	
	/**
	 * The parameter hides the field, so the assignment below changes only the local value. If
	 * parsing throws, including when Body is null, or Gson returns null, the input comes back
	 * unchanged. A body without Text yields null.
	 */
	private String getText(String LastChatContent){
		try {
			if(!UtilTool.isNull(LastChatContent)){
				Gson gson = new Gson();
				IMPayloadInfo info = gson.fromJson(LastChatContent, IMPayloadInfo.class);
				if(info!=null){
					LastChatContent = info.getBody().getText();
				}
			}
		} catch (Exception e) {
			
		}
		return LastChatContent;
	}
	public int getIsSpecial() {
		return IsSpecial;
	}
	public void setIsSpecial(int isSpecial) {
		IsSpecial = isSpecial;
	}
	
}
