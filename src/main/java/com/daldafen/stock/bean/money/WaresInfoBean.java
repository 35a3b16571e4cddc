/*
 * Holds an item's detail data: its ID, a user ID, its title, an int price and three user counts.
 * Values go through plain accessors, and the class is serializable with a fixed version ID.
 */
package com.daldafen.stock.bean.money;

import java.io.Serializable;

/**
 * 宝贝详情页数据Bean
 *
 */
public class WaresInfoBean implements Serializable{
	/**
	 * A fixed value here lets instances serialized earlier still deserialize after a recompile;
	 * changing it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -2168181846238948193L;
	
	private String GoodsId;//宝贝ID
    private long UserId;//购买用户ID
    private String GoodsTitle;//宝贝标题
    private int GoodsPrice;//宝贝价格
    /**
     * The counts are stored as given, with no check that they are non-negative or consistent with
     * BuyUserCount.
     */
    private int WorthUserCount;//认为很值的人数数量
    private int NotWorthUserCount;//认为很不值的人数数量
    private int BuyUserCount;//已购买人数数量
    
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
	public String getGoodsTitle() {
		return GoodsTitle;
	}
	public void setGoodsTitle(String goodsTitle) {
		GoodsTitle = goodsTitle;
	}
	public int getGoodsPrice() {
		return GoodsPrice;
	}
	public void setGoodsPrice(int goodsPrice) {
		GoodsPrice = goodsPrice;
	}
	public int getWorthUserCount() {
		return WorthUserCount;
	}
	public void setWorthUserCount(int worthUserCount) {
		WorthUserCount = worthUserCount;
	}
	public int getNotWorthUserCount() {
		return NotWorthUserCount;
	}
	public void setNotWorthUserCount(int notWorthUserCount) {
		NotWorthUserCount = notWorthUserCount;
	}
	public int getBuyUserCount() {
		return BuyUserCount;
	}
	public void setBuyUserCount(int buyUserCount) {
		BuyUserCount = buyUserCount;
	}
}
