/*
 * Describes one conversation in a message list: the other user, the unread count, and the last
 * content and time. The display time is formatted from CreateTime on first request and then
 * cached, and getStockName cuts a display name out of ONicname.
 */
package com.daldafen.stock.bean.msg;

import com.daldafen.stock.tool.UtilTool;

public class MsgTalkBean  {
	
	private long OtherUserId;
	private int UnReadCount;
	private String Intro;//消息或动态内容
	private String CreateTime;
	private String CreateTimeStr;
	
	private long LastIMMsgId;//最后一条消息的Id
	
	/**
	 * These three start as empty strings rather than null.
	 */
	private String OImgUrl = "";
	private String ONicname = "";
	private String StockCode = "";
	
	public String getIntro() {
		return Intro;
	}
	public void setIntro(String intro) {
		Intro = intro;
	}
	public int getUnReadCount() {
		return UnReadCount;
	}
	public void setUnReadCount(int unReadCount) {
		UnReadCount = unReadCount;
	}
	public long getOtherUserId() {
		return OtherUserId;
	}
	public void setOtherUserId(long otherUserId) {
		OtherUserId = otherUserId;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setCreateTimeStr(String createTimeStr) {
		CreateTimeStr = createTimeStr;
	}	
	/**
	 * Formats CreateTime once through UtilTool and keeps the result, so a later setCreateTime has
	 * no effect unless CreateTimeStr is reset to null. Returns null while both fields are null.
	 */
	public String getCreateTimeStr() {
		if(CreateTimeStr == null){
			if(CreateTime!=null){
				CreateTimeStr = UtilTool.formatHttpDateString(CreateTime);
			}
		}
		return CreateTimeStr;
	}
	public long getLastIMMsgId() {
		return LastIMMsgId;
	}
	public void setLastIMMsgId(long lastIMMsgId) {
		LastIMMsgId = lastIMMsgId;
	}
	public String getOImgUrl() {
		return OImgUrl;
	}
	public void setOImgUrl(String oImgUrl) {
		OImgUrl = oImgUrl;
	}
	public String getONicname() {
		return ONicname;
	}
	public void setONicname(String oNicname) {
		ONicname = oNicname;
	}
	public String getStockCode() {
		return StockCode;
	}
	public void setStockCode(String stockCode) {
		StockCode = stockCode;
	}
	/**
	 * The end index is the first "(" or, only if there is none, the first "[". For "Foo[A](B)"
	 * that gives 6, so "(" wins even when "[" comes earlier. With neither bracket, or a bracket at
	 * position 0, the index stays 0. A null ONicname yields "".
	 */
	public String getStockName() {
		String stxt = "";
		if (ONicname != null) {
			int idx = 0;
			if (ONicname.contains("(")) {
				idx = ONicname.indexOf("(");
			} else if(ONicname.contains("[")) {
				idx = ONicname.indexOf("[");
			}

			stxt = UtilTool.substring(ONicname, 0, idx);
		}
		return stxt;
	}
}
