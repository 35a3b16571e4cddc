/*
 * Holds one trading record: id, gain amount, yield, start and end dates as raw text, holding days,
 * a show flag and the deals in it. The deal list starts empty and modifiable, and the show flag
 * starts false.
 */
package com.daldafen.stock.bean.comb;

import java.util.ArrayList;
import java.util.List;

public class CombRecordBean {
      //	"TradingId":50, 
	  private long TradingId;
	  
      //	"GainAmount":627.5000, 
	  private double GainAmount;
	  
      //	"Yield":0.0627, 
	  private double Yield;
	  
      //	"StartDate":"2014-08-14T00:00:00+08:00", 
	  private String StartDate;
	  
      //	"EndDate":"2014-08-14T00:00:00+08:00", 
	  private String EndDate;
	  
      //	"HoldingDays":1, 
	  private int HoldingDays;
	  
	  /**
	   * Not among the sample JSON keys above. Its accessors are isShow and setShow, so tools that
	   * bind by accessor name see a property called show.
	   */
	  private boolean isShow;
	  
	  /**
	   * Starts as an empty list rather than null, so callers can add deals or iterate without a
	   * null check until setDealList replaces it.
	   */
	  private List<CombDealBean> dealList;
	  
	  
    public long getTradingId() {
		return TradingId;
	}

	public void setTradingId(long tradingId) {
		TradingId = tradingId;
	}

	public double getGainAmount() {
		return GainAmount;
	}

	public void setGainAmount(double gainAmount) {
		GainAmount = gainAmount;
	}

	public double getYield() {
		return Yield;
	}

	public void setYield(double yield) {
		Yield = yield;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public int getHoldingDays() {
		return HoldingDays;
	}

	public void setHoldingDays(int holdingDays) {
		HoldingDays = holdingDays;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public List<CombDealBean> getDealList() {
		return dealList;
	}

	public void setDealList(List<CombDealBean> dealList) {
		this.dealList = dealList;
	}
    
	public CombRecordBean() {
		super();
		dealList = new ArrayList<CombDealBean>();
	}
}
