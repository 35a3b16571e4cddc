/*
 * Draws an intraday minute chart for one security, with an optional overlay of a market index, and
 * keeps the chart updated while it is on screen. getData picks the security and its comparison
 * index, then starts ChartThread, which chooses a loading path from the index quote's trading
 * state. Background threads write everything into the staging fields (new*, tempIndex*) and then
 * post to timeHandler. On the UI thread, timeHandler copies the staging fields into the m* fields
 * that drawing and showUpper read. After a first load that asks for refreshing, the 30-second
 * runnable keeps starting RefreshThread, which fetches only the points after the last one held and
 * merges them in.
 */
package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.TimingBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.constant.StockChartConstant;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.dao.impl.StockChartImpl;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds two sets of state. The m* and index* fields are read when drawing. The new* and tempIndex*
 * fields are filled by worker threads and copied across only on the UI thread, inside timeHandler.
 */
public class TimingChartLayout extends RelativeLayout {

	public TimingChartLayout(Context context) {
		super(context);
		// RelativeLayout, like other ViewGroups, skips its own drawing by default; clearing the
		// flag lets this layout draw the chart itself.
		setWillNotDraw(false);
	}

	public TimingChartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected Context context;

	protected String mCode; // 当前股票的code

	/**
	 * Two decimals, used for stock prices, percentages and the rounding of axis bounds; dfAverage
	 * gives the average price three decimals.
	 */
	protected final DecimalFormat df = new DecimalFormat("##0.00");

	protected final DecimalFormat dfAverage = new DecimalFormat("##0.000");

	protected final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	protected boolean isCompare = false;

	protected boolean drawTiny = false;

	protected boolean mIsShow = true;

	protected boolean isStock = true; // 判断是否指数

	protected boolean isNoData = false;

	protected boolean isDelist = false;// 退市

	protected boolean isOption = false;

	private boolean doingFresh = false;

	private boolean couldRefresh = false;

	/**
	 * The defaults for the row counts are replaced from integer resources in initContext before
	 * any labels are computed.
	 */
	protected int LineTimeRowNO = 5;

	protected int LineVolumeRowNO = 3;

	protected int VolumeNO = 7;

	protected double[] mAveragesPrice;

	protected double[] mTimesPrice;

	protected String[] timesTexts;

	protected long[] mVolumes;

	/**
	 * The largest single-minute volume before it is scaled; computeTwoSideVolumes keeps the scaled
	 * copy separately.
	 */
	protected double mMaxVolume = 0;

	private double newMaxVolume = 0;

	/**
	 * Index of the latest minute point that has data; -1 means none yet, and showUpper then leaves
	 * the price text at its placeholder.
	 */
	protected int mMaxPosition = -1;

	private int newMaxPosition = -1;

	/**
	 * Number of minute slots in one day, which sets the size of every per-minute array; initArray
	 * raises it to 330 for HK symbols.
	 */
	protected int Units_Time = 240;

	protected double[] indexPoints;

	/**
	 * Slot 0 holds the unit word for the volume axis, and the other slots hold the scaled tick
	 * values in rising order.
	 */
	protected String[] volumeString = new String[LineVolumeRowNO];

	protected double mLastClosedPrice = 0;

	private double newLastClosedPrice = 0;

	protected String[] mLeftVaules = new String[LineTimeRowNO];

	protected String[] mRightVaules = new String[LineTimeRowNO];

	protected double mMaxPrice; // 当前Y轴最高的价格

	protected double mMinPrice; // 当前Y轴最低的价格

	/**
	 * Set directly by computeTwoSideVolumes, not staged, so it changes as soon as a worker
	 * computes new volumes.
	 */
	protected double divisor = 0.0;

	/**
	 * Staging copies written by worker threads. setTempDataToMember hands the arrays over by
	 * reference, so an m* array and its new* array stay the same object until initMember allocates
	 * fresh ones.
	 */
	private double newMinPrice;

	private double newMaxPrice;

	private String[] newLeftValues;

	private String[] newRightValues;

	private double[] newTimesPrice;

	private double[] newAveragesPrice;

	private String[] newVolumeString;

	private long[] newVolumes;

	/**
	 * 开始对比状态
	 */
	private final int Compare_Start = 500;

	/**
	 * 对比完成状态
	 */
	private final int Compare_Over = 502;

	/**
	 * 对比失败状态
	 */
	private final int Compare_Failure = 503;

	/**
	 * 再次对比状态
	 */
	private final int Compare_Again = 504;

	protected String averageString;

	private String nowDate;

	protected String priceString; // 价格信息

	protected String indexDate = null;

	protected String stockDate = null;

	protected String stockState = null;

	/**
	 * 与大盘股指做对比
	 */
	protected CheckBox compareCheck = null;

	/**
	 * 当前长按手机屏幕的位置。
	 */
	protected int location = 0;

	/**
	 * 昨天收市的指数点
	 */
	protected double indexZS = 0;

	/**
	 * 包括盘前在内的指数最高点
	 */
	protected double indexMaxPoint = 0;

	private double tempIndexMaxPoint = 0;

	/**
	 * 股指的最高点的潜在X轴最高点
	 */
	protected double indexMaxPct = 0;

	/**
	 * 股票的的最高点的潜在X轴最高点
	 */
	protected double currentMaxPct = 0;

	protected int indexMaxPosition;

	private int tempIndexMaxPosition;

	/**
	 * 刷新状态图显示的图片
	 */
	protected TextView refreshText;

	/**
	 * 半透明外框中价格和均价text
	 */
	protected TextView price_char;

	protected ImageView price_pic;

	protected TextView average_char;

	protected ImageView average_pic;

	protected TextView index_char;

	protected ImageView index_pic;

	/**
	 * Values for msg.what in timeHandler. SHOW_MIN carries the result of the index load in arg1
	 * (INIT_INDEX_SUCCESS or INIT_INDEX_FAILURE).
	 */
	final int SHOW_PROGRESSBAR = 1;

	final int SHOW_NODATA = 2;

	final int SHOW_MIN = 0;

	final int SHOW_BS = 3;

	final int SHOW_STATIS = 4;

	/**
	 * Negative so that it cannot clash with the other message codes handled in the same switch.
	 */
	final int DELIST = -1;

	/**
	 * 时间变化画变化时文字的表示
	 */
	protected TextView time;

	private ProgressBar timeBar;

	/**
	 * 存储不断变化的股指的报价
	 */
	private double[] tempIndexPoints;

	// 数据库的操作组件
	private StockChartDao stockChartDao;

	protected String compareCode;

	/**
	 * Created on the constructing thread, which is the UI thread for a view, so the polling
	 * runnable runs there.
	 */
	private Handler handler = new Handler();

