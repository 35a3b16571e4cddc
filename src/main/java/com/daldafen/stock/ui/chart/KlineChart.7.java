package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.kline.DMI;
import com.daldafen.stock.bean.kline.DataLineDouble;
import com.daldafen.stock.bean.kline.MACD;
import com.daldafen.stock.bean.kline.WR;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Candlestick chart view that holds raw bar data (tempDayInfos), a pre-rights-adjusted copy
 * (tempRightInfos) and indicator series. Each 2-D array is indexed [series][bar], with bars
 * ordered oldest to newest.
 */
public class KlineChart extends RelativeLayout {
	final DecimalFormat df;

	private String[] tempDates;
	protected double[][] tempDayInfos;
	protected double[][] mDayInfos;

	private List<KlineBean> klineList;

	private double[][] tempWrs;

	private StockChartDao stockChartDao;

	private String[] tempRightStates;
	protected boolean isPreRight;

	private List<StockRightBean> rights;
	private int nowMode;

	private int type;

	private int savePos;

	public void computeRightInfo(final String code) {
		// tempLen is the newest bar's index. If there are no bars, it is -1 and both backward
		// loops are skipped.
		int tempLen = tempDayInfos[0].length - 1;
		for (int i = tempLen; i >= 0; i--) {
			// the newest bar keeps its raw close unless already in ex-right mode
			if (i == tempLen && nowMode != 366 && type != 359) {
				double tempHigh = computePreRightPrice(tempDayInfos[0][i],
						tempDates[i], 0);
				double tempLow = computePreRightPrice(tempDayInfos[1][i],
						tempDates[i], 1);
				// High is kept as the larger and low as the smaller of adjusted and raw, so the
				// newest bar's range covers both prices.
				tempRightInfos[0][i] = Math.max(tempHigh,
						tempDayInfos[0][i]);
				tempRightInfos[1][i] = Math.min(tempLow, tempDayInfos[1][i]);
				tempRightInfos[2][i] = computePreRightPrice(
						tempDayInfos[2][i], tempDates[i], 2);
				// Close of the newest bar stays raw. Every other close below is adjusted.
				tempRightInfos[3][i] = tempDayInfos[3][i];
			} else {
				tempRightInfos[0][i] = computePreRightPrice(
						tempDayInfos[0][i], tempDates[i], 0);
				tempRightInfos[1][i] = computePreRightPrice(
						tempDayInfos[1][i], tempDates[i], 1);
				tempRightInfos[2][i] = computePreRightPrice(
						tempDayInfos[2][i], tempDates[i], 2);
				tempRightInfos[3][i] = computePreRightPrice(
						tempDayInfos[3][i], tempDates[i], 3);
			}
		}

		// The MAs are computed from the adjusted closes, so this loop must run after the price
		// loop above has filled row 3.
		for (int i = tempLen; i >= 0; i--) {
			tempRightInfos[5][i] = Double.parseDouble(df
					.format(calculateMA(i, 5)));
			tempRightInfos[6][i] = Double.parseDouble(df
					.format(calculateMA(i, 10)));
			tempRightInfos[7][i] = Double.parseDouble(df
					.format(calculateMA(i, 20)));
		}

		int len = tempRightInfos[0].length;
		// Change and percent change start at bar 1 because bar 0 has no previous close. Percent
		// change is skipped when the previous close is 0, which leaves the old value in place. For
		// example, 10.0 to 10.5 gives a change of 0.5 and 5.0 percent.
		for (int i = 1; i < len; i++) {
			tempRightZde[i] = tempRightInfos[3][i]
					- tempRightInfos[3][i - 1];
			// Guards against division by zero.
			if (tempRightInfos[3][i - 1] != 0) {
				tempRightZdf[i] = tempRightZde[i] * 100
						/ tempRightInfos[3][i - 1];
			}
		}

		getFtData();
		// savePos -1 drops any remembered position, since the adjusted values now differ from what
		// was saved.
		clearSave();
		sendShowExcludeRightMessage();
	}

	private void clearSave() {
		savePos = -1;
	}

	private double[][] tempMacds;

