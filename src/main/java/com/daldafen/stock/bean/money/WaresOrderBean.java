/*
 * Holds one item order: the order and item IDs as strings, the buyer ID as a long, the order time
 * as an unparsed string, and the price and MaxNiuQuan as ints, with plain accessors and no
 * validation.
 */
package com.daldafen.stock.bean.money;

/**
 * 宝贝订单Bean
 *
 */
public class WaresOrderBean {
	private String OrderId;//订单Id
    /**
     * Kept as a String; nothing here parses it or checks it against the noted format.
     */
    private String GoodsId;//商品Id,格式:TwitterId
    private long UserId;//买家Id
    private String OrderDate;//订单时间
    private int GoodsPrice;//宝贝价格
    private int MaxNiuQuan;//设定值
    
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getGoodsId() {
		return GoodsId;
	}
	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}
	public long getUserId() {
		return UserId;
	}
	public void setUserId(long userId) {
		UserId = userId;
	}
	public String getOrderDate() {
		return OrderDate;
	}
	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}
	public int getGoodsPrice() {
		return GoodsPrice;
	}
	public void setGoodsPrice(int goodsPrice) {
		GoodsPrice = goodsPrice;
	}
	public int getMaxNiuQuan() {
		return MaxNiuQuan;
	}
	public void setMaxNiuQuan(int maxNiuQuan) {
		MaxNiuQuan = maxNiuQuan;
	}    
}
