/*
 * Carries one order: its number, type code, time, stock, price, share count, status code and
 * amount, each a plain field behind a getter and setter. OrderAmount is stored on its own and is
 * not computed from StockPrice times StockCount. Code that changes the price or count therefore
 * sets the amount too. The meaning of the OrderType and OrderStatus integers is not defined in
 * this class, and any int is accepted.
 */
package com.daldafen.stock.bean.trade;

/***
 * 委托单bean
 * 
 */
public class TradeOrderBean {
	private long OrderId; // 委托单号
	private int OrderType; // 委托单类型
	private String OrderDate; // 委托时间
	private String StockCode; // 股票代码
	private String StockName; // 股票名称
	private double StockPrice; // 委托单价格
	private int StockCount; // 委托单数量
	private int OrderStatus; // 委托单状态
	private double OrderAmount; // 委托金额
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
	public long getOrderId() {
		return OrderId;
	}
	public void setOrderId(long orderId) {
		OrderId = orderId;
	}
	public int getOrderType() {
		return OrderType;
	}
	public void setOrderType(int orderType) {
		OrderType = orderType;
	}
	public String getOrderDate() {
		return OrderDate;
	}
	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}
	public double getStockPrice() {
		return StockPrice;
	}
	public void setStockPrice(double stockPrice) {
		StockPrice = stockPrice;
	}
	public int getStockCount() {
		return StockCount;
	}
	public void setStockCount(int stockCount) {
		StockCount = stockCount;
	}
	public int getOrderStatus() {
		return OrderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}
	public double getOrderAmount() {
		return OrderAmount;
	}
	public void setOrderAmount(double orderAmount) {
		OrderAmount = orderAmount;
	}
	
	
}