	private void GetMacd(DataLineDouble Close) {
		MACD mACD = new com.daldafen.stock.bean.kline.MACD(Close);
		MACD.MACDResult retItems = mACD.GetMACD();
		for (int i = 0; i < retItems.num; i++) {
			// Each value is rounded through df and then parsed back, so stored numbers carry only
			// df's precision.
			tempMacds[0][i] = Double.parseDouble(df
					.format(retItems.dif.Get(i).value));
			tempMacds[1][i] = Double.parseDouble(df
					.format(retItems.dea.Get(i).value));
			tempMacds[2][i] = Double.parseDouble(df
					.format(retItems.macd.Get(i).value));
		}
	}

	private double[][] tempDmis;

	private double[][] defaultDmis;

	private void GetDmi(DataLineDouble Low, DataLineDouble High,
			DataLineDouble Close, String[] Dates) {
		DMI mDMI = new DMI(Close, High, Low, 6, 14, Dates);
		DMI.DMIResult retItems = mDMI.GetDMI();
		for (int i = 0; i < retItems.num; i++) {
			// isPreRight chooses the target array, so adjusted and unadjusted DMI results are kept
			// apart.
			if (isPreRight) {
				tempDmis[0][i] = Double.parseDouble(df
						.format(retItems.pdi.Get(i).value));
				tempDmis[1][i] = Double.parseDouble(df
						.format(retItems.mdi.Get(i).value));
				tempDmis[2][i] = Double.parseDouble(df
						.format(retItems.adx.Get(i).value));
				tempDmis[3][i] = Double.parseDouble(df
						.format(retItems.adxr.Get(i).value));
			} else {
				defaultDmis[0][i] = Double.parseDouble(df
						.format(retItems.pdi.Get(i).value));
				defaultDmis[1][i] = Double.parseDouble(df
						.format(retItems.mdi.Get(i).value));
				defaultDmis[2][i] = Double.parseDouble(df
						.format(retItems.adx.Get(i).value));
				defaultDmis[3][i] = Double.parseDouble(df
						.format(retItems.adxr.Get(i).value));
			}
		}
	}

	private double[][] defaultWrs;

	private void GetWrFirstTime(DataLineDouble Low, DataLineDouble High,
			DataLineDouble Close) {
		WR mWr = new WR(Close, High, Low);
		WR.WRResult retItems1 = mWr.GetWR(10);
		WR.WRResult retItems2 = mWr.GetWR(6);
		// Loops over the WR(10) count and reads WR(6) at the same index. This assumes both results
		// have at least that many entries.
		for (int i = 0; i < retItems1.num; i++) {
			defaultWrs[0][i] = Double.parseDouble(df
					.format(retItems1.wr.Get(i).value));
			defaultWrs[1][i] = Double.parseDouble(df
					.format(retItems2.wr.Get(i).value));
		}
	}

	private void GetWr(DataLineDouble Low, DataLineDouble High,
			DataLineDouble Close) {
		WR mWr = new WR(Close, High, Low);
		WR.WRResult retItems1 = mWr.GetWR(10);
		WR.WRResult retItems2 = mWr.GetWR(6);
		for (int i = 0; i < retItems1.num; i++) {
			tempWrs[0][i] = Double.parseDouble(df
					.format(retItems1.wr.Get(i).value));
			tempWrs[1][i] = Double.parseDouble(df
					.format(retItems2.wr.Get(i).value));
		}
	}

