/*
 * Two ScoreBean snapshots in M1 and M2, each null until it is set or parsed.
 */
package com.daldafen.stock.bean.score;

/**
 * 最新分数：M1 为用户自选股的分数和收益，M2 为 Top100 平均收益
 */
public class StockScoreInfo {
	private ScoreBean M1;
	private ScoreBean M2;

	public ScoreBean getM1() {
		return M1;
	}

	public void setM1(ScoreBean m1) {
		M1 = m1;
	}

	public ScoreBean getM2() {
		return M2;
	}

	public void setM2(ScoreBean m2) {
		M2 = m2;
	}

}
