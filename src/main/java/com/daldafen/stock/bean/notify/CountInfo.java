/*
 * Groups six CountMsgInfo counters, one each for Fans, CommentOfReceive, AtOfTwitter, Simulate, IM
 * and Chat. Each counter has a getter and setter, with no logic between them.
 */
package com.daldafen.stock.bean.notify;

import com.daldafen.stock.bean.common.CountMsgInfo;

public class CountInfo {

	/**
	 * Each field starts as a fresh CountMsgInfo, so its getter returns a non-null object until a
	 * setter replaces it. Passing null to a setter makes that getter return null.
	 */
	private CountMsgInfo Fans=new CountMsgInfo();
	private CountMsgInfo CommentOfReceive=new CountMsgInfo();
	private CountMsgInfo AtOfTwitter=new CountMsgInfo();
	private CountMsgInfo Simulate=new CountMsgInfo();
	private CountMsgInfo IM=new CountMsgInfo();
	private CountMsgInfo Chat=new CountMsgInfo();
	public CountMsgInfo getFans() {
		return Fans;
	}
	public void setFans(CountMsgInfo fans) {
		Fans = fans;
	}
	public CountMsgInfo getCommentOfReceive() {
		return CommentOfReceive;
	}
	public void setCommentOfReceive(CountMsgInfo commentOfReceive) {
		CommentOfReceive = commentOfReceive;
	}
	public CountMsgInfo getAtOfTwitter() {
		return AtOfTwitter;
	}
	public void setAtOfTwitter(CountMsgInfo atOfTwitter) {
		AtOfTwitter = atOfTwitter;
	}
	public CountMsgInfo getSimulate() {
		return Simulate;
	}
	public void setSimulate(CountMsgInfo simulate) {
		Simulate = simulate;
	}
	public CountMsgInfo getIM() {
		return IM;
	}
	public void setIM(CountMsgInfo iM) {
		IM = iM;
	}
	public CountMsgInfo getChat() {
		return Chat;
	}
	public void setChat(CountMsgInfo chat) {
		Chat = chat;
	}
	
}
