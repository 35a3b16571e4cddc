package com.daldafen.stock.bean.score;

import com.daldafen.stock.tool.UtilTool;

/**
 * 某日的指数分数与收益；字段名即服务器 JSON 的键
 */
public class ScoreBean {
	private String Day; // 日期
	private double Yield; // 收益
	private double IndexNum; // 指数分数
	private String timeStr; // 日期（yyyy-MM-dd）

	public String getDay() {
		return Day;
	}

	/**
	 * timeStr is cached from the first Day seen, so changing Day after getTimeStr keeps the old
	 * short date.
	 */
	public void setDay(String day) {
		Day = day;
	}

	public double getYield() {
		return Yield;
	}

	public void setYield(double yield) {
		Yield = yield;
	}

	public double getIndexNum() {
		return IndexNum;
	}

	public void setIndexNum(double indexNum) {
		IndexNum = indexNum;
	}

	/**
	 * The short date of Day, formatted on first call and cached; null while Day is null.
	 */
	public String getTimeStr() {
		if (timeStr == null && Day != null) {
			timeStr = UtilTool.formatShortHttpDateString(Day);
		}
		return timeStr;
	}

}
