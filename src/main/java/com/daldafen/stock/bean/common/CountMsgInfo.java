/*
 * Message-count holder whose display date is derived lazily from the raw date on its first read.
 */
package com.daldafen.stock.bean.common;

import com.daldafen.stock.tool.UtilTool;

/**
 * 消息统计信息
 * 
 * 
 */
public class CountMsgInfo  {
	private int Count;
	private String LastContent;
	private String LastDate;// 创建时间
	private String LastDateStr;
	
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public String getLastContent() {
		return LastContent;
	}
	public void setLastContent(String lastContent) {
		LastContent = lastContent;
	}
	public String getLastDateStr() {
		// Formats LastDate only while no display string exists and caches the result; a value
		// given to setLastDateStr wins, and with both unset this returns null.
		if(LastDateStr == null && LastDate != null){
			LastDateStr = UtilTool.formatHttpDateString(LastDate);
		}
		return LastDateStr;
	}
	public void setLastDateStr(String lastDateStr) {
		LastDateStr = lastDateStr;
	}
}
