/*
 * Holds three lists of ScoreBean, one per series, through plain getters and setters; each list
 * stays null until it is set or parsed.
 */
package com.daldafen.stock.bean.score;

import java.util.List;

/**
 * 过去30天的分数走势：M1 用户自选股，M2 Top100 平均，M3 大盘指数（sz）
 */
public class StockScoreBean {
	private List<ScoreBean> M1;
	private List<ScoreBean> M2;
	private List<ScoreBean> M3;

	public List<ScoreBean> getM1() {
		return M1;
	}

	public void setM1(List<ScoreBean> m1) {
		M1 = m1;
	}

	public List<ScoreBean> getM2() {
		return M2;
	}

	public void setM2(List<ScoreBean> m2) {
		M2 = m2;
	}

	public List<ScoreBean> getM3() {
		return M3;
	}

	public void setM3(List<ScoreBean> m3) {
		M3 = m3;
	}

}