	/**
	 * Scans forward from lastLocation+1 for the first bar at or after point and writes cqcx there.
	 * It returns the index where the scan stopped, or len when nothing matched. On weekly and
	 * monthly charts, a later bar is marked only if it falls in the same week or month as point.
	 * On daily charts, it is marked only if point lies after the previous bar.
	 */
	private int findKlineAndModifyRight(int point, int lastLocation,
			String cqcx) {
		int lastTemp = lastLocation + 1;
		if (tempDayInfos != null && tempDayInfos[0].length > 0) {
			int len = tempDates.length;
			int j = lastTemp;
			for (; j < len; j++) {
				int timeOffset = UtilTool.formatDate2TimeOffset(tempDates[j]);
				if (timeOffset == point) {
					tempRightStates[j] = cqcx;
					break;
				} else if (timeOffset > point) {
					String match = UtilTool.formatTimeOffset2Date(point);
					if (chartType.equals(ChartType.WEEK)) {
						if (isSameWeek(match, tempDates[j])) {
							tempRightStates[j] = cqcx;
						}
					}
					if (chartType.equals(ChartType.MONTH)) {
						if (isSameMonth(match, tempDates[j])) {
							tempRightStates[j] = cqcx;
						}
					}
					if (chartType.equals(ChartType.DAY)) {
						if (j > 0) {
							int temPoint = UtilTool
									.formatDate2TimeOffset(tempDates[j - 1]);
							if (point > temPoint) {
								tempRightStates[j] = cqcx;
								break;
							}
						}
					}
					// The loop stops at the first bar past point whether or not it was marked, so
					// one event marks at most one bar.
					break;
				}
			}
			lastTemp = j;
		}
		return lastTemp;
	}

	private void resetRightState() {
		// Index 0 is left as it is. Only bars from 1 onward are reset.
		if (tempRightStates != null && tempRightStates.length > 1) {
			for (int i = 1; i < tempRightStates.length; i++) {
				tempRightStates[i] = ChartType.CQCX_NO;
			}
		}
	}

	// marks the bars on which the stock's rights events fall
	@SuppressWarnings("unused")
	private void repairRightDate() {
		if (rights != null && rights.size() > 0) {
			resetRightState();
			int lastLocation = -1;
			int start = rights.size() - 1;
			String cqcx = ChartType.CQCX_NO;
			// Rights are walked from the last list entry back to the first. The returned index
			// feeds the next search start, so lastLocation only moves forward. This relies on that
			// walk order giving ascending points.
			for (int i = start; i >= 0; i--) {
				int temp = -1;
				StockRightBean right = rights.get(i);
				// A positive share change gives XR, or DR when cash or a rights price is also
				// present. Cash or a rights price alone gives XD. If none of these apply, cqcx
				// carries over from the previous event.
				if (right.getLtgfbdbl() > 0) {
					cqcx = ChartType.CQCX_XR;
					if (right.getXjhl() > 0 || right.getPgjg() > 0) {
						cqcx = ChartType.CQCX_DR;
					}
				} else if (right.getXjhl() > 0 || right.getPgjg() > 0) {
					cqcx = ChartType.CQCX_XD;
				}
				temp = findKlineAndModifyRight(right.getPoint(), lastLocation,
						cqcx);
				if (temp > 0) {
					lastLocation = temp;
				}
			}
		}
	}

	public void sendCancelExcludeRightMessage() {
		nowMode = 367;

		int len = tempDayInfos[0].length;
		Message msg = new Message();
		msg.what = 10;
		// Window of Units_DayK bars ending imgRightLocation bars before the newest, clamped at 0.
		// For example, len 300, imgRightLocation 10 and Units_DayK 60 give arg1 230 and arg2 289.
		int start = len - imgRightLocation - Units_DayK;
		if (start < 0) {
			start = 0;
		}
		msg.arg1 = start;
		msg.arg2 = (len - imgRightLocation) - 1;
		klineHandler.sendMessage(msg);
	}

	private void reComputeRightInfoMaValues(String code, int lastExcludeLocation) {
		// A 20-bar MA needs index 19 or later. When short, it fetches 4 times the missing count of
		// older bars, which shifts the location by however many arrive.
		if (lastExcludeLocation < 19) {
			int len = 19 - lastExcludeLocation;
			lastExcludeLocation = expandTempInfos(code, len * 4,
					lastExcludeLocation);
		}
		computeRightInfoMaValues(lastExcludeLocation, 20, 10, 5);
	}

