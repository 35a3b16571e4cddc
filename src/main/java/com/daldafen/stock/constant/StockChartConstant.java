/*
 * Chart drawing constants plus two lookups: getMA picks the moving-average periods for a config
 * name, and getConfigString maps a short indicator config code to a display string from resources.
 */
package com.daldafen.stock.constant;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

import com.dalvivex.stock.R;

public class StockChartConstant {
	/**
	 * Dashes and gaps of 5 units each, with the pattern starting 1 unit in.
	 */
	public static final PathEffect dotLineEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
	public static final int Units_Time = 240;
	public static final int Units_HK_Time = 330;
	public static int doNothing = 0;
	public static int doFresh = -1;

	// 默认
	public static String[] A0 = { "5", "10", "20" };

	// 方案1
	public static String[] A1 = { "5", "13", "25" };

	// 方案2
	public static String[] A2 = { "14", "25", "43" };

	/**
	 * Only an exact A1 or A2 picks those arrays; any other value, null included, falls back to A0
	 * (5, 10, 20). The shared static array itself is returned.
	 */
	public static String[] getMA(String MAConfig) {
		if ("A1".equals(MAConfig))
			return A1;
		else if ("A2".equals(MAConfig))
			return A2;
		return A0;
	}

	/**
	 * Each code is an indicator letter plus an option digit, so M1 gives kline_macd_config2. An
	 * unknown or null code returns an empty string.
	 */
	public static String getConfigString(Context context, String config) {
		if ("K0".equals(config))
			return context.getString(R.string.kline_kdj_config1);
		else if ("K1".equals(config))
			return context.getString(R.string.kline_kdj_config2);
		else if ("M0".equals(config))
			return context.getString(R.string.kline_macd_config1);
		else if ("M1".equals(config))
			return context.getString(R.string.kline_macd_config2);
		else if ("M2".equals(config))
			return context.getString(R.string.kline_macd_config3);
		else if ("W0".equals(config))
			return context.getString(R.string.kline_wr_config1);
		else if ("D0".equals(config))
			return context.getString(R.string.kline_dmi_config1);
		else if ("O0".equals(config))
			return context.getString(R.string.kline_obv_config1);
		else if ("R0".equals(config))
			return context.getString(R.string.kline_rsi_config1);
		return "";
	}
}
