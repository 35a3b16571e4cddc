/*
 * Holds a portfolio's summary: id, name, yield, gain, latest rebalance and post times, owner info,
 * rank, counts and the last related weibo entry. The two Str getters derive display text from the
 * raw time strings on their first call and cache it in their own fields.
 */
package com.daldafen.stock.bean.stock;

import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboCombInfo;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.WeiBoTime;

/**
 * 组合信息
 */
public class StockCombInfo {
	private long AccountId; // 组合ID
	/**
	 * AccountName, AccountLastOpDate and PostUpdateTime default to "", and UserInfo to a new
	 * object, so these getters return non-null values on a bean that no setter has touched.
	 */
	private String AccountName = ""; // 组合名称
	private double Yield; // 收益率
	private double GainAmount; // 赢利金额
	private String AccountLastOpDate = ""; // 最近调仓时间
	private String AccountLastOpDateStr; // 调仓日期
	private String PostUpdateTime = ""; // 动态更新时间
	private String PostUpdateTimeStr; // 动态日期
	private UserInfo UserInfo = new UserInfo();
	private int IsBuyStock; // 是否买入
	private int Level; // 等级
	private int StockRank; // 股票排名
	private int PostCount; // 发帖数
	private int CommentCount; // 评论数
	private WeiboCombInfo LastMyTwitter;

	public long getAccountId() {
		return AccountId;
	}

	public void setAccountId(long accountId) {
		AccountId = accountId;
	}

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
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

	public String getAccountLastOpDate() {
		return AccountLastOpDate;
	}

	public void setAccountLastOpDate(String accountLastOpDate) {
		AccountLastOpDate = accountLastOpDate;
	}

	/**
	 * Formats AccountLastOpDate with UtilTool.formatHttpDateString and pattern yyyy-MM-dd only
	 * while the cached text is null; once it is filled, setAccountLastOpDate does not refresh it.
	 */
	public String getAccountLastOpDateStr() {
		if (AccountLastOpDateStr == null && AccountLastOpDate != null)
			AccountLastOpDateStr = UtilTool.formatHttpDateString(
					AccountLastOpDate, "yyyy-MM-dd");
		return AccountLastOpDateStr;
	}

	public String getPostUpdateTime() {
		return PostUpdateTime;
	}

	public void setPostUpdateTime(String postUpdateTime) {
		PostUpdateTime = postUpdateTime;
	}

	/**
	 * Converts PostUpdateTime with WeiBoTime.getHttpTime on the first call and keeps the result; a
	 * later setPostUpdateTime leaves the stored text as it was.
	 */
	public String getPostUpdateTimeStr() {
		if (PostUpdateTimeStr == null && PostUpdateTime != null)
			PostUpdateTimeStr = WeiBoTime.getHttpTime(PostUpdateTime);
		return PostUpdateTimeStr;
	}

	public UserInfo getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		UserInfo = userInfo;
	}

	public int getIsBuyStock() {
		return IsBuyStock;
	}

	public void setIsBuyStock(int isBuyStock) {
		IsBuyStock = isBuyStock;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public int getStockRank() {
		return StockRank;
	}

	public void setStockRank(int stockRank) {
		StockRank = stockRank;
	}

	public int getPostCount() {
		return PostCount;
	}

	public void setPostCount(int postCount) {
		PostCount = postCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public WeiboCombInfo getLastMyTwitter() {
		return LastMyTwitter;
	}

	public void setLastMyTwitter(WeiboCombInfo lastMyTwitter) {
		LastMyTwitter = lastMyTwitter;
	}

}
