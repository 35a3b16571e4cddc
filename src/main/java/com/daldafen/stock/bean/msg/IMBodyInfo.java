/*
 * Holds the text body of an IM message. When TalkStockBean parses an IMPayloadInfo with Gson,
 * these field names act as the JSON keys, and Text is what it reads back.
 */
package com.daldafen.stock.bean.msg;

/**
 * IM body类
 */
public class IMBodyInfo {
	
	private String Text;
	/**
	 * Public, unlike its siblings, so callers can set it directly as well as through the setter.
	 */
	public String TextJson;
	private String After_open;
	private String Url;
	private String Custom;
	
	
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public String getTextJson() {
		return TextJson;
	}
	public void setTextJson(String textJson) {
		TextJson = textJson;
	}
	public String getAfter_open() {
		return After_open;
	}
	public void setAfter_open(String after_open) {
		After_open = after_open;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getCustom() {
		return Custom;
	}
	public void setCustom(String custom) {
		Custom = custom;
	}
	
}
