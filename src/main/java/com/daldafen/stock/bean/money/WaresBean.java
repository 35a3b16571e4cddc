/*
 * Describes one item a user has published: the topic it belongs to, its title and content, an int
 * price, the linked stock code and name, the publish time and three user counts. It only stores
 * values through getters and setters; nothing here derives, validates or links them.
 */
package com.daldafen.stock.bean.money;

/**
 * 用户个人的宝贝列表Bean
 *
 */
public class WaresBean {
	private long TwitterId;//话题ID
	private String GoodsTitle;//宝贝标题
	private String GoodsContent;//宝贝内容
	/**
	 * A whole-number int price, so any fractional amount has to be settled before it is set.
	 */
	private int GoodsPrice;//宝贝单价
	private String StockCode;//股票标号
	private String StockName;//股票名称
	/**
	 * Kept as an unparsed string.
	 */
	private String CreateDate;//宝贝发布时间
	/**
	 * The three counts are independent ints with no lower bound; a negative or inconsistent value
	 * is kept exactly as set.
	 */
	private int BuyUserCount;//购买此宝贝人数
	private int WorthUserCount;//认为此宝贝价值
	private int NotWorthUserCount;//认为此宝贝无价值
	
	public long getTwitterId() {
		return TwitterId;
	}
	public void setTwitterId(long twitterId) {
		TwitterId = twitterId;
	}
	public String getGoodsTitle() {
		return GoodsTitle;
	}
	public void setGoodsTitle(String goodsTitle) {
		GoodsTitle = goodsTitle;
	}
	public String getGoodsContent() {
		return GoodsContent;
	}
	public void setGoodsContent(String goodsContent) {
		GoodsContent = goodsContent;
	}
	public int getGoodsPrice() {
		return GoodsPrice;
	}
	public void setGoodsPrice(int goodsPrice) {
		GoodsPrice = goodsPrice;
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
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public int getBuyUserCount() {
		return BuyUserCount;
	}
	public void setBuyUserCount(int buyUserCount) {
		BuyUserCount = buyUserCount;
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
}
