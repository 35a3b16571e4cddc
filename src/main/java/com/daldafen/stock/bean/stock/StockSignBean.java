/*
 * Holds a user's check-in record for one stock: account and user ids, the day's yield, gains,
 * trades and posts, running totals of check-ins and posts, score, rank and level, and the state of
 * an open forecast. Every member is a plain field with a getter and setter, and none is derived or
 * validated.
 */
package com.daldafen.stock.bean.stock;

/**
 * 签到
 */
public class StockSignBean {
	private long AccountId;
	private String AccountName;
	private long UserId;
	private String StockCode; // 股票代码
	private String StockName; // 股票名称
	private double Yield; // 收益率 (当日)
	private int GainTradingCount; // 赢利交易数(当日)
	/**
	 * Stored as an int rather than a boolean, so callers compare it against a number; this class
	 * gives no particular value a meaning.
	 */
	private int IsBuyStock; // 是否买入
	private int TwitterCount; // 动态数(当日)
	private int SignCount; // 签到次数(累积)
	private int PostCount; // 晒单累积(累积)
	private int Score; // 积分
	private double GainAmount; // 净赢金额
	private int StockRank; // 排名
	/**
	 * Under JavaBeans naming, isIsSignToday and setIsSignToday expose this field as property
	 * isSignToday, while UserStockBean's isSignToday and setSignToday expose its field as
	 * signToday.
	 */
	private boolean IsSignToday;
	private int Level;
	/**
	 * Stored as delivered; the class does not compute it from Score or Level.
	 */
	private int NextLevelScore;
	private int Multiple; // 倍率
	/**
	 * An int flag kept apart from ForecastScore, ForecastBeginTime and ForecastBeginPrice;
	 * changing it neither clears nor checks those fields.
	 */
	private int Forecast; // 是否预测中
	private double ForecastScore; // 预测积分
	private String ForecastBeginTime;
	private double ForecastBeginPrice;
	/**
	 * Kept as raw text; unlike StockCombInfo, this class caches no formatted form of its time
	 * strings.
	 */
	private String SignUpdateTime; // 签到日期

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public long getAccountId() {
		return AccountId;
	}

	public void setAccountId(long accountId) {
		AccountId = accountId;
	}

	public long getUserId() {
		return UserId;
	}

	public void setUserId(long userId) {
		UserId = userId;
	}

	public String getStockCode() {
		return StockCode;
	}

	public void setStockCode(String stockCode) {
		StockCode = stockCode;
	}

	public double getYield() {
		return Yield;
	}

	public void setYield(double yield) {
		Yield = yield;
	}

	public int getIsBuyStock() {
		return IsBuyStock;
	}

	public void setIsBuyStock(int isBuyStock) {
		IsBuyStock = isBuyStock;
	}

	public int getTwitterCount() {
		return TwitterCount;
	}

	public void setTwitterCount(int twitterCount) {
		TwitterCount = twitterCount;
	}

	public int getSignCount() {
		return SignCount;
	}

	public void setSignCount(int signCount) {
		SignCount = signCount;
	}

	public int getPostCount() {
		return PostCount;
	}

	public void setPostCount(int postCount) {
		PostCount = postCount;
	}

	public String getSignUpdateTime() {
		return SignUpdateTime;
	}

	public void setSignUpdateTime(String signUpdateTime) {
		SignUpdateTime = signUpdateTime;
	}

	public double getGainAmount() {
		return GainAmount;
	}

	public void setGainAmount(double gainAmount) {
		GainAmount = gainAmount;
	}

	public String getStockName() {
		return StockName;
	}

	public void setStockName(String stockName) {
		StockName = stockName;
	}

	public int getGainTradingCount() {
		return GainTradingCount;
	}

	public void setGainTradingCount(int gainTradingCount) {
		GainTradingCount = gainTradingCount;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public int getStockRank() {
		return StockRank;
	}

	public void setStockRank(int stockRank) {
		StockRank = stockRank;
	}

	public boolean isIsSignToday() {
		return IsSignToday;
	}

	public void setIsSignToday(boolean isSignToday) {
		IsSignToday = isSignToday;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public int getMultiple() {
		return Multiple;
	}

	public void setMultiple(int multiple) {
		Multiple = multiple;
	}

	public int getNextLevelScore() {
		return NextLevelScore;
	}

	public void setNextLevelScore(int nextLevelScore) {
		NextLevelScore = nextLevelScore;
	}

	public int getForecast() {
		return Forecast;
	}

	public void setForecast(int forecast) {
		Forecast = forecast;
	}

	public double getForecastScore() {
		return ForecastScore;
	}

	public void setForecastScore(double forecastScore) {
		ForecastScore = forecastScore;
	}

	public double getForecastBeginPrice() {
		return ForecastBeginPrice;
	}

	public void setForecastBeginPrice(double forecastBeginPrice) {
		ForecastBeginPrice = forecastBeginPrice;
	}

	public String getForecastBeginTime() {
		return ForecastBeginTime;
	}

	public void setForecastBeginTime(String forecastBeginTime) {
		ForecastBeginTime = forecastBeginTime;
	}

}