	/**
	 * Posts itself again every 30 s whatever happens, until stopRefresh removes it. It starts a
	 * background RefreshThread only when the network is up, ChartThread has allowed refreshing,
	 * the view is shown, and either the option reports an open state or fewer than Units_Time-1
	 * points are held (239 for a 240-slot day).
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			// 一天分时数据为240个数据点， 当小于240个数据点时进行刷新
			int leng = Units_Time - 1;
			if (UtilTool.checkNetworkState(context)) {
				if (couldRefresh && mIsShow
						&& (OpeOption.getOpenState() || mMaxPosition < leng)) {
					new Thread(new RefreshThread()).start();
				}
			}
			// 30s后再刷新
			handler.postDelayed(this, 30 * 1000);
		}
	};

	// 初始化指数信息失败
	private final int INIT_INDEX_FAILURE = 0;

	// 初始化指数信息成功
	private final int INIT_INDEX_SUCCESS = 1;

	/**
	 * Stays 0 until setTiming runs; checkParam treats 0 as not yet resolved.
	 */
	protected int mMarket;

	/**
	 * Fills the price and average labels. With drawTiny set, the values come from the pressed
	 * minute at location. Otherwise they come from the latest point mMaxPosition, or a state label
	 * replaces the change when the index quote reports a special state. The final text is the
	 * field prefix (price or points wording) followed by the local value, because the locals
	 * shadow the fields of the same name.
	 */
	protected void showUpper() {
		if (!isNoData && time != null && price_char != null
				&& average_char != null) {
			String priceString = "0.00 (0.00%)";
			String averageString = "- -";
			String dealState = null;
			QuoteBean quote = OpeOption.getOptionOpe(context).getIndexQuote();
			if (quote != null) {
				dealState = quote.getDealState();
				if (stockState != null) {
					// A stock in state "1" whose date differs from the index trading day is shown
					// as state "5"; states "8" and "6" are never rewritten.
					if (!stockState.equals("8") && !stockState.equals("6")) {
						if (stockState.equals("1") && stockDate != null
								&& indexDate != null) {
							if (!stockDate.equals(indexDate)) {
								stockState = "5";
							}
						}
					}
				}
			}
			// Without a pressed position the latest point is shown, and the time label is hidden.
			if (!drawTiny) {
				time.setVisibility(View.INVISIBLE);
				if (quote != null) {
					// Dealing state "2", stock state "5" or dealing state "6" shows the previous
					// close with the matching label instead of a change; the labels are checked in
					// that order.
					if ("2".equals(dealState) || "5".equals(stockState)
							|| "6".equals(dealState)) {
						String dealStateStr = null;
						if ("2".equals(dealState)) {
							dealStateStr = "竞价";
						} else if ("5".equals(stockState)) {
							dealStateStr = "停牌";
						} else if ("6".equals(dealState)) {
							dealStateStr = "未开盘";
						}
						priceString = new StringBuilder(
								String.valueOf(formatNumber(mLastClosedPrice)))
								.append(" (").append(dealStateStr).append(")")
								.toString();
					} else {
						// Change percent uses the previous close; for example 10.25 against a
						// close of 10.00 gives (0.25*100)/10 = 2.50%.
						if (mMaxPosition >= 0) {
							double changeValue = ((mTimesPrice[mMaxPosition] - mLastClosedPrice) * 100)
									/ mLastClosedPrice;
							String changePct = new StringBuilder(
									String.valueOf(formatNumber(changeValue)))
									.append("%").toString();
							priceString = new StringBuilder(
									String.valueOf(formatNumber(mTimesPrice[mMaxPosition])))
									.append(" (").append(changePct).append(")")
									.toString();
							averageString = dfAverage
									.format(mAveragesPrice[mMaxPosition]);
						}
					}
				} else if ("5".equals(stockState)) {
					priceString = new StringBuilder(
							String.valueOf(formatNumber(mLastClosedPrice)))
							.append(" (").append("- -").append(")").toString();
				} else {
					if (mMaxPosition >= 0) {
						// 显示当前价格
						double Changevalue = ((mTimesPrice[mMaxPosition] - mLastClosedPrice) * 100)
								/ mLastClosedPrice;
						String Change = new StringBuilder(
								String.valueOf(df.format(Changevalue))).append("%")
								.toString();
						priceString = new StringBuilder(
								String.valueOf(df.format(mTimesPrice[mMaxPosition])))
								.append("  ").append("(").append(Change)
								.append(")").toString();
						averageString = dfAverage
								.format(mAveragesPrice[mMaxPosition]);
					}
				}
			} else {
				// location must be a valid slot below Units_Time; timesTexts and the price arrays
				// are all indexed by it.
				time.setVisibility(View.VISIBLE);
				time.setText(timesTexts[location]);
				// 显示当前价格
				double Changevalue = ((mTimesPrice[location] - mLastClosedPrice) * 100)
						/ mLastClosedPrice;
				String Change = new StringBuilder(
						String.valueOf(df.format(Changevalue))).append("%").toString();
				priceString = new StringBuilder(
						String.valueOf(formatNumber(mTimesPrice[location])))
						.append(" (").append(Change).append(")").toString();
				averageString = dfAverage.format(mAveragesPrice[location]);
			}
			price_char.setText(new StringBuilder(
					String.valueOf(this.priceString)).append(priceString)
					.toString());
			average_char.setText(new StringBuilder(
					String.valueOf(this.averageString)).append(averageString)
					.toString());
		}
	}

