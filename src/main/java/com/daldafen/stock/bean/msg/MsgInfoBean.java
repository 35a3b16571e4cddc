/*
 * Mutable holder that pairs one message's content with its sender's id, avatar and nickname, each
 * with a getter and a setter.
 */
package com.daldafen.stock.bean.msg;

/**
 * 私信中的一条消息及其发送者
 */
public class MsgInfoBean {
	private long msgId; // 消息ID
	private long userId; // 发送者ID
	private String imgUrl; // 发送者头像
	private String nicname; // 发送者昵称
	private int state; // 状态
	private IMMsgInfo msgInfo; // 消息内容

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNicname() {
		return nicname;
	}

	public void setNicname(String nicname) {
		this.nicname = nicname;
	}

	/**
	 * State has a setter but no getter, so the value is stored but not read back through this
	 * class.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public IMMsgInfo getMsgInfo() {
		return msgInfo;
	}

	public void setMsgInfo(IMMsgInfo msgInfo) {
		this.msgInfo = msgInfo;
	}

}