	private void computeRightInfoMaValues(int lastExcludeLocation,
			int maxMa, int middleMa, int minMa) {
		int leftSpan_maxSpan = maxMa - 1;
		int leftSpan_middleSpan = middleMa - 1;
		int leftSpan_minSpan = minMa - 1;
		// For each MA (row 7 = 20, row 6 = 10, row 5 = 5), a full average is used when enough bars
		// lie to the left. Otherwise the row is zeroed.
		if (lastExcludeLocation > maxMa - 1) {
			int left_MaxMa_Start = lastExcludeLocation - leftSpan_maxSpan;
			computeEnoughEachValue(left_MaxMa_Start, lastExcludeLocation,
					maxMa, 7);

			int left_MiddleMa_Start = lastExcludeLocation - leftSpan_middleSpan;
			computeEnoughEachValue(left_MiddleMa_Start, lastExcludeLocation,
					middleMa, 6);

			int leftSpan_MinMa_Start = lastExcludeLocation - leftSpan_minSpan;
			computeEnoughEachValue(leftSpan_MinMa_Start, lastExcludeLocation,
					minMa, 5);

		} else if (lastExcludeLocation > middleMa - 1) {
			computeNotEnoughEachValue(0, lastExcludeLocation, maxMa, 7);

			int left_MiddleMa_Start = lastExcludeLocation - leftSpan_middleSpan;
			computeEnoughEachValue(left_MiddleMa_Start, lastExcludeLocation,
					middleMa, 6);

			int leftSpan_MinMa_Start = lastExcludeLocation - leftSpan_minSpan;
			computeEnoughEachValue(leftSpan_MinMa_Start, lastExcludeLocation,
					minMa, 5);
		} else if (lastExcludeLocation > minMa - 1) {
			computeNotEnoughEachValue(0, lastExcludeLocation, maxMa, 7);

			computeNotEnoughEachValue(0, lastExcludeLocation, middleMa, 6);

			int leftSpan_MinMa_Start = lastExcludeLocation - leftSpan_minSpan;
			computeEnoughEachValue(leftSpan_MinMa_Start, lastExcludeLocation,
					minMa, 5);
		} else {
			computeNotEnoughEachValue(0, lastExcludeLocation, maxMa, 7);
			computeNotEnoughEachValue(0, lastExcludeLocation, middleMa, 6);
			computeNotEnoughEachValue(0, lastExcludeLocation, minMa, 5);
		}
	}

	private void computeNotEnoughEachValue(int leftStart,
			int lastExcludeLocation, int maType, int index) {
		// Zeroes indices 0 to maType-1, not up to lastExcludeLocation.
		for (int j = leftStart; j < maType; j++) {
			tempRightInfos[index][j] = 0;
		}
	}

	private void computeEnoughEachValue(int leftStart, int lastExcludeLocation,
			int maType, int index) {
		int count = 0;
		int MAX_Location = tempRightInfos[0].length - 1;
		// Fills at most maType values starting at lastExcludeLocation, and fewer when the data
		// ends sooner. Each window sums maType closes ending at the target bar.
		int span = MAX_Location - lastExcludeLocation;
		if (span > maType) {
			count = maType;
		} else {
			count = span;
		}
		for (int i = 0; i < count; i++) {
			double sum = 0.0;
			for (int j = leftStart + i; j <= lastExcludeLocation + i; j++) {
				sum += tempRightInfos[3][j];
			}
			tempRightInfos[index][lastExcludeLocation + i] = Double
					.parseDouble(df.format(sum / maType));
		}
	}

	private int expandTempInfos(String code, final int len,
			int lastExcludeLocation) {
		int goOn = lastExcludeLocation;
		// Requests len bars before the point of the last list entry. New bars are appended to
		// klineList, and the returned location is shifted by the count received.
		List<KlineBean> klines = stockChartDao.getKlinesHistoryFromWeb(code,
				chartType, klineList.get(klineList.size() - 1).getPoint(),
				len, 0,isOption);
		if (klines != null && klines.size() > 0) {
			klineList.addAll(klines);
			goOn = goOn + klines.size();
			expandInfos(klines);
		}
		return goOn;
	}

	private double[] tempRightZde;

	private double[] tempRightZdf;

	private double[][] tempRightInfos;

	protected void showRefresh() {
		if (null != refreshText) {
			refreshText.setVisibility(VISIBLE);
		}
	}

	protected void hideRefresh() {
		if (null != refreshText) {
			refreshText.setVisibility(GONE);
		}
	}

	private void hideRightCheckBoxNoData() {

	}