	/**
	 * Runs on the UI thread, so every copy from staging into the drawn fields and every widget
	 * change happens here. Receiving any message sets mIsShow back to true.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mIsShow = true;
			timeBar = (ProgressBar) findViewById(R.id.timeBar);
			switch (msg.what) {
			case SHOW_MIN:
				int type = msg.arg1;
				// Index data is copied before stock data because setTempIndexDataToMember may
				// widen newMaxPrice, newMinPrice and the new label arrays, which
				// setTempDataToMember then copies.
				if (type == INIT_INDEX_SUCCESS) {
					isCompare = true;
					setTempIndexDataToMember();
				}
				setTempDataToMember();
				// 非停牌周期
				isNoData = false;
				// 画分时图表
				postInvalidate();
				showUpper();
				// This can tick the compare box, and its listener is attached inside, so a change
				// of checked state here runs compareWithIndex.
				showMinUpperPic(type);
				if (timeBar != null) {
					timeBar.setVisibility(View.GONE);
				}
				doingFresh = false;
				break;

			case Compare_Start:
				if (timeBar != null) {
					timeBar.setVisibility(View.VISIBLE);
				}
				break;

			// The index data already covers the stock's latest point, so the overlay is shown
			// again from the staged values without any fetch.
			case Compare_Again:
				isCompare = true;
				setTempIndexDataToMember();
				setTempDataToMember();
				showIndexPic();
				postInvalidate();
				showUpper();
				break;
			case Compare_Failure:
				isCompare = false;
				if (timeBar != null) {
					timeBar.setVisibility(View.GONE);
				}
				android.widget.Toast
						.makeText(context, "抱歉，获取网络数据失败，请你检查网络设置",
								Toast.LENGTH_SHORT).show();
				// Unticking fires the listener, which then finds isCompare already false and sends
				// nothing more.
				compareCheck.setChecked(false);
				break;
			case Compare_Over:
				isCompare = false;
				if (timeBar != null) {
					timeBar.setVisibility(View.GONE);
				}
				hideIndexPic();
				postInvalidate();
				showUpper();
				break;
			case SHOW_PROGRESSBAR:
				if (timeBar != null) {
					timeBar.setVisibility(View.VISIBLE);
				}
				break;
			// Marks the chart as empty and shows the refresh text, so a tap can retry through
			// refreshOnce.
			case SHOW_NODATA:
				isNoData = true;
				if (timeBar != null) {
					timeBar.setVisibility(View.GONE);
				}
				postInvalidate();
				showRefresh();
				doingFresh = false;
				break;
			// Unlike SHOW_NODATA, this hides the compare box and does not offer a refresh.
			case DELIST:
				isNoData = true;
				isDelist = true;
				doingFresh = false;
				if (compareCheck != null) {
					compareCheck.setVisibility(View.INVISIBLE);
				}
				if (timeBar != null) {
					timeBar.setVisibility(View.GONE);
				}
				postInvalidate();
				break;
			}
		}
	};

	/**
	 * 数据获取之后，将临时数据装载到成员变量中
	 */
	protected void setTempDataToMember() {
		Logs.v("TAG", "newMaxPosition______" + newMaxPosition);
		// Must run on the UI thread after a worker has finished writing the staging fields, or
		// drawing could mix old and new values.
		mMaxPosition = newMaxPosition;
		mLastClosedPrice = newLastClosedPrice;
		mVolumes = newVolumes;
		mMaxVolume = newMaxVolume;
		mTimesPrice = newTimesPrice;
		mAveragesPrice = newAveragesPrice;
		mLeftVaules = newLeftValues;
		mRightVaules = newRightValues;
		volumeString = newVolumeString;
		mMaxPrice = newMaxPrice;
		mMinPrice = newMinPrice;
	}

	/**
	 * 指数数据获取之后，将临时的指数数据装载到成员变量中
	 */
	protected void setTempIndexDataToMember() {
		indexMaxPoint = tempIndexMaxPoint;
		indexMaxPosition = tempIndexMaxPosition;
		indexPoints = tempIndexPoints;
		// Both highs are turned into fractions over their previous close. For example, index 3030
		// over 3000 gives 0.01. A stock at 10.05 over 10.00 gives 0.005.
		indexMaxPct = (indexMaxPoint - indexZS) / indexZS;
		currentMaxPct = (newMaxPrice - newLastClosedPrice) / newLastClosedPrice;
		// When the stock's range is narrower than the index's, the stock axis is widened to the
		// same fraction on both sides. In the example that is 10.10 and 9.90, so both lines share
		// one percentage scale.
		if (currentMaxPct < indexMaxPct) {
			double maxPrice = UtilTool.toDouble(df.format(newLastClosedPrice
					* (1 + indexMaxPct)));
			double minPrice = UtilTool.toDouble(df.format(newLastClosedPrice
					* (1 - indexMaxPct)));
			computeTwoSidesValues(maxPrice, newLastClosedPrice, minPrice);
		}
	}

	/**
	 * 在显示股票的分时数据之后开始显示指数的走势图。
	 */
	public void compareWithIndex(String symbol, boolean isShow) {
		if (isShow) {
			// Compares how far the index data reaches with how far the stock data reaches, and
			// fetches only when the index is behind.
			if (indexMaxPosition >= mMaxPosition) {
				timeHandler.sendEmptyMessage(Compare_Again);
			} else {
				timeHandler.sendEmptyMessage(Compare_Start);
				startCompare(symbol);
			}
		} else {
			if (isCompare) {
				timeHandler.sendEmptyMessage(Compare_Over);
			}
		}
	}

	/**
	 * 和对应的指数做对比，采集指数信息数据
	 */
	private void startCompare(String code) {
		// Fetches the index in compareCode on a new thread.
		Thread array = new Thread(new CompareThread(compareCode));
		if (array != null) {
			array.start();
		}
	}

	/**
	 * SH and SZ prefixes give 1 and HK gives 3; null and any other prefix also give 1.
	 */
	public int GetMarket(String code) {
		int market = 1;
		if (code != null) {
			if (code.startsWith("SZ") || code.startsWith("SH")) {
				market = 1;
			} else if (code.startsWith("HK")) {
				market = 3;
			}
		}
		return market;
	}

	/**
	 * 
	 * 初始化和大盘对比数据结构信息
	 * 
	 * @param list
	 * @return void
	 */
	private void initIndexMember(List<TimingBean> list) {
		// 将返回数据中时间点最多的值存在此处
		TimingBean tempBean = null;
		// The list must not be empty, since tempBean is read after the loop. Callers check the
		// size first.
		int temp = list.size();
		for (int i = 0; i < temp; i++) {
			tempBean = list.get(i);
			// 时间点
			int pointTmp = tempBean.getPoint();
			// tempIndexMaxPosition only grows, so calls without a reset through initIndexMember()
			// keep the furthest point reached.
			if (pointTmp >= tempIndexMaxPosition) {
				tempIndexMaxPosition = pointTmp;
			}
			tempIndexPoints[pointTmp] = tempBean.getPrice();
		}
		// The previous close is taken from the last bean in the list.
		double lastClosedPoint = tempBean.getPrevClosePrice();
		indexZS = lastClosedPoint;
		// 当前的最小最大点为昨日收盘点的+0.5%与相反
		double tempMaxPoint = UtilTool
				.toDouble(df.format(lastClosedPoint * 1.005));
		double tempMinPoint = UtilTool
				.toDouble(df.format(lastClosedPoint * 0.995));
		// Empty slots up to the furthest point are filled with the previous point, or with the
		// previous close for slot 0. The bounds start at ±0.5% of the close and widen to the data.
		for (int i = 0; i < tempIndexMaxPosition + 1; i++) {
			if (i > 0) {
				if (tempIndexPoints[i] <= 0) {
					tempIndexPoints[i] = tempIndexPoints[i - 1];
				}
			} else {
				if (tempIndexPoints[0] <= 0) {
					tempIndexPoints[0] = indexZS;
				}
			}
			if (tempIndexPoints[i] > tempMaxPoint) {
				tempMaxPoint = tempIndexPoints[i];
			}
			if (tempIndexPoints[i] < tempMinPoint) {
				tempMinPoint = tempIndexPoints[i];
			}
		}
		// Only the upper bound is kept, as close plus the larger distance on either side. For
		// example, a close of 3000 with a low of 2970 and a high of 3015 gives 3030.
		double temp1 = Math.abs(indexZS - tempMinPoint);
		double temp2 = Math.abs(tempMaxPoint - indexZS);
		double temp3 = Math.max(temp1, temp2);
		tempIndexMaxPoint = UtilTool.toDouble(df.format(indexZS + temp3));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared so that the polling runnable and ChartThread stop starting work while the view
		// is detached.
		mIsShow = false;
		super.onDetachedFromWindow();
	}

