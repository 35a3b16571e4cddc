/*
 * Holds the tier bounds, rank cut-offs and experience table that the level badge, dialogs and
 * sign-in toast share.
 */
package com.daldafen.stock.ui.level;

/** 股票等级 **/

public class LevelType {
	public static final int DEF_MULTIPLE = 1; // 默认的加速倍数
	public static final int COUNT = 5;

	public static final int LEVEL1 = 5; // 每5级
	public static final int LEVEL2 = 10; // 每10级
	public static final int LEVEL3 = 15; // 每15级

	// 按历史收益排名前几
	public static final int RANK20 = 20;
	public static final int RANK50 = 50;
	public static final int RANK100 = 100;

	// 获取每个等级对应的经验值
	public static int[] score = {0, 1, 5, 15, 30, 50, 100, 200, 500, 1000, 2000, 3000,
			6000, 10000, 18000, 30000};

	/** 通过等级获取所需经验值 **/
	public static int getLevelScore(int level) {
		// Levels 0-15 index the table, so level 3 needs 15; level 16 and up return 0.
		return (level < score.length ? score[level] : 0);
	}
}
