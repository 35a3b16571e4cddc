package com.daldafen.stock.bean;

/**
 * 未读消息数量，各页面读后清零
 */
public class QNCount {
	private int fansNum; // 新粉丝
	private int atNum; // @我的
	private int commentNum; // 评论我的
	private int combNum; // 组合关注
	private int imNum; // 私信
	private int chatNum; // 股聊
	private int newCommentNum; // 新评论
	private int newAtTwitterNum; // 微博中@我
	private int newAtCommentNum; // 评论中@我
	private int newSysNum; // 系统通知
	private int newWarnNum; // 股价提醒
	private int newTieNum; // 跟帖
	private int newSecMsgNum; // 券商消息

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public void setAtNum(int atNum) {
		this.atNum = atNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setCombNum(int combNum) {
		this.combNum = combNum;
	}

	public void setImNum(int imNum) {
		this.imNum = imNum;
	}

	public void setChatNum(int chatNum) {
		this.chatNum = chatNum;
	}

	public int getNewCommentNum() {
		return newCommentNum;
	}

	public void setNewCommentNum(int newCommentNum) {
		this.newCommentNum = newCommentNum;
	}

	public int getNewAtTwitterNum() {
		return newAtTwitterNum;
	}

	public void setNewAtTwitterNum(int newAtTwitterNum) {
		this.newAtTwitterNum = newAtTwitterNum;
	}

	public int getNewAtCommentNum() {
		return newAtCommentNum;
	}

	public void setNewAtCommentNum(int newAtCommentNum) {
		this.newAtCommentNum = newAtCommentNum;
	}

	public int getNewSysNum() {
		return newSysNum;
	}

	public void setNewSysNum(int newSysNum) {
		this.newSysNum = newSysNum;
	}

	public int getNewWarnNum() {
		return newWarnNum;
	}

	public void setNewWarnNum(int newWarnNum) {
		this.newWarnNum = newWarnNum;
	}

	public int getNewTieNum() {
		return newTieNum;
	}

	public void setNewTieNum(int newTieNum) {
		this.newTieNum = newTieNum;
	}

	public void setNewSecMsgNum(int newSecMsgNum) {
		this.newSecMsgNum = newSecMsgNum;
	}

}