	/**
	 * 在线程中获取分时数据之后，讲数据中累计的现量最大值除以相应倍数，并且讲求出的最大值倍数的数装入相应的数据结构中
	 * 并且在线程中获取构建X轴数据结构
	 * 
	 * @param maxVolume
	 * @return void
	 */
	private void computeTwoSideVolumes(double maxVolume) {
		// Scales the volume axis and picks a unit word. For example, 250000 is at least 100000, so
		// it becomes 25 with divisor 10000. With 3 rows the labels are the unit, "12.5" and
		// "25.0".
		newVolumeString = new String[LineVolumeRowNO];
		newMaxVolume = maxVolume;
		if (maxVolume >= 100000) {
			maxVolume = maxVolume / 10000;
			divisor = 10000;
			newVolumeString[0] = "万";
		} else if (maxVolume >= 10000) {
			maxVolume = maxVolume / 1000;
			divisor = 1000;
			newVolumeString[0] = "千";
		} else if (maxVolume >= 1000) {
			maxVolume = maxVolume / 100;
			divisor = 100;
			newVolumeString[0] = "百";
		} else if (maxVolume >= 100) {
			maxVolume = maxVolume / 10;
			divisor = 10;
			newVolumeString[0] = "十";
		} else {
			divisor = 1;
			newVolumeString[0] = "0";
		}
		// Index 0 is skipped because it holds the unit. Slot i gets maxVolume - j*step, with j
		// counting down, so labels rise toward the top slot, which is the scaled maximum.
		int max = LineVolumeRowNO - 1;
		double temp = maxVolume / max;
		DecimalFormat tempDF = new DecimalFormat("##0.0");
		for (int i = 0, j = max; i < newVolumeString.length; i++, j--) {
			if (i == 0) {
				// 第一项为成交量的单位，已在上面设置
			} else {
				Double value = maxVolume - (j * temp);
				newVolumeString[i] = tempDF.format(value);
			}
		}
	}

	/**
	 * 在分时数据中将分时点中的最高点和最低点除以相应的数，并将得到的结果装入数据结构中
	 * 
	 * @param maxPrice
	 * @param lastClosedPrice
	 * @param minPrice
	 * @return void
	 */
	private void computeTwoSidesValues(double maxPrice, double lastClosedPrice,
			double minPrice) {
		// Builds price labels above and below the previous close in equal steps of tempL. minPrice
		// is only stored; the lower labels mirror the upper ones.
		newMaxPrice = maxPrice;
		newMinPrice = minPrice;
		newLastClosedPrice = lastClosedPrice;
		newLeftValues = new String[LineTimeRowNO];
		newRightValues = new String[LineTimeRowNO];
		// With 5 rows, max is 4 and ban is 2. Take max 10.20 and close 10.00: the step is 0.10,
		// the left labels are 10.20, 10.10, 10.00, 9.90, 9.80, and the right labels are 2.00%,
		// 1.00%, 0.00%, 1.00%, 2.00%. An odd row count fills every slot.
		int max = LineTimeRowNO - 1;
		int ban = max / 2;
		double tempL = (maxPrice - lastClosedPrice) / ban;
		for (int i = 0; i < newLeftValues.length; i++) {
			if (i < ban) {
				newLeftValues[i] = formatNumber(maxPrice - (i * tempL));
			} else if (ban == i) {
				newLeftValues[ban] = formatNumber(lastClosedPrice);
			} else {
				newLeftValues[i] = formatNumber(lastClosedPrice
						- ((i - ban) * tempL));
			}
		}
		// Each right label is written to its mirror slot at once. A close that is not positive
		// gets "0.00%" instead of a division by it.
		for (int i = 0, j = max, z = ban; i < ban; i++, j--, z--) {
			if (lastClosedPrice > 0) {
				newRightValues[i] = newRightValues[j] = new StringBuilder(
						String.valueOf(df.format(((z) * tempL * 100)
								/ lastClosedPrice))).append("%").toString();
			} else {
				newRightValues[j] = newRightValues[i] = "0.00%";
			}
		}
		newRightValues[ban] = "0.00%";
	}

	/**
	 * isHKStock is set in getData, so formatting depends on the symbol loaded last.
	 */
	protected String formatNumber(Number number) {
		return isHKStock ? UtilTool.formatHKNumber(number) : UtilTool
				.formatNumber(number);
	}

	/**
	 * Hands a finished load to the UI thread; type becomes arg1, which decides whether index data
	 * is copied too.
	 */
	public void doShow(int type) {
		Message m = new Message();
		m.what = SHOW_MIN;
		m.arg1 = type;
		timeHandler.sendMessage(m);
	}

	/**
	 * 在分时图更新所有数据之前，将分时中比较新的因子初始化。
	 * 
	 * @return void
	 */
	private void initMember() {
		// Fresh arrays are needed before a full reload, since the old ones may still be shared
		// with the drawn m* fields.
		newMaxPosition = -1;
		newLastClosedPrice = 0;
		newVolumes = new long[Units_Time];
		newTimesPrice = new double[Units_Time];
		newAveragesPrice = new double[Units_Time];
	}

	/**
	 * 更新指数信息时，将指数比较数据结构中比较新的因子初始化。
	 * 
	 * @return void
	 */
	private void initIndexMember() {
		// Resets index staging before a full index reload; CompareThread skips this and merges
		// into the existing arrays.
		tempIndexMaxPosition = 0;
		tempIndexMaxPoint = 0;
		tempIndexPoints = new double[Units_Time];
	}

