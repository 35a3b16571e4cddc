/*
 * Counts traffic for one stock, namely page views, news, messages and two group sizes, plus a
 * rank. It turns the rank into a star rating and the view counts into a chart ceiling.
 */
package com.daldafen.stock.bean.stock;

/**
 * 个股流量
 */
public class StockPV {
	private int PV;
	private int News; // 新闻
	private int Message; // 消息
	private int Forecast; // 预测群人数
	private int Firm; // 公司群人数
	private int rank;

	public int getPV() {
		return PV;
	}

	public void setPV(int pV) {
		PV = pV;
	}

	public int getNews() {
		return News;
	}

	public void setNews(int news) {
		News = news;
	}

	public int getMessage() {
		return Message;
	}

	public void setMessage(int message) {
		Message = message;
	}

	public int getForecast() {
		return Forecast;
	}

	public void setForecast(int forecast) {
		Forecast = forecast;
	}

	public int getFirm() {
		return Firm;
	}

	public void setFirm(int firm) {
		Firm = firm;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * rank * 100 / 3180 is int division, so the fraction drops before the comparison. For example,
	 * rank 700 gives 70000 / 3180 = 22, which lands in the 40 band and returns 4. Each further
	 * band of 20 lowers the result by one, down to 1.
	 */
	public float getRatingbar() {
		// 占比排序
		double rating = rank * 100 / 3180;
		return rating <= 20 ? 5.0f
				: rating <= 40 ? 4.0f : rating <= 60 ? 3.0f : rating <= 80 ? 2.0f
						: 1.0f;
	}

	/**
	 * Rounds the largest of PV, News and Message up to a multiple of 100, with 0 treated as 100:
	 * 250 gives 300, and 300 stays 300.
	 */
	public int getMaxCount() {
		double maxcount = Math.max(Math.max(PV, News), Message);
		if (maxcount == 0)
			maxcount = 100;
		return (int) (Math.ceil(maxcount / 100.0) * 100);
	}

}
