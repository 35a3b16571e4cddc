/*
 * Groups a message's text, the After_open string, a picture URL and an IMExtra. All fields start
 * null, and the accessors only read and write them.
 */
package com.daldafen.stock.bean.msg;

public class IMBodyExtra {
	
	private String Text;
	private String After_open;
	private String PicUrl;
	private IMExtra Extra;


	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public String getAfter_open() {
		return After_open;
	}
	public void setAfter_open(String after_open) {
		After_open = after_open;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public IMExtra getExtra() {
		return Extra;
	}
	public void setExtra(IMExtra extra) {
		Extra = extra;
	}

}