	/**
	 * Fills the staging arrays from the beans, fills gaps forward, and computes axis bounds that
	 * are symmetric about the previous close. With initMember false, the new points are merged
	 * into the arrays already held, which is how incremental refreshes work.
	 */
	private void initInfos(List<TimingBean> list, boolean initMember) {
		// 将返回数据中时间点最多的值存在此处
		TimingBean tempBean = null;
		if (initMember) {
			initMember();
		}
		int temp = list.size();
		for (int i = 0; i < temp; i++) {
			tempBean = list.get(i);
			// 时间点
			int pointTmp = tempBean.getPoint();
			// The list must not be empty, because tempBean is read after the loop.
			if (pointTmp >= newMaxPosition) {
				newMaxPosition = pointTmp;
			}
			newTimesPrice[pointTmp] = tempBean.getPrice();
			newAveragesPrice[pointTmp] = tempBean.getAverage();
			newVolumes[pointTmp] = tempBean.getTurnoverVolume();
		}
		// The previous close comes from the last bean.
		double lastClosedPrice = tempBean.getPrevClosePrice();
		double maxPrice = UtilTool.toDouble(df.format(lastClosedPrice * 1.005));
		// Starts the minimum at a very large value so the first real point replaces it. The
		// maximum starts at close*1.005, so the range is never narrower than ±0.5%.
		double minPrice = 10000000;
		double maxVolume = 0;
		// Forward filling here lets a refresh that returns only later points still leave no gaps
		// up to newMaxPosition.
		for (int i = 0; i < newMaxPosition + 1; i++) {
			if (i > 0) {
				if (newTimesPrice[i] <= 0) {
					newTimesPrice[i] = newTimesPrice[i - 1];
				}
				if (newAveragesPrice[i] <= 0) {
					newAveragesPrice[i] = newAveragesPrice[i - 1];
				}
			} else {
				if (newTimesPrice[0] <= 0) {
					newTimesPrice[0] = lastClosedPrice;
				}
				if (newAveragesPrice[0] <= 0) {
					newAveragesPrice[0] = lastClosedPrice;
				}
			}
			// 去一天的最高值和最低值
			if (newTimesPrice[i] > maxPrice) {
				maxPrice = newTimesPrice[i];
			}
			if (newAveragesPrice[i] > maxPrice) {
				maxPrice = newAveragesPrice[i];
			}
			if (newTimesPrice[i] < minPrice) {
				minPrice = newTimesPrice[i];
			}
			if (newAveragesPrice[i] < minPrice) {
				minPrice = newAveragesPrice[i];
			}

			// 取一天中最大的成交量
			if (newVolumes[i] > maxVolume) {
				maxVolume = newVolumes[i];
			}
		}
		// Uses the larger distance from the close on either side. For example, a close of 10.00,
		// high 10.30 and low 9.85 give ±0.30, so 10.30 and 9.70.
		double temp1 = Math.abs(lastClosedPrice - minPrice);
		double temp2 = Math.abs(maxPrice - lastClosedPrice);
		double temp3 = Math.max(temp1, temp2);
		maxPrice = UtilTool.toDouble(formatNumber(lastClosedPrice + temp3));
		minPrice = UtilTool.toDouble(formatNumber(lastClosedPrice - temp3));
		// Both calls write only staging fields, so nothing is drawn until doShow is handled.
		computeTwoSideVolumes(maxVolume);
		computeTwoSidesValues(maxPrice, lastClosedPrice, minPrice);
	}

	/**
	 * 处于对比状态时获取指数分时数据并装入内存，返回是否初始化成功
	 */
	private int initIndexInfos(String date, boolean isWebData) {
		int result = INIT_INDEX_FAILURE;
		// 和股指成分
		if (isCompare) {
			// Runs only when comparing. A non-empty list resets the index staging and fills it,
			// and the returned flag becomes arg1 of SHOW_MIN.
			List<TimingBean> list = stockChartDao.getIndexTimings(compareCode,
					date, isWebData);
			if (list != null && list.size() > 0) {
				initIndexMember();
				initIndexMember(list);
				result = INIT_INDEX_SUCCESS;
			}
		}
		return result;
	}

	/**
	 * Loads index data for the overlay, first from local storage and then from the web when the
	 * network is up. Each successful load posts its own SHOW_MIN.
	 */
	class CompareThread implements Runnable {

		private String code;

		public CompareThread(String symbol) {
			code = symbol;
		}

		public void run() {
			// Uses indexDate, which the stock loading threads set, so the index data matches the
			// stock's trading day.
			List<TimingBean> list = stockChartDao.getIndexTimings(code,
					indexDate, false);
			if (list != null && list.size() > 0) {
				initIndexMember(list);
				doShow(INIT_INDEX_SUCCESS);
			}
			// Web data is merged over the local data without a reset, so the newer points
			// overwrite the older ones.
			if (UtilTool.checkNetworkState(context)) {
				list = stockChartDao.getIndexTimings(code, indexDate, true);
				if (list != null && list.size() > 0) {
					initIndexMember(list);
					doShow(INIT_INDEX_SUCCESS);
				}
			}
			// Only the last list tried decides failure; a local hit followed by an empty web reply
			// still posts Compare_Failure.
			if (list == null || list.size() == 0) {
				// 获取指数信息失败
				timeHandler.sendEmptyMessage(Compare_Failure);
			}
		}
	}

	/**
	 * Fetches the points after the latest one held and merges them. If the reply belongs to
	 * another trading day, it reloads the whole day instead.
	 */
	class RefreshThread implements Runnable {
		@Override
		public void run() {
			// mMaxPosition is -1 before any data arrives, so 0 is sent to ask for the whole day.
			int maxPosition = mMaxPosition;
			if (maxPosition < 0) {
				maxPosition = 0;
			}
			List<TimingBean> list = stockChartDao.getTimingsFromWeb(mCode,
					maxPosition, isOption);
			if (list != null && !list.isEmpty()) {
				// A whole-day request defines the trading day that later replies are checked
				// against.
				if (maxPosition == 0) {
					indexDate = UtilTool.substring(list.get(0).getTradingDay(),
							0, 10);
				}
				// Same day: the reply is merged into the current staging arrays.
				if (indexDate != null
						&& indexDate.equals(UtilTool.substring(
								list.get(0).getTradingDay(), 0, 10))) {
					dealTimingList(list, false);
				} else {
					// Another day after an incremental request: the whole new day is fetched
					// before rebuilding.
					if (maxPosition != 0) {
						// -------- 重新获取今天的数据 --------
						list = stockChartDao.getTimingsFromWeb(mCode,
								0, isOption);
					}
					dealTimingList(list, true);
				}
			} else if (isNoData) {
				timeHandler.sendEmptyMessage(SHOW_NODATA);// --- 股票停盘 ---
			}
		}

		/**
		 * Calls doShow even for an empty list; the UI then copies whatever the staging fields
		 * hold.
		 */
		private void dealTimingList(List<TimingBean> timingList,
				boolean initMember) {
			int type = INIT_INDEX_FAILURE;
			if (timingList != null && !timingList.isEmpty()) {
				indexDate = UtilTool.substring(timingList.get(0)
						.getTradingDay(), 0, 10);
				initInfos(timingList, initMember);
				type = initIndexInfos(indexDate, true);
			}
			doShow(type);
		}
	}

