/*
 * Describes one stock holding: code and name, the free and frozen share counts, cost and current
 * price, yield and gain figures, and a deal id with its trade time. The two frozen counts have
 * public setters but private getters. Outside code can therefore read them only through
 * getBarnCount, which adds them to the free count. Prices, yield and gain amounts are stored as
 * given and are never recomputed from one another.
 */
package com.daldafen.stock.bean.trade;

import java.io.Serializable;

/**
 * 仓储Bean
 * 
 */
public class TradeBarnBean implements Serializable {

	/**
	 * Fixed serial version. Changing it makes Java serialization reject streams written with the
	 * old value.
	 */
	private static final long serialVersionUID = 4419603669561368093L;

	private String UpdateDate; // 更新时间
	private String CreateDate; // 创建时间
	private String StockCode; // 股票代码
	private String StockName; // 股票名称
	private int StockCount; // 预期股票数量
	private int FreezeSellStockCount; // 冻结待卖的股票数量
	private int FreezeStockCount; // 冻结成本币数量
	private double StockCostPrice; // 股票成本价
	private double NowStockPrice; // 当前股票价
	private double Yield; // 收益率
	private double GainAmount; // 盈利金额
	private double ShipmentSpace;
	private double TodayGainAmount; // 当日收益

	/**
	 * dealId and tradeTime are filled separately from the holding figures and stay 0 and null
	 * until set.
	 */
	private long dealId;
	private String tradeTime;

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getStockCode() {
		return StockCode;
	}

	public void setStockCode(String stockCode) {
		StockCode = stockCode;
	}

	public String getStockName() {
		return StockName;
	}

	public void setStockName(String stockName) {
		StockName = stockName;
	}

	public int getStockCount() {
		return StockCount;
	}

	public void setStockCount(int stockCount) {
		StockCount = stockCount;
	}

	/**
	 * Private, so within this class it is read only by getBarnCount.
	 */
	private int getFreezeSellStockCount() {
		return FreezeSellStockCount;
	}

	public void setFreezeSellStockCount(int freezeSellStockCount) {
		FreezeSellStockCount = freezeSellStockCount;
	}

	private int getFreezeStockCount() {
		return FreezeStockCount;
	}

	public void setFreezeStockCount(int freezeStockCount) {
		FreezeStockCount = freezeStockCount;
	}
	
	/**
	 * Returns the total shares in the position: the free count, plus the count frozen for sale,
	 * plus the other frozen count. For example, 100 + 20 + 5 gives 125. The sum uses int
	 * arithmetic, so a total past Integer.MAX_VALUE wraps to a negative number.
	 */
	public int getBarnCount(){
		return getStockCount()+getFreezeSellStockCount()+getFreezeStockCount();
		
	}

	public double getStockCostPrice() {
		return StockCostPrice;
	}

	public void setStockCostPrice(double costPrice) {
		StockCostPrice = costPrice;
	}

	public double getNowStockPrice() {
		return NowStockPrice;
	}

	public void setNowStockPrice(double nowStockPrice) {
		NowStockPrice = nowStockPrice;
	}

	public double getYield() {
		return Yield;
	}

	public void setYield(double yield) {
		Yield = yield;
	}

	public double getGainAmount() {
		return GainAmount;
	}

	public void setGainAmount(double gainAmount) {
		GainAmount = gainAmount;
	}

	public double getShipmentSpace() {
		return ShipmentSpace;
	}

	public void setShipmentSpace(double shipmentSpace) {
		ShipmentSpace = shipmentSpace;
	}

	public double getTodayGainAmount() {
		return TodayGainAmount;
	}

	public void setTodayGainAmount(double todayGainAmount) {
		TodayGainAmount = todayGainAmount;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public long getDealId() {
		return dealId;
	}

	public void setDealId(long dealId) {
		this.dealId = dealId;
	}

}
