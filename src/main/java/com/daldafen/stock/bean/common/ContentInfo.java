/*
 * Holds a post's content text, a count and its last date, and derives a display form of that date
 * the first time it is read.
 */
package com.daldafen.stock.bean.common;

import com.daldafen.stock.tool.UtilTool;

public class ContentInfo {
	private int Count;
	private String LastContent;
	private String LastDate;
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
	/**
	 * Formats LastDate through UtilTool.formatHttpDateString only when no string is cached yet.
	 * After that the cached value is returned, so later changes to LastDate are not reflected. A
	 * string set through the setter wins over LastDate, and with both null the result is null.
	 */
	public String getLastDateStr() {
		if (LastDateStr == null && LastDate!= null) {
			this.LastDateStr = UtilTool.formatHttpDateString(this.LastDate);
		}
		return LastDateStr;
	}
	public void setLastDateStr(String lastDateStr) {
		this.LastDateStr = lastDateStr;
	}
}