	/**
	 * Must be called before any refresh, since it sets context and stockChartDao, which the
	 * threads use.
	 */
	public void getData(Context ctx, String code) {
		context = ctx;
		SharedPreferences share = ctx.getSharedPreferences(
				Preference.Pref_Match, Context.MODE_PRIVATE);
		// Takes the first 10 characters of the stored date, or today's short date when none is
		// stored; ChartThread prefers this over the quote's trading day.
		nowDate = share.getString(Preference.Match_Date, "");
		nowDate = UtilTool.substring(nowDate, 0, 10);
		if (UtilTool.isNull(nowDate)) {
			nowDate = UtilTool.formatShortDate(new Date());
		}
		String symbol = UtilTool.toString(code);
		// Must come before initArray, which reads isHKStock to choose the slot count.
		isHKStock = StockTool.isHKStock(symbol);
		// Per-minute arrays are reallocated only on first use or after an empty load, so a second
		// call for a loaded chart changes nothing.
		if (mCode == null || isNoData) {
			initArray();
		}
		// 判断股票是否已经退市
		if (OpeStock.isDelist(symbol)) {
			// A delisted symbol gets no DAO and no loading thread.
			delist();// 退市
		} else {
			stockChartDao = new StockChartImpl(ctx);
			if (!doingFresh) {
				if (mCode == null || isNoData) {
					mCode = symbol;
					isOption = OpeStock.isOptional(symbol);
					if (UtilTool.isIndex(symbol)) {
						isStock = false;
					} else {
						// Stock prefixes map to their comparison index; any other prefix leaves
						// compareCode unset.
						if (symbol.startsWith("SH6")) {
							// 股票对应的指数代号
							compareCode = "SH000001";
						} else if (symbol.startsWith("SZ30")) {
							compareCode = "SZ399006";
						} else if (symbol.startsWith("SZ0")) {
							compareCode = "SZ399001";
						} else if (symbol.startsWith("HK")) {
							compareCode = "HKHSI";
						}
					}

					// 初始化刷新的时候的的样式
					timeHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
					// Resource row counts and the upper panel are set up on the calling thread
					// before ChartThread starts computing labels.
					initContext(ctx);
					new Thread(new ChartThread(symbol)).start();
				}
			}
		}
	}

	/**
	 * 停止Handler中的定时刷新
	 * 
	 * @return void
	 */
	public void stopRefresh() {
		// Without this the runnable would keep posting itself every 30 s.
		handler.removeCallbacks(runnable);
	}

	/**
	 * Sets the market from the code prefix, then applies the market's volume setting.
	 */
	public void setTiming(String code) {
		mMarket = GetMarket(code);
		checkParam();
	}

	/**
	 * HK (market 3) uses 10 for VolumeNO; other markets keep the current value.
	 */
	public void checkParam() {
		if (mMarket == 0) {
			mMarket = GetMarket(mCode);
		}
		if (mMarket == 3) {
			if (VolumeNO != 10) {
				VolumeNO = 10;
			}
		}
	}

	/**
	 * Runs the first check at once; later checks follow every 30 s.
	 */
	public void beginRefresh() {
		handler.post(runnable);
	}

	/**
	 * A manual refresh from the refresh text. It is ignored for delisted symbols, and it shows
	 * progress again when the last load was empty.
	 */
	public void refreshOnce() {
		if (!isDelist) {
			if (isNoData) {
				timeHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
				hideRefresh();
			}
			// Takes the trading day from the index quote so that RefreshThread's date check
			// compares with it.
			QuoteBean quote = OpeOption.getOptionOpe(context).getIndexQuote();
			if (quote != null) {
				String date = UtilTool.substring(quote.getTradingDay(), 0, 10);
				indexDate = date;
			}
			new Thread(new RefreshThread()).start();
		}
	}

	/**
	 * 退市
	 * */
	private void delist() {
		timeHandler.sendEmptyMessage(DELIST);
	}

