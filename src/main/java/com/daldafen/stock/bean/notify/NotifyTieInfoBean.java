/*
 * Has the same shape as NotifyTieBean plus a MessageDate string. Unlike that class, its entry list
 * starts as an empty ArrayList rather than null, so getGroupInfos returns null only after an
 * explicit setGroupInfos(null).
 */
package com.daldafen.stock.bean.notify;

import com.daldafen.stock.bean.notify.NotifyTieBean.TieBean;

import java.util.ArrayList;
import java.util.List;

public class NotifyTieInfoBean {
	private long MaxMessageId;
	private List<TieBean> UserStockPostMessageGroupInfos 
	= new ArrayList<TieBean>();
	private String MessageDate;
 
	public long getMaxMessageId() {
		return MaxMessageId;
	}
	public void setMaxMessageId(long maxMessageId) {
		this.MaxMessageId = maxMessageId;
	}
	public List<TieBean> getGroupInfos() {
		return UserStockPostMessageGroupInfos;
	}
	public void setGroupInfos(List<TieBean> userStockPostMessageGroupInfos) {
		this.UserStockPostMessageGroupInfos = userStockPostMessageGroupInfos;
	}
	public String getMessageDate() {
		return MessageDate;
	}
	public void setMessageDate(String messageDate) {
		this.MessageDate = messageDate;
	}
	
}
