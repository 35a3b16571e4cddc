/*
 * Data holder for one user's forecasts on one stock. The outer object carries the current
 * forecast, its start time and an overall score. A list of ForecastInfo records holds each
 * forecast with its begin and end times, prices and score. Every member is a plain field with a
 * getter and setter; nothing is computed or validated, and times stay as strings.
 */
package com.daldafen.stock.bean.forecast;

import java.util.List;

public class ForecastBean {
	private long UserId;
	private String StockCode; // 股票编码
	private String StockName;
	private int CurrentForecast;
	private double ForecastScore;
	/**
	 * The list is stored and returned by reference, so edits made through getForecastInfos show up
	 * in this object; it stays null until set.
	 */
	private List<ForecastInfo> ForecastInfos;
	private String CurrentForecastBeginTime;
	
	/**
	 * Non-static inner class, so code outside a ForecastBean instance must create one with
	 * outerBean.new ForecastInfo(); its UserId and StockCode are separate from the outer fields,
	 * and nothing keeps them equal.
	 */
	public class ForecastInfo {
		private int ForecastId;
		private long UserId;
		private String StockCode; // 股票编码
		private int Forecast; // 预测走势
		private String BeginTime;
		private String EndTime;
		/**
		 * BeginPrice and BeginPricePreRight are independent fields; no code here derives one from
		 * the other.
		 */
		private double BeginPrice;
		private double BeginPricePreRight;
		private double EndPrice;
		/**
		 * Per-record score, separate from the outer ForecastScore; no code here combines records
		 * into it.
		 */
		private double ForecastScore;
		private String ClearTime;
		
		public int getForecastId() {
			return ForecastId;
		}
		public void setForecastId(int forecastId) {
			ForecastId = forecastId;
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
		public int getForecast() {
			return Forecast;
		}
		public void setForecast(int forecast) {
			Forecast = forecast;
		}
		public String getBeginTime() {
			return BeginTime;
		}
		public void setBeginTime(String beginTime) {
			BeginTime = beginTime;
		}
		public String getEndTime() {
			return EndTime;
		}
		public void setEndTime(String endTime) {
			EndTime = endTime;
		}
		public double getBeginPrice() {
			return BeginPrice;
		}
		public void setBeginPrice(double beginPrice) {
			BeginPrice = beginPrice;
		}
		public double getEndPrice() {
			return EndPrice;
		}
		public void setEndPrice(double endPrice) {
			EndPrice = endPrice;
		}
		public double getForecastScore() {
			return ForecastScore;
		}
		public void setForecastScore(double forecastScore) {
			ForecastScore = forecastScore;
		}
		public String getClearTime() {
			return ClearTime;
		}
		public void setClearTime(String clearTime) {
			ClearTime = clearTime;
		}
		public double getBeginPricePreRight() {
			return BeginPricePreRight;
		}
		public void setBeginPricePreRight(double beginPricePreRight) {
			BeginPricePreRight = beginPricePreRight;
		}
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
	public String getStockName() {
		return StockName;
	}
	public void setStockName(String stockName) {
		StockName = stockName;
	}
	public int getCurrentForecast() {
		return CurrentForecast;
	}
	public void setCurrentForecast(int currentForecast) {
		CurrentForecast = currentForecast;
	}
	public double getForecastScore() {
		return ForecastScore;
	}
	public void setForecastScore(double forecastScore) {
		ForecastScore = forecastScore;
	}
	public List<ForecastInfo> getForecastInfos() {
		return ForecastInfos;
	}
	public void setForecastInfos(List<ForecastInfo> forecastInfos) {
		ForecastInfos = forecastInfos;
	}
	public void setCurrentForecastBeginTime(String currentForecastBeginTime) {
		CurrentForecastBeginTime = currentForecastBeginTime;
	}
	public String getCurrentForecastBeginTime() {
		return CurrentForecastBeginTime;
	}
}