	private void showZoomButtons() {
		if (null != zoomIn) {
			zoomIn.setVisibility(VISIBLE);
		}
		if (null != zoomOut) {
			zoomOut.setVisibility(VISIBLE);
		}
		// zoomOut is used here without the null check above. It is disabled when fewer bars than
		// one screen exist or after 3 zoom-outs.
		if (daysCount < Units_DayK || zoomOutCount == 3) {
			zoomOut.setImageResource(R.drawable.zoom_out_click);
			zoomOut.setEnabled(false);
		}

		if (zoomOutCount > 0) {
			zoomIn.setEnabled(true);
			zoomIn.setImageResource(R.drawable.zoom_in_selector);
		}
	}

	private void hideZoomButtons() {
		if (null != zoomIn) {
			zoomIn.setVisibility(INVISIBLE);
		}
		if (null != zoomOut) {
			zoomOut.setVisibility(INVISIBLE);
		}
	}

	protected void showRightCheckBox() {
		// Non-stock or codeless charts always fall back to unadjusted mode.
		if (mCode == null || !isStock) {
			isPreRight = false;
		}
	}

	protected void showIndexPanel() {
		if (indexPanel != null) {
			int panelVisible = indexPanel.getVisibility();
			if (panelVisible == INVISIBLE || panelVisible == GONE) {
				indexPanel.setVisibility(VISIBLE);
			}
		}
	}

	protected void hideIndexPanel() {
		if (indexPanel != null) {
			int panelVisible = indexPanel.getVisibility();
			if (panelVisible == VISIBLE) {
				indexPanel.setVisibility(INVISIBLE);
			}
		}
	}

	protected void showToast(int what) {
		if (what == 4) {
			if (mIsShow) {
				Toast.makeText(mContext, "请检查此股是否有分红扩股历史记录", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (what == 7) {
			if (mIsShow) {
				Toast.makeText(mContext, "无法获取有效K线数据，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Every toast here also leaves adjusted mode and redraws, even for an unlisted what.
		isPreRight = false;
		postInvalidate();
		showUpper();
	}

	protected void showToastTiny(int what) {
		if (what == 701) {
			Toast.makeText(mContext, "进行中，请稍候……", Toast.LENGTH_SHORT)
					.show();
			// Drops queued 701 messages so repeated taps show the "in progress" toast once.
			klineHandler.removeMessages(701);
		} else if (what == 304) {
			Toast.makeText(mContext, "暂不支持前复权情景下查看指标", Toast.LENGTH_SHORT)
					.show();
		} else if (what == 104) {
			Toast.makeText(mContext, "最小了", Toast.LENGTH_SHORT).show();
		} else if (what == 102) {
			Toast.makeText(mContext, "最大了", Toast.LENGTH_SHORT).show();
		} else if (what == 603) {
			Toast.makeText(mContext, "已经到最后了", Toast.LENGTH_SHORT).show();
		} else if (what == 604) {
			Toast.makeText(mContext, "已经到最前了", Toast.LENGTH_SHORT).show();
		}
	}

	protected void showUpper() {
		if (mIsDraw && !isNoData) {
			// location must index both mDayInfos rows 5 to 7 and mDates.
			if (ma1 != null && ma2 != null && ma3 != null && date != null) {
				ma1.setText(mas[0] + formatNumber(mDayInfos[5][location]));
				ma2.setText(mas[1] + formatNumber(mDayInfos[6][location]));
				ma3.setText(mas[2] + formatNumber(mDayInfos[7][location]));
				mToday = mDates[location];
				if (mToday != null) {
					date.setText(mToday);
				}
			}
		}
	}

	private Context mContext;
	protected boolean mIsDraw;
	protected boolean mIsShow;
	protected boolean isOption;

	protected int location;

	protected RadioGroup indexPanel;

	protected boolean isNoData;
	protected int imgRightLocation;
	protected int daysCount;
	protected int zoomOutCount;
	protected TextView refreshText;

	protected String mToday;
	protected TextView date;
	protected TextView ma1;
	protected TextView ma2;
	protected TextView ma3;
	private ImageView zoomIn;
	private ImageView zoomOut;
	protected String mCode;

	protected String[] mas;
	protected String[] mDates;
	protected int Units_DayK;

	protected String chartType;

	protected Handler klineHandler;

	protected boolean isStock;
}
