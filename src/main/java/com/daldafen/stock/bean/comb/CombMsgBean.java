/*
 * Groups a CombDealBean, a UserInfo and a TradeAccountBean as DInfo, UInfo and AInfo. The
 * constructor, written above the fields, creates all three so each getter returns an object until
 * a setter replaces it.
 */
package com.daldafen.stock.bean.comb;

import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.weibo.UserInfo;

public class CombMsgBean {
	public CombMsgBean(){
		super();
		DInfo = new CombDealBean();
		UInfo = new UserInfo();
		AInfo = new TradeAccountBean();
	}
	private CombDealBean DInfo;
	private UserInfo UInfo;
	private TradeAccountBean AInfo;
	public CombDealBean getDInfo() {
		return DInfo;
	}
	public void setDInfo(CombDealBean dInfo) {
		DInfo = dInfo;
	}
	public UserInfo getUInfo() {
		return UInfo;
	}
	public void setUInfo(UserInfo uInfo) {
		UInfo = uInfo;
	}
	public TradeAccountBean getAInfo() {
		return AInfo;
	}
	public void setAInfo(TradeAccountBean aInfo) {
		AInfo = aInfo;
	}
	
}
