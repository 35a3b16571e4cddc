/*
 * Static helpers for stock codes and indicator series. Code checks look at prefixes such as SH, SZ
 * and HK or at fixed index codes, and exchange matches full code patterns. The text-size helpers
 * shrink a font as a value string grows longer. The remaining methods each build a new
 * DataLineDouble or DataLineLong point by point from their inputs, and several feed one another in
 * the usual formula style, such as REF, MAX and SMA.
 */
package com.daldafen.stock.tool;

import com.daldafen.stock.bean.kline.DataLineDouble;
import com.daldafen.stock.bean.kline.DataLineLong;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockTool {
	/**
	 * 判断是不是大盘
	 */
	public static boolean isIndex(String stockCode) {
		if (!UtilTool.isNull(stockCode)) {
			// Example: "SH000001" contains "SH0" and counts as an index, as does any code
			// containing "SZ39".
			if (stockCode.contains("SH0") || stockCode.contains("SZ39")
					|| "HKHSI".equals(stockCode)
					|| "HKHSCEI".equals(stockCode)
					|| "HKHSCCI".equals(stockCode)) {
				return true;
			}
		}
		return false;
	}

	public static DataLineDouble MAX(DataLineDouble leftValue, double rightValue) {
		DataLineDouble data = new DataLineDouble();
		for (int idx = 0; idx < leftValue.Size(); idx++) {
			// Clamps each point from below: with floor 0, the values -2 and 3 become 0 and 3.
			data.Append(leftValue.Get(idx).value >= rightValue ? leftValue
					.Get(idx).value : rightValue);
		}
		return data;
	}

	public static boolean isStock(String stockCode) {
		if (!UtilTool.isNull(stockCode)) {

			if (isSZStock(stockCode) || isHKStock(stockCode)
					|| isSHStock(stockCode) || isIndex(stockCode)) {
				return true;
			}
		}
		return false;
	}

	public static String toHKCode(String zsCode) {
		if (UtilTool.isNull(zsCode)) {
			zsCode = "";
		} else if (!isHKStock(zsCode)) {
			// HK codes are returned as they are; any other code is passed to UtilTool.substring
			// starting at 2.
			zsCode = UtilTool.substring(zsCode, 2);
		}
		return zsCode;
	}

	/**
	 * 判断是不是深A股
	 */
	public static boolean isSZStock(String stockCode) {
		boolean isSZ = false;
		if (!UtilTool.isNull(stockCode)) {
			String prefix = UtilTool.substring(stockCode, 0, 2);
			isSZ = "SZ".equals(prefix);
		}
		return isSZ;
	}

	/**
	 * 判断是不是沪A股
	 */
	public static boolean isSHStock(String stockCode) {
		boolean isSH = false;
		if (!UtilTool.isNull(stockCode)) {
			String prefix = UtilTool.substring(stockCode, 0, 2);
			isSH = "SH".equals(prefix);
		}
		return isSH;
	}

	/**
	 * 判断是不是港股
	 */
	public static boolean isHKStock(String stockCode) {
		boolean isHK = false;
		if (!UtilTool.isNull(stockCode)) {
			isHK = stockCode.startsWith("HK");
		}
		return isHK;
	}

	/**
	 * 判断股票属于哪个市场
	 */
	public static String exchange(String code) {
		String s = "^SH[0-9]{6}$";
		Pattern p = Pattern.compile(s);
		Matcher m = p.matcher(code);
		if (m.matches()) {
			return "SH";
		}
		// 深市
		String s1 = "^SZ[0-9]{6}$";
		Pattern p1 = Pattern.compile(s1);
		Matcher m1 = p1.matcher(code);
		if (m1.matches()) {
			return "SZ";
		}
		// 港股
		String s2 = "^HK[0-9]{5}$";
		Pattern p2 = Pattern.compile(s2);
		Matcher m2 = p2.matcher(code);
		// Example: "SH600000" gives SH, "HK00700" (five digits) or "HKHSI" gives HK, and anything
		// else gives ER.
		if (m2.matches() || "HKHSI".equals(code)) {
			return "HK";
		}
		return "ER";
	}

	public static float getTxtSize(float g, String nowValue) {
		float txtSize = g;
		if (!UtilTool.isNull(nowValue)) {
			
			// Example: g 16 with "12345.67", eight characters long, gives 12; six or seven
			// characters give 14.
			if (nowValue.length() >= 8) {
				txtSize -= 4;
			} else if (nowValue.length() >= 6) {
				txtSize -= 2;
			}
		}
		return txtSize;
	}

	/**
	 * 重新计算textView的text size大小
	 */
	public static float getTxtSize(String nowValue) {
		int index = 6;
		float txtSize = 14;
		if (!UtilTool.isNull(nowValue)) {
			// Lengths of 8 or more give 10, exactly 7 gives 12, and 6 or fewer keep 14.
			if (nowValue.length() >= index + 2) {
				txtSize = 10;
			} else if (nowValue.length() > index) {
				txtSize = 12;
			}
		}
		return txtSize;
	}

	/**
	 * 重新计算textView的text size大小
	 */
	public static float getTxtSize(int index, String nowValue) {
		// A non-positive index falls back to 6; strings longer than the index get 12, others 16.
		if (index <= 0) {
			index = 6;
		}
		float txtSize = 16;
		if (!UtilTool.isNull(nowValue)) {
			if (nowValue.length() > index) {
				txtSize = 12;
			}
		}
		return txtSize;
	}

	public static DataLineDouble SMA(DataLineDouble data, int n) {
		DataLineDouble sma = new DataLineDouble();
		for (int idx = 0; idx < data.Size(); idx++) {
			int beginIdx = 0;
			// The window holds up to n points and is shorter at the start: n 3 over 2,4,6,8 gives
			// 2,3,4,6.
			if (idx >= n) {
				beginIdx = idx - n + 1;
			}
			double sumPrice = 0;
			for (int sumIdx = beginIdx; sumIdx <= idx; sumIdx++) {
				sumPrice += data.Get(sumIdx).value;
			}
			sma.Append(sumPrice / (idx - beginIdx + 1));
		}
		return sma;
	}

	/**
	 * Y:SMA(X,N,M);
	 * 
	 * Y=(M*X+(N-M)*Y')/N
	 */
	public static DataLineDouble SMA(DataLineDouble value, int cycle, int weight) {
		DataLineDouble data = new DataLineDouble();
		double smaConstants = (double) weight / (double) cycle;
		for (int idx = 0; idx < value.Size(); idx++) {
			if (idx == 0) {
				data.Append(0.0);
			} else {
				// Each point mixes the new input at weight/cycle with the running value read from
				// data.Get(); example cycle 3, weight 1, seed 0, input 9 gives 3.
				data.Append(value.Get(idx).value * smaConstants + data.Get().value
						* (1 - smaConstants));
			}
		}
		return data;
	}

	/**
	 * Y:LLV(X,N); 求n日最低值
	 */
	public static DataLineDouble LLV(DataLineDouble value, int cycle) {
		DataLineDouble data = new DataLineDouble();
		for (int idx = 0; idx < value.Size(); idx++) {
			int beginIdx = 0;
			// Windows cover up to cycle points ending at idx; cycle 3 over 5,3,4,6 gives lows
			// 5,3,3,3.
			if (idx >= cycle) {
				beginIdx = idx + 1 - cycle;
			}

			Double low = value.Get(beginIdx).value;
			for (int countIdx = beginIdx + 1; countIdx <= idx; countIdx++) {
				low = low < value.Get(countIdx).value ? low : value
						.Get(countIdx).value;
			}
			data.Append(low);
		}
		return data;
	}
	
	/**
	 * Y:HHV(X,N); 求n日最高值
	 */
	public static DataLineDouble HHV(DataLineDouble value, int cycle) {
		DataLineDouble data = new DataLineDouble();
		for (int idx = 0; idx < value.Size(); idx++) {
			int beginIdx = 0;
			// Same window as LLV; cycle 3 over 5,3,4,6 gives highs 5,5,5,6.
			if (idx >= cycle) {
				beginIdx = idx + 1 - cycle;
			}

			Double high = value.Get(beginIdx).value;
			for (int countIdx = beginIdx + 1; countIdx <= idx; countIdx++) {
				high = high > value.Get(countIdx).value ? high : value.Get(
						countIdx).value;
			}
			data.Append(high);
		}
		return data;
	}

	/**
	 * 点价MA
	 */
	public static DataLineDouble MA(DataLineDouble value, int cycle) {
		DataLineDouble data = new DataLineDouble();
		for (int idx = 0; idx < value.Size(); idx++) {
			int beginIdx = 0;
			// When cycle is 0 or negative, beginIdx stays 0 and each point becomes the average of
			// everything so far.
			if (idx >= cycle && cycle > 0) {
				beginIdx = idx + 1 - cycle;
			}
			Double sum = 0D;
			int count = 0;
			for (int countIdx = beginIdx; countIdx <= idx; countIdx++) {
				sum = sum + value.Get(countIdx).value;
				count++;
			}
			data.Append(sum / count);
		}
		return data;
	}

	/**
	 * 点价MA
	 */
	public static DataLineLong IntMA(DataLineLong value, int cycle) {
		DataLineLong data = new DataLineLong();
		for (int idx = 0; idx < value.Size(); idx++) {
			int beginIdx = 0;
			if (idx >= cycle && cycle > 0) {
				beginIdx = idx + 1 - cycle;
			}
			Long sum = 0L;
			int count = 0;
			for (int countIdx = beginIdx; countIdx <= idx; countIdx++) {
				sum = sum + value.Get(countIdx).value;
				count++;
			}
			// Long division truncates: a window sum of 7 over 2 points gives 3.
			data.Append(sum / count);
		}
		return data;
	}

	public static DataLineDouble ABS(DataLineDouble value) {
		DataLineDouble data = new DataLineDouble();
		for (int idx = 0; idx < value.Size(); idx++) {
			data.Append(Math.abs(value.Get(idx).value));
		}
		return data;
	}

	public static DataLineDouble MAX(DataLineDouble leftValue,
			DataLineDouble rightValue) {
		// This size check only runs when Java assertions are enabled; the loop is driven by
		// leftValue's size.
		assert (leftValue.Size() == rightValue.Size());
		DataLineDouble data = new DataLineDouble();
		for (int idx = 0; idx < leftValue.Size(); idx++) {
			data.Append(leftValue.Get(idx).value >= rightValue.Get(idx).value ? leftValue
					.Get(idx).value
					: rightValue.Get(idx).value);
		}
		return data;
	}

	public static DataLineDouble REF(DataLineDouble value, int cycle) {
		DataLineDouble data = new DataLineDouble();
		for (int idx = 0; idx < value.Size(); idx++) {
			// The first cycle points repeat the first value: cycle 2 over 1,2,3,4 gives 1,1,1,2.
			if (idx < cycle) {
				data.Append(value.Get(0).value);
			} else {
				data.Append(value.Get(idx - cycle).value);
			}
		}
		return data;
	}

	/**
	 * EXPMEMA(X,M): 指数平均，不足M项时按已有项数平滑
	 */
	public static DataLineDouble EXPMEMA(DataLineDouble data, int N) {
		DataLineDouble expmema = new DataLineDouble();
		if (data.Size() > 0) {
			double preExpma = data.Get(0).value;
			expmema.Append(preExpma);
			for (int idx = 1; idx < data.Size(); idx++) {
				double preExpmema = expmema.Get().value;
				int period;
				// The period grows with the output until it reaches N, so early points are
				// smoothed over fewer items.
				if (expmema.Size() < N) {
					period = expmema.Size();
				} else {
					period = N;
				}
				// Example N 3 over 10,16,22: period 1 gives (32+0)/2 = 16, then period 2 gives
				// (44+16)/3 = 20.
				double expmemaItem = (2 * data.Get(idx).value + (period - 1)
						* preExpmema)
						/ (period + 1);
				expmema.Append(expmemaItem);
			}
		}
		return expmema;
	}

	/**
	 * 指数移动平均也就是EMA或者是EXPMA。直接返回序列
	 */
	public static DataLineDouble EMA(DataLineDouble value, int cycle) {
		DataLineDouble ema = new DataLineDouble();
		// Example cycle 3 gives a factor of 0.5; inputs 10,20,30 produce 0, 15, 22.5.
		double emaConstants = 2.0 / (double) (cycle + 1);
		for (int idx = 0; idx < value.Size(); idx++) {
			if (idx == 0) {
				ema.Append(0.0);
			} else if (idx == 1) {
				// The second point is seeded from the first input, not from the 0.0 stored at
				// index 0.
				ema.Append(value.Get(idx).value * emaConstants + value.Get(0).value
						* (1 - emaConstants));
			} else {
				ema.Append(value.Get(idx).value * emaConstants + ema.Get().value
						* (1 - emaConstants));
			}
		}

		return ema;
	}
}
