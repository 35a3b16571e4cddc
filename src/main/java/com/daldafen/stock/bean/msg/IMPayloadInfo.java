/*
 * Wraps a message's type string, body and IMExtra. TalkStockBean parses stored JSON into this
 * class and reads getBody().getText(). Body starts as a new IMBodyInfo, so getBody is non-null
 * unless it is set to null.
 */
package com.daldafen.stock.bean.msg;

public class IMPayloadInfo {

	private  String MsgType ;//消息类型
	private IMBodyInfo Body = new IMBodyInfo();
	private IMExtra Extra ;
	
	public String getMsgType() {
		return MsgType;
	}
	public void setMsgType(String msgType) {
		MsgType = msgType;
	}
	public IMBodyInfo getBody() {
		return Body;
	}
	public void setBody(IMBodyInfo body) {
		Body = body;
	}
	public IMExtra getExtra() {
		return Extra;
	}
	public void setExtra(IMExtra extra) {
		Extra = extra;
	}
	
	
}
