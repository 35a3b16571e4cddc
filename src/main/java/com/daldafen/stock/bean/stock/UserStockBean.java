/*
 * Describes a stock in a user's watchlist on top of Stock. It holds quote values, market value,
 * priority, warning and delisting flags, the user's check-in, level and rank for the stock, the
 * time it was added and a room title. Only isWarning derives anything; every other member stores
 * what it is given.
 */
package com.daldafen.stock.bean.stock;

/**
 * 用户自选股
 */
public class UserStockBean extends Stock {
	private double price; // 股票价格
	private double pctPrice; // 涨跌
	private double changePct; // 涨幅
	/**
	 * Defaults to "0.00", and roomTitle to "", so both read as non-null text before any setter
	 * runs.
	 */
	private String changePctStr = "0.00";
	private double total; // 市值
	private int priority; // 优先级
	private int warn; // 是否警告
	private boolean isOptional; // 是否添加自选
	private boolean isDelist;
	/**
	 * The accessors isSignToday and setSignToday make this the JavaBeans property signToday,
	 * whereas UserStockSyn and StockSignBean expose their same-named field as isSignToday.
	 */
	private boolean IsSignToday; // 是否签到
	private int Level;
	private int StockRank;
	private String createTime;
	private String roomTitle = "";

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPctPrice() {
		return pctPrice;
	}

	public void setPctPrice(double pctPrice) {
		this.pctPrice = pctPrice;
	}

	public double getChangePct() {
		return changePct;
	}

	public void setChangePct(double changePct) {
		this.changePct = changePct;
	}

	public String getChangePctStr() {
		return changePctStr;
	}

	public void setChangePctStr(String changePctStr) {
		this.changePctStr = changePctStr;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	/**
	 * True only when warn equals 1; any other number, 0 or 2 included, returns false.
	 */
	public boolean isWarning() {
		return warn == 1;
	}

	public int getWarn() {
		return warn;
	}

	public void setWarn(int warn) {
		this.warn = warn;
	}

	public boolean isOptional() {
		return isOptional;
	}

	public void setOptional(boolean isOptional) {
		this.isOptional = isOptional;
	}

	public boolean isDelist() {
		return isDelist;
	}

	public void setDelist(boolean isDelist) {
		this.isDelist = isDelist;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getStockRank() {
		return StockRank;
	}

	public void setStockRank(int stockRank) {
		StockRank = stockRank;
	}

	public boolean isSignToday() {
		return IsSignToday;
	}

	public void setSignToday(boolean isSignToday) {
		IsSignToday = isSignToday;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRoomTitle() {
		return roomTitle;
	}

	public void setRoomTitle(String roomTitle) {
		this.roomTitle = roomTitle;
	}

}