	/**
	 * Reads resources through the context field, so getData must have set it first.
	 */
	private void initContext(Context ctx) {
		Resources res = context.getResources();
		initUpperPanel(ctx);
		// These replace the default row counts; the label arrays built later take their sizes from
		// them.
		LineTimeRowNO = res.getInteger(R.integer.timing_price_row_no);
		LineVolumeRowNO = res.getInteger(R.integer.timing_volume_row_no);
		VolumeNO = res.getInteger(R.integer.timing_price_volume_no);
		averageString = res.getString(R.string.averagevalue);
		if (isHKStock) {
			timesTexts = res.getStringArray(R.array.minute_hk_texts);
		} else {
			timesTexts = res.getStringArray(R.array.minute_texts);
		}
		
		refreshText = (TextView) findViewById(R.id.timing_chart_refresh);
		refreshText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshOnce();
			}
		});
	}

	/**
	 * For an index, the compare box is hidden and comparing is turned off. For a stock, the box
	 * and index label are named after the index chosen by the same prefixes as in getData. mCode
	 * must already be set.
	 */
	private void initUpperPanel(Context ctx) {
		if (isStock == false) {
			this.priceString = "点位:";
			hideCompareCheckBox();
			if (price_char != null) {
				price_char.setText("点位");
			}
			isCompare = false;
		} else {
			this.priceString = "价格:";
			if (compareCheck != null) {
				if (mCode.startsWith("SH6")) {
					compareCheck.setText("上证指数");
					index_char.setText("上证指数");
				} else if (mCode.startsWith("SZ30")) {
					compareCheck.setText("创业板指");
					index_char.setText("创业板指");
				} else if (mCode.startsWith("HK")) {
					compareCheck.setText("恒生指数");
					index_char.setText("恒生指数");
				} else if (mCode.startsWith("SZ0")) {
					compareCheck.setText("深证成指");
					index_char.setText("深证成指");
				}
			}
		}
	}

	protected void showRefresh() {
		if (refreshText != null) {
			refreshText.setVisibility(View.VISIBLE);
		}
	}

	protected void hideRefresh() {
		if (refreshText != null) {
			refreshText.setVisibility(View.GONE);
		}
	}

	private void showIndexPic() {
		if (index_char != null) {
			index_char.setVisibility(View.VISIBLE);
		}
		if (index_pic != null) {
			index_pic.setVisibility(View.VISIBLE);
		}
	}

	private void hideIndexPic() {
		if (index_char != null) {
			index_char.setVisibility(View.INVISIBLE);
		}
		if (index_pic != null) {
			index_pic.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示股指对比按钮以及股指对应的颜色
	 */
	private void showMinUpperPic(int type) {
		showPricePic();
		// Only a stock with a compare box gets the comparison control; indices only get the price
		// labels.
		if (compareCheck != null && mCode != null && isStock) {
			// The listener is attached before setChecked, so a change of checked state below
			// triggers a comparison or ends one.
			compareCheck
					.setOnCheckedChangeListener(new OnIndexCheckedChangeListener());
			showCompareCheckBox();
			if (type == INIT_INDEX_SUCCESS) {
				compareCheck.setChecked(true);
				showIndexPic();
			} else {
				isCompare = false;
				compareCheck.setChecked(false);
				hideIndexPic();
			}
		}
	}

	/**
	 * Ticking sets isCompare before compareWithIndex, so the index loads that follow will run.
	 */
	class OnIndexCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				isCompare = true;
				compareWithIndex(mCode, true);
			} else {
				compareWithIndex(mCode, false);
			}
		}
	}

	private void hideCompareCheckBox() {
		if (compareCheck != null) {
			compareCheck.setVisibility(View.GONE);
		}
	}

	private void showCompareCheckBox() {
		if (compareCheck != null) {
			compareCheck.setVisibility(View.VISIBLE);
			compareCheck.setClickable(true);
		}
	}

	protected void hidePricePic() {
		if (price_char != null) {
			price_char.setVisibility(View.INVISIBLE);
		}
		if (price_pic != null) {
			price_pic.setVisibility(View.INVISIBLE);
		}
		if (average_char != null) {
			average_char.setVisibility(View.INVISIBLE);
		}
		if (average_pic != null) {
			average_pic.setVisibility(View.INVISIBLE);
		}
	}

	protected void showPricePic() {
		if (price_char != null) {
			price_char.setVisibility(View.VISIBLE);
		}
		if (price_pic != null) {
			price_pic.setVisibility(View.VISIBLE);
		}
		if (average_char != null) {
			average_char.setVisibility(View.VISIBLE);
		}
		if (average_pic != null) {
			average_pic.setVisibility(View.VISIBLE);
		}
	}

	private boolean isHKStock = false;

	/**
	 * Sizes every per-minute array, and rects, to Units_Time. For HK, Units_Time becomes 330 and
	 * stays 330 for later calls on this view.
	 */
	private void initArray() {
		if (isHKStock) {
			Units_Time = 330;
		}
		mTimesPrice = new double[Units_Time];
		newTimesPrice = new double[Units_Time];
		mAveragesPrice = new double[Units_Time];
		newAveragesPrice = new double[Units_Time];
		mVolumes = new long[Units_Time];
		newVolumes = new long[Units_Time];
		indexPoints = new double[Units_Time];
		tempIndexPoints = new double[Units_Time];
		rects = new Rect[Units_Time];
	}

	/**
	 * One rectangle per minute slot, allocated together with the data arrays.
	 */
	protected Rect[] rects;

	/**
	 * The first load. It chooses a path from the index quote's dealing state, and any path whose
	 * result is doFresh turns on the periodic refresh.
	 */
	class ChartThread implements Runnable {
		private String threadCode;

		public ChartThread(String code) {
			threadCode = code;
		}

		/**
		 * The result of the chosen loading path, which decides whether refreshing is enabled.
		 */
		private int type;

		@Override
		public void run() {
			// Skips loading when the view was detached before the thread ran.
			if (!Thread.currentThread().isInterrupted() && mIsShow) {
				// 取得指数报价信息
				QuoteBean quote = OpeOption.getOptionOpe(context)
						.getIndexQuote();
				if (quote != null) {
					String state = quote.getDealState();
					if (state == null) {
						state = "0";
					}
					String date = UtilTool.substring(quote.getTradingDay(), 0,
							10);
					// When the quote's trading day differs from the stored date, the stored date
					// is used for indexDate.
					if (!date.equals(nowDate)) {
						date = nowDate;
					}
					indexDate = date;
					// Dealing states "6" and "2" build an empty chart from the stock quote. All
					// other states load minute data.
					if ("6".equals(state) || "2".equals(state)) {
						// 将每分钟的格子定下来
						type = doUnopenAndCallauction(threadCode);
					} else {
						// 获取走势图信息。
						type = doOpen(threadCode, state, date, isOption);
					}
				} else {
					type = doNoQuote(threadCode);
				}
			}
			// Only doFresh enables refreshing; the runnable checks couldRefresh on every tick.
			if (StockChartConstant.doFresh == type) {
				couldRefresh = true;
			}
		}

		/**
		 * 如果当前的状态处于未开和集合竞价阶段，则需要向WebService请求报价数据，然后将数据装入成型
		 * 
		 * @param threadCode
		 * @return int
		 */
		private int doUnopenAndCallauction(String threadCode) {
			// Builds an empty chart around the previous close when the stock is in state "6", "2"
			// or "1". Otherwise it shows no data and stops refreshing.
			int result = StockChartConstant.doFresh;
			// 取得股票信息
			QuoteBean quote = stockChartDao.getQuote(threadCode);
			if (quote != null) {
				// 股票所处的阶段
				String state = quote.getDealState();
				// 非停盘周期
				if ("6".equals(state) || "2".equals(state) || "1".equals(state)) {
					// Price bounds are ±1% of the close, for example 9.90 to 10.10 for a close of
					// 10.00.
					double lastClosedPrice = quote.getPrevClosePrice();
					// 以1.01的幅度显示
					double maxPrice = UtilTool.toDouble(formatNumber(lastClosedPrice * 1.01));
					// 以0.99的幅度显示
					double minPrice = UtilTool.toDouble(formatNumber(lastClosedPrice * 0.99));
					// 以10.0的幅度显示
					double maxVolume = 10.0;
					initMember();
					computeTwoSidesValues(maxPrice, lastClosedPrice, minPrice);
					computeTwoSideVolumes(maxVolume);
					// arg1 is 0, that is INIT_INDEX_FAILURE, so no index data is copied. With
					// newMaxPosition at -1 no price is shown.
					timeHandler.sendEmptyMessage(SHOW_MIN);
				} else {
					// 停牌周期
					timeHandler.sendEmptyMessage(SHOW_NODATA);
					result = StockChartConstant.doNothing;
				}
			} else {
				// 停牌
				timeHandler.sendEmptyMessage(SHOW_NODATA);
				result = StockChartConstant.doNothing;
			}
			return result;
		}

		/**
		 * 
		 * 没有指数报价时，先从网络获取分时数据，取不到则从数据库中查找该股票的数据
		 * 
		 * @param threadCode
		 * @return int
		 */
		private int doNoQuote(String threadCode) {
			// Used when there is no index quote. It tries the web when connected, then the local
			// database, and shows no data if both are empty.
			int result = StockChartConstant.doFresh;
			List<TimingBean> timingList = null;
			// 判断网络是否已经连接上了
			if (UtilTool.checkNetworkState(context) == true) {
				timingList = stockChartDao.getTimingsFromWeb(threadCode,
						0, isOption);
			}
			// The database is also tried when the web returns nothing.
			if (timingList == null || timingList.isEmpty()) {
				timingList = stockChartDao.getTimingsFromDB(threadCode, null);
			}
			if (timingList == null || timingList.isEmpty()) {
				result = StockChartConstant.doNothing;
				// 显示停牌的图片
				timeHandler.sendEmptyMessage(SHOW_NODATA);
			} else {
				initInfos(timingList, true);
				indexDate = UtilTool.substring(timingList.get(0)
						.getTradingDay(), 0, 10);
				type = initIndexInfos(indexDate, true);
				doShow(type);
			}
			return result;
		}

		/**
		 * 如果是股票开盘的时候的对应的状态
		 * 
		 * @param threadCode
		 * @param state
		 * @param indexDate
		 * @param isWebData
		 * @return int
		 */
		private int doOpen(String threadCode, String state, String indexDate,
				boolean isWebData) {
			// pointMaxCount is the last slot of a full session, 239 or 329. State "3" uses 119 or
			// 149 instead.
			int isDoFresh = StockChartConstant.doFresh;
			int pointMaxCount;
			if (state.equals("3")) {
				if (isHKStock) {
					pointMaxCount = 149;
				} else {
					pointMaxCount = 119;
				}
			} else {
				if (isHKStock) {
					pointMaxCount = 329;
				} else {
					pointMaxCount = 239;
				}
			}
			// Option symbols try locally stored points first; other symbols always load from the
			// web.
			if (isOption) {
				List<TimingBean> timingList = stockChartDao.getTimingsFromDB(
						threadCode, indexDate);
				if (timingList == null || timingList.size() <= 0) {
					isDoFresh = doOpenNoLocalData(threadCode, pointMaxCount,
							indexDate, isWebData);
				} else {
					isDoFresh = doOpenWithLocalData(threadCode, timingList,
							pointMaxCount, indexDate);
				}
			} else {
				isDoFresh = doOpenNoLocalData(threadCode, pointMaxCount,
						indexDate, isWebData);
			}
			return isDoFresh;
		}

		/**
		 * 开市的时候， 数据库中存在数据
		 * 
		 * @param threadCode
		 * @param list
		 * @param pointMaxCount
		 * @param indexDate
		 * @return int
		 */
		private int doOpenWithLocalData(String threadCode,
				List<TimingBean> list, int pointMaxCount, String indexDate) {
			// Shows the stored points, then fetches web points after the last stored one and
			// merges them.
			int type = StockChartConstant.doFresh;
			TimingBean tmp = list.get(list.size() - 1);
			int result = tmp.getPoint();
			// The point of the last stored bean is treated as the latest. Once it reaches the
			// session's last slot, the stored data is complete and refreshing stays off.
			if (result >= pointMaxCount) {
				initInfos(list, true);
				type = initIndexInfos(indexDate, false);
				doShow(type);
				type = StockChartConstant.doNothing;
			} else {
				// The stored data is shown at once so the chart appears before the web request
				// finishes.
				initInfos(list, true);
				type = initIndexInfos(indexDate, false);
				doShow(type);
				// 继续刷新数据,从数据库的最后个数据点向后查询
				List<TimingBean> timingList = stockChartDao.getTimingsFromWeb(
						threadCode, result, true);
				if (timingList != null && !timingList.isEmpty()) {
					initInfos(timingList, false);
				}
				// The index is loaded again with web data after the merge, and the chart is shown
				// a second time.
				type = initIndexInfos(indexDate, true);
				doShow(type);
				type = StockChartConstant.doFresh;
			}
			return type;

		}

		/**
		 * 当开市的时候， 本地数据库没有数据的时候，从网络中获取数据。如果网络中数据为空，那么继续进行刷新操作。添加了
		 * 股票在开市的时间点小于分时点中的最大时间点，如果小于那么允许继续进行刷新操作
		 * 
		 * @param threadCode
		 * @param pointMaxCount
		 * @param indexDate
		 * @param isWebData
		 * @return int
		 */
		private int doOpenNoLocalData(String threadCode, int pointMaxCount,
				String indexDate, boolean isWebData) {
			int type;
			type = StockChartConstant.doFresh;
			// Loads the whole day from the web. An empty reply falls back to the stock quote to
			// decide between an empty chart and no data.
			List<TimingBean> list = stockChartDao.getTimingsFromWeb(threadCode,
					0, isOption);
			if (list == null || list.isEmpty()) {
				// 股票的状态
				String state = "";
				// 首先对数据中的股票快照获取，从而获取股票的最新状态
				QuoteBean quote = stockChartDao.getQuote(threadCode);
				// 股票处于的阶段
				if (quote != null) {
					state = quote.getDealState();
					stockState = state;
				}
				// 非停盘周期
				if ("5".equals(state) || "6".equals(state) || "2".equals(state)
						|| "1".equals(state)) {
					// quote is non-null here, because without a quote the state stays "" and the
					// branch above is not taken.
					double lastClosedPrice = quote.getPrevClosePrice();
					// 以1.01的幅度显示
					double maxPrice = UtilTool.toDouble(formatNumber(lastClosedPrice * 1.01));
					// 以0.99的幅度显示
					double minPrice = UtilTool.toDouble(formatNumber(lastClosedPrice * 0.99));
					// 以10.0的幅度显示
					double maxVolume = 10.0;
					initMember();
					computeTwoSidesValues(maxPrice, lastClosedPrice, minPrice);
					computeTwoSideVolumes(maxVolume);
					// 显示当前界面
					doShow(INIT_INDEX_FAILURE);
				} else {
					// 停牌周期
					timeHandler.sendEmptyMessage(SHOW_NODATA);
					type = StockChartConstant.doNothing;
				}
			} else {
				// 只要取到数据，则显示，显示当前界面
				initInfos(list, true);
				int lastTime = initIndexInfos(indexDate, true);
				doShow(lastTime);
				// 取分时数据中的最新的数据点，如果最新的数据点小于屏幕中
				// 所能显示数据点的最多的个数时，启动刷新
				int point = list.get(list.size() - 1).getPoint();
				// Refreshing stops once the last returned point reaches the session's last slot.
				// For example, point 239 for a 240-slot day.
				if (point >= pointMaxCount) {
					type = StockChartConstant.doNothing;
				} else {
					type = StockChartConstant.doFresh;
				}
			}
			return type;
		}
	}

}
