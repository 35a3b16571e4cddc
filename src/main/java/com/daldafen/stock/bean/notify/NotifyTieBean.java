/*
 * Carries one batch of post notifications: a highest message id plus a list of per-stock entries.
 * NotifyTieBase fills it from, and writes it to, the local NotifyTie table. The list field starts
 * null, so a bean that was never given entries returns null from getGroupInfos.
 */
package com.daldafen.stock.bean.notify;

import java.util.List;

public class NotifyTieBean {
	private long MaxMessageId;
	private List<TieBean> UserStockPostMessageGroupInfos;
	
	
	public long getMaxMessageId() {
		return MaxMessageId;
	}
	public void setMaxMessageId(long maxMessageId) {
		this.MaxMessageId = maxMessageId;
	}
	/**
	 * The accessor names differ from the field name UserStockPostMessageGroupInfos. Code that maps
	 * by field name sees the long name, while callers use getGroupInfos.
	 */
	public List<TieBean> getGroupInfos() {
		return UserStockPostMessageGroupInfos;
	}
	public void setGroupInfos(List<TieBean> userStockPostMessageGroupInfos) {
		this.UserStockPostMessageGroupInfos = userStockPostMessageGroupInfos;
	}
	 /**
	  * This is a non-static inner class, so each instance needs an enclosing NotifyTieBean, as in
	  * new NotifyTieBean().new TieBean().
	  */
	 public class TieBean{
		private String StockName;
		private String StockCode;
		private String User;
		private String MessageDate;
		private int MessageCount;
		/**
		 * Defaults to 1 for a fresh bean. NotifyTieBase always stores 0 on insert and copies the
		 * stored value back when reading.
		 */
		private int IsPoint = 1;
		
		public String getStockName() {
			return StockName;
		}
		public int getIsPoint() {
			return IsPoint;
		}
		public void setIsPoint(int isPoint) {
			IsPoint = isPoint;
		}
		public void setStockName(String stockName) {
			this.StockName = stockName;
		}
		public String getStockCode() {
			return StockCode;
		}
		public void setStockCode(String stockCode) {
			this.StockCode = stockCode;
		}
		public String getUser() {
			return User;
		}
		public void setUser(String user) {
			this.User = user;
		}
		public String getMessageDate() {
			return MessageDate;
		}
		public void setMessageDate(String messageDate) {
			this.MessageDate = messageDate;
		}
		public int getMessageCount() {
			return MessageCount;
		}
		public void setMessageCount(int messageCount) {
			this.MessageCount = messageCount;
		}
	}
}
