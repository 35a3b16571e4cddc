/*
 * Holds an item ID, a worth flag, an edit-or-buy flag and a purchase-screen flag, and implements
 * Serializable with a fixed version ID.
 */
package com.daldafen.stock.bean.money;

import java.io.Serializable;

/**
 * 点击购买点评界面时使用的数据bean
 *
 */
public class WaresBuyBean implements Serializable{
	private static final long serialVersionUID = 704179796239769891L;
	private String GoodsId;
	/**
	 * Both int flags accept any int value, although meanings are given only for 0 and 1.
	 */
	private int Worth;//0 表示无价值 1表示有价值
	private int EditAssessStatus;//0表示编辑评论 1表示直接购买
	private boolean IsBuy; //如果是购买点评界面则此为true 否则为false
	
	public String getGoodsId() {
		return GoodsId;
	}
	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}
	public int getWorth() {
		return Worth;
	}
	public void setWorth(int worth) {
		Worth = worth;
	}
	public int getEditAssessStatus() {
		return EditAssessStatus;
	}
	public void setEditAssessStatus(int editAssessStatus) {
		EditAssessStatus = editAssessStatus;
	}
	public boolean isIsBuy() {
		return IsBuy;
	}
	public void setIsBuy(boolean isBuy) {
		IsBuy = isBuy;
	}
}
