package com.daldafen.stock.ui.chart;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.kline.DataLineDouble;
import com.daldafen.stock.bean.kline.KDJ;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.factor.StockRightFactor;
import com.daldafen.stock.tool.UtilTool;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 分时图 + 日K/周K/月K 视图
 */
public class KlineChart extends RelativeLayout {
	/**
	 * Milliseconds in one day; getDate(long) multiplies a day offset by it, so offset 1 becomes
	 * 86400000 ms after the epoch.
	 */
	private static long MSEC_EVERYDAY = 86400000;

	private Context mContext;

	// inderInfos 1-8 分别为最高，最低，开盘，收盘，成交量，ma1，ma2，ma3
	protected double[][] tempDayInfos;
	private String[] tempDates;
	/**
	 * Macd数据
	 */
	private double[][] tempMacds, defaultMacds;
	/**
	 * Kdj数据
	 */
	private double[][] tempKdjs, defaultKdjs;
	private double[][] tempWrs, defaultWrs;
	private double[][] tempDmis, defaultDmis;
	protected double[] tempObvs, defaultObvs;
	protected double[][] tempRsis, defaultRsis;

	/**
	 * 换手率
	 */
	private double[] tempHsls;
	// 涨跌幅
	private double[] tempZdf;
	// 涨跌额
	private double[] tempZde;
	/**
	 * 复权用的
	 */
	private double[][] tempRightInfos;
	private String[] tempRightStates;

	protected boolean isPreRight;

	/**
	 * 除权 之后 的 涨幅 和 涨跌额
	 */
	private double[] tempRightZdf, tempRightZde;

	/**
	 * 复权信息
	 */
	private List<StockRightBean> rights;
	/**
	 * 前复权因子
	 */
	private List<StockRightFactor> rightFactors;

	/**
	 * 图形type,k线周期,K\W\M\5\15\30\60
	 */
	protected String chartType;

	/** 返回的数据集后台进行处理 */
	protected Handler klineHandler;

	/** 是否是港股 */
	private boolean isHKStock;


	private int type;

	/** 数据库操作类 */
	private StockChartDao stockChartDao;
	/** K线数据 */
	private List<KlineBean> klineList;
	/** 一屏数据的单位 */
	protected int Units_DayK;
	protected int location;
	final DecimalFormat df;
	protected boolean mIsDraw, isOption;

	/** 是否加载完所有数据 */
	boolean hasAll;

	protected int imgRightLocation;


	/**
	 * 将数据扩展(注意最后一天的点)
	 * 
	 * @param klineInfo
	 */

	private boolean expandInfos(List<KlineBean> klineInfo) {
		boolean dataIntegerity = true;

		int size = klineInfo.size();

		// Row 0's length is taken as the cached bar count, so every temp array must already exist
		// with matching length before this is called.
		int num = tempDayInfos[0].length;

		KlineBean klineBean;
		// 画布天数
		int days =size +num;
	

		// 将已有数据存在现在的临时数据中 需要进行缓存
		double[][] temp_dayInfos, temp_rightInfos;
		double[][] temp_macds, temp_kdjs;
		double[] temp_hsls, temp_zdf, temp_rightZdf, temp_zde, temp_rightZde;
		String[] temp_dates, temp_rightStates;

		temp_dayInfos = tempDayInfos;
		temp_rightInfos = tempRightInfos;
		temp_dates = tempDates;
		temp_rightStates = tempRightStates;
		temp_macds = tempMacds;
		temp_kdjs = tempKdjs;
		temp_hsls = tempHsls;
		temp_zdf = tempZdf;
		temp_rightZdf = tempRightZdf;
		temp_zde = tempZde;
		temp_rightZde = tempRightZde;
	

		// 给临时数据重新分配空间
		tempDayInfos = new double[8][days];
		tempRightInfos = new double[8][days];
		tempDates = new String[days];
		tempRightStates = new String[days];

		tempMacds = new double[3][days];
		defaultMacds = new double[3][days];
		tempKdjs = new double[3][days];
		defaultKdjs = new double[3][days];
		tempWrs = new double[2][days];
		defaultWrs = new double[2][days];
		tempDmis = new double[4][days];
		defaultDmis = new double[4][days];

		tempObvs = new double[days];
		defaultObvs = new double[days];
		tempRsis = new double[3][days];
		defaultRsis = new double[3][days];

		tempHsls = new double[days];
		tempZde = new double[days];
		tempZdf = new double[days];
		tempRightZde = new double[days];
		tempRightZdf = new double[days];

		// 最后的数据放最后，新数据放前面
		for (int i = 0; i < num; i++) {
			tempDayInfos[0][size + i] = temp_dayInfos[0][i];
			tempDayInfos[1][size + i] = temp_dayInfos[1][i];
			tempDayInfos[2][size + i] = temp_dayInfos[2][i];
			tempDayInfos[3][size + i] = temp_dayInfos[3][i];
			tempDayInfos[4][size + i] = temp_dayInfos[4][i];
			tempDayInfos[5][size + i] = temp_dayInfos[5][i];
			tempDayInfos[6][size + i] = temp_dayInfos[6][i];
			tempDayInfos[7][size + i] = temp_dayInfos[7][i];
			tempDates[size + i] = temp_dates[i];
			tempMacds[0][size + i] = temp_macds[0][i];
			tempMacds[1][size + i] = temp_macds[1][i];
			tempMacds[2][size + i] = temp_macds[2][i];

			defaultMacds[0][size + i] = temp_macds[0][i];
			defaultMacds[1][size + i] = temp_macds[1][i];
			defaultMacds[2][size + i] = temp_macds[2][i];
			tempKdjs[0][size + i] = temp_kdjs[0][i];
			tempKdjs[1][size + i] = temp_kdjs[1][i];
			tempKdjs[2][size + i] = temp_kdjs[2][i];
			defaultKdjs[0][size + i] = temp_kdjs[0][i];
			defaultKdjs[1][size + i] = temp_kdjs[1][i];
			defaultKdjs[2][size + i] = temp_kdjs[2][i];
				tempRightInfos[0][size + i] = temp_rightInfos[0][i];
				tempRightInfos[1][size + i] = temp_rightInfos[1][i];
				tempRightInfos[2][size + i] = temp_rightInfos[2][i];
				tempRightInfos[3][size + i] = temp_rightInfos[3][i];
				tempRightInfos[4][size + i] = temp_rightInfos[4][i];

				tempRightInfos[5][size + i] = temp_rightInfos[5][i];
				tempRightInfos[6][size + i] = temp_rightInfos[6][i];
				tempRightInfos[7][size + i] = temp_rightInfos[7][i];

			tempRightStates[size + i] = temp_rightStates[i];
			tempHsls[size + i] = temp_hsls[i];
			tempZdf[size + i] = temp_zdf[i];
			tempZde[size + i] = temp_zde[i];
			tempRightZdf[size + i] = temp_rightZdf[i];
			tempRightZde[size + i] = temp_rightZde[i];
		}
		// 将除权除息情况更新到当前数据（为了绘图）
		if (chartType.equals(ChartType.WEEK)	|| chartType.equals(ChartType.MONTH))
			repairKlinesRightState(klineInfo);

		if (!UtilTool.isExtNull(klineInfo)) {
			// k walks klineInfo forward while j fills the arrays backward, so the list order is
			// reversed on the chart.
			for (int k = 0, j = size - 1; k < size && j >= 0; k++, j--) {

				klineBean = klineInfo.get(k);
				// 设置不复权数据
				tempDayInfos[0][j] = klineBean.getHighPrice();
				tempDayInfos[1][j] = klineBean.getLowPrice();
				tempDayInfos[2][j] = klineBean.getOpenPrice();
				tempDayInfos[3][j] = klineBean.getClosePrice();
				tempDayInfos[4][j] = klineBean.getTurnoverVolume();

				//////////////// 此点 为 MA1 MA2 MA3
				tempDayInfos[5][j] = klineBean.getMa1();
				tempDayInfos[6][j] = klineBean.getMa2();
				tempDayInfos[7][j] = klineBean.getMa3();

				tempMacds[0][j] = klineBean.getDif();
				tempMacds[1][j] = klineBean.getDea();
				tempMacds[2][j] = klineBean.getMacd();
				defaultMacds[0][j] = klineBean.getDif();
				defaultMacds[1][j] = klineBean.getDea();
				defaultMacds[2][j] = klineBean.getMacd();

				tempKdjs[0][j] = klineBean.getK();
				tempKdjs[1][j] = klineBean.getD();
				tempKdjs[2][j] = klineBean.getJ();

				defaultKdjs[0][j] = klineBean.getK();
				defaultKdjs[1][j] = klineBean.getD();
				defaultKdjs[2][j] = klineBean.getJ();

				tempHsls[j] = klineBean.getTurnoverRate();
				tempDates[j] = klineBean.getTradingDay();
				tempRightStates[j] = klineBean.getCqcx();

				// Price rows 0-3 of the right-adjusted series are rescaled by the pre-right
				// factors. Rows 5-7 are left for the MA pass after this loop.
				if (isPreRight && !UtilTool.isExtNull(rightFactors)) {
					tempRightInfos[0][j] = computePreRightPrice(klineBean.getHighPrice(),tempDates[j], 0);
					tempRightInfos[1][j] = computePreRightPrice(klineBean.getLowPrice(),tempDates[j], 1);
					tempRightInfos[2][j] = computePreRightPrice(klineBean.getOpenPrice(),tempDates[j], 2);
					tempRightInfos[3][j] = computePreRightPrice(klineBean.getClosePrice(),tempDates[j], 3);

					tempRightInfos[4][j] = tempDayInfos[4][j];
				} else {
					tempRightInfos[0][j] = tempDayInfos[0][j];
					tempRightInfos[1][j] = tempDayInfos[1][j];
					tempRightInfos[2][j] = tempDayInfos[2][j];
					tempRightInfos[3][j] = tempDayInfos[3][j];
					tempRightInfos[5][j] = tempDayInfos[5][j];
					tempRightInfos[6][j] = tempDayInfos[6][j];
					tempRightInfos[7][j] = tempDayInfos[7][j];
					tempRightInfos[4][j] = tempDayInfos[4][j];
				}

				double zde = klineBean.getZde();
		

				tempZde[j] = zde;
				// Percent change against the previous close, recovered as close minus change. For
				// example, close 11 and change 1 gives 1*100/10 = 10. A change equal to the close
				// divides by zero.
				tempZdf[j] = tempZde[j] * 100	/ (tempDayInfos[3][j] - tempZde[j]);
		
				// Fills slot j+1 from the right-adjusted closes at j+1 and j. On the last pass j+1
				// equals size, which is the first cached bar.
				tempRightZde[j + 1] = tempRightInfos[3][j + 1]- tempRightInfos[3][j];
				tempRightZdf[j + 1] = tempRightZde[j + 1] * 100	/ tempRightInfos[3][j];
	

			}
			if (isPreRight && !UtilTool.isExtNull(rightFactors)) {
				// Runs after all right-adjusted closes are set, because calculateMA reads closes
				// at i and below. The 5/10/20 periods match rows 5, 6 and 7.
				for (int i = size - 1; i >= 0; i--) {
					// 开始计算ma
		
					tempRightInfos[5][i] = Double.parseDouble(df	.format(calculateMA(i, 5)));
					tempRightInfos[6][i] = Double.parseDouble(df	.format(calculateMA(i, 10)));
					tempRightInfos[7][i] = Double.parseDouble(df	.format(calculateMA(i, 20)));
	
				}
			}

			getFtData();// 获取指标数据

			clearSave();
		}
		return dataIntegerity;
	}

	/**
	 * Overwrites only the first temp.num KDJ slots, rounded through df. Later slots keep their
	 * previous values.
	 */
	private void GetKdj(DataLineDouble ddl) {
		KDJ kdj=new KDJ(ddl);
		KDJ.KDJResult temp=kdj.GetKDJ();
		for(int i=0;i<temp.num;i++){
			tempKdjs[0][i]=Double.parseDouble(df.format(temp.k.Get(i).value));
			tempKdjs[1][i]=Double.parseDouble(df.format(temp.d.Get(i).value));
			tempKdjs[2][i]=Double.parseDouble(df.format(temp.j.Get(i).value));
		}
	}
	/**
	 * 将除权除息情况更新到当前数据（为了绘图）
	 * 
	 * @param klineInfo
	 */
	private void repairKlinesRightState(List<KlineBean> klineInfo) {
		if (UtilTool.isExtNull(klineInfo) || UtilTool.isExtNull(rights))
			return;
		int rightSize = rights.size();
		int size = klineInfo.size();
		int offset = klineInfo.get(0).getPoint();// 这里是时间点，不是偏移量
		// Each modifyRight call searches below index and returns where it stopped. Adopting that
		// value keeps later entries from rescanning bars already passed.
		int index = size;
		String state = ChartType.CQCX_NO;
		StockRightBean right = null;
		// 先将状态都改成无状态
		for (int l = 0; l < size; l++) {
			klineInfo.get(l).setCqcx(ChartType.CQCX_NO);
		}
		for (int i = rightSize - 1; i >= 0; i--) {
			right = rights.get(i);
			if (right.getPoint() > offset)
				break;
			// A circulating-share change marks XR, or DR when cash or allotment is also present.
			// Cash or allotment alone marks XD.
			if (right.getLtgfbdbl() > 0) {
				state = ChartType.CQCX_XR;
				if (right.getXjhl() > 0 || right.getPgjg() > 0)
					state = ChartType.CQCX_DR;
			} else {
				if (right.getXjhl() > 0 || right.getPgjg() > 0)
					state = ChartType.CQCX_XD;
			}
			int temp = modifyRight(klineInfo, right.getPoint(), index, state);
			if (temp > 0)
				index = temp;
		}
	}

	/**
	 * Scans bars downward from index-1. An exact point match takes the state. The first bar with a
	 * later point takes it only if it is in the same week or month, or for day charts under the
	 * next-bar check. Returns the stop index, or -1 if nothing stopped the scan.
	 */
	private int modifyRight(List<KlineBean> klineInfo, int point, int index,
			String state) {
		int point2, i = index - 1;
		for (; i >= 0; i--) {
			point2 = klineInfo.get(i).getPoint();
			if (point2 == point) {
				klineInfo.get(i).setCqcx(state);
				break;
			}
			if (point2 > point) {
		
				// 处理转未来
				String date1 = UtilTool.formatTimeOffset2Date(point);
				String date2 = UtilTool.formatTimeOffset2Date(point2);
					if (chartType.equals(ChartType.WEEK)
							&& isSameWeek(date1, date2))
						klineInfo.get(i).setCqcx(state);
					if (chartType.equals(ChartType.MONTH)
							&& isSameMonth(date1, date2))
						klineInfo.get(i).setCqcx(state);
				if (chartType.equals(ChartType.DAY)) {
					if (i < klineInfo.size() - 1) {
						int point3 = klineInfo.get(i + 1).getPoint();
						if (point > point3)
							klineInfo.get(i).setCqcx(state);
					}
				}
				break;
			}
		}

		return i;
	}

	/**
	 * 发送除权后 显示图标的位置消息
	 */
	private void sendShowExcludeRightMessage() {
		int location = tempDayInfos[0].length - 1;
		Message msg = new Message();
		msg.what = 3;
		// Visible window for the ex-right icon. With 100 bars, imgRightLocation 10 and Units_DayK
		// 60, arg1 is 99-10-60+1 = 30 and arg2 is 89.
		msg.arg1 = location - imgRightLocation - Units_DayK + 1;
		msg.arg2 = location - imgRightLocation;
		klineHandler.sendMessage(msg);
	}

	public boolean hasDraw() {
		return mIsDraw;
	}

	/**
	 * 前复权时指标状态特殊处理
	 */
	private void specialIndexStateWhenPreright() {
	}

	/**
	 * 发送放大 缩小 十字线 等消息
	 * 
	 * @param what
	 * @param value
	 */
	private void sendZoomUnMessage(int what, int value) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = value;
		klineHandler.sendMessage(msg);
	}


	/**
	 * 
	 * @return 返回当前 K线 显示的单位
	 */
	public int getCurrentKlineViewNO() {
		return Units_DayK;
	}

	/**
	 * 将日期转换格式
	 * 
	 * @param dateTime
	 * @return
	 */
	private Date getDate(String dateTime) {
		// Returns null for empty text and also when the text is not yyyy-MM-dd, since the
		// ParseException is swallowed.
		Date date = null;
		if (TextUtils.isEmpty(dateTime)) {
			return null;
		}
		try {
			SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
			date = sim.parse(dateTime);
		} catch (ParseException e) {

		}
		return date;
	}

	/**
	 * 
	 * @param point
	 *            天数偏移量
	 */
	private Date getDate(long point) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

		Date date = new Date(MSEC_EVERYDAY * point);
		// The formatted string is discarded; the returned Date is the raw offset times one day.
		sf.format(date);
		return date;
	}

	/**
	 * 
	 * @param date
	 *            需要判断的日期
	 * @param aim
	 *            比较的日期
	 * @return 362 before, 363 after, 364 equal
	 */
	private int checkDate(Date date, Date aim) {
		if (date == null || aim == null)
			return 362;
		/**
		 * 这里加上大量判断，供实际所用，所以需要判断的因素就多的很
		 * 如今年第一个月周天已经过了 但是还没有到下个周日 这时候就属于 今年第一个周，但是date的年份还是上一年 就会把今年显示到了去年labels上
		 * 还有类似的问题 上月最后一周可能包含本月的几天，但date还是未到本月 因为是一周的第一天 也会把本月显示到了上月labels上
		 */
		date.setHours(8);
		aim.setHours(8);

		switch (type) {
		case 359:
			// /判断是否同一天
			if (date.getYear() == aim.getYear()
					&& date.getMonth() == aim.getMonth()
					&& date.getDate() == aim.getDate())
				return 364; // equal
			else if (date.before(aim))
				return 362;// before
			else
				return 363;// after

		case 360:
			if (date.getYear() == aim.getYear()) {
				// A December date whose week of year is 1 belongs to next year's first week, so it
				// counts as after a December aim in an earlier week.
				if (date.getMonth() == 11) {
					// 处理12月的问题
					if (aim.getMonth() < 11)
						return 363;
					else {
						Calendar cal = Calendar.getInstance();
						cal.setFirstDayOfWeek(Calendar.MONDAY);
						cal.setTime(date);
						int weekBeforeYear = cal.get(Calendar.WEEK_OF_YEAR);
						cal.setTime(aim);
						int weekAfterYear = cal.get(Calendar.WEEK_OF_YEAR);
						// 这个逻辑一般为次年第一周的时间戳比较
						if (weekBeforeYear == 1 && weekAfterYear != 1)
							return 363;
						return 364;
					}
				}
				Calendar cal = Calendar.getInstance();
				cal.setFirstDayOfWeek(Calendar.MONDAY);
				cal.setTime(date);
				int weekBeforeYear = cal.get(Calendar.WEEK_OF_YEAR);
				cal.setTime(aim);
				int weekAfterYear = cal.get(Calendar.WEEK_OF_YEAR);
				if (weekBeforeYear < weekAfterYear)
					return 362;// before

				else if (weekBeforeYear == weekAfterYear)
					return 364; // equal
				else
					return 363;// after

			}
			// 如果相差为1 ,date的年要比aim的年要大这个逻辑为aim为去年的 12月 最后一天/周
			if (date.getYear() - aim.getYear() == 1 && aim.getMonth() == 11) {
				Calendar cal = Calendar.getInstance();
				cal.setFirstDayOfWeek(Calendar.MONDAY);
				cal.setTime(date);
				int weekBeforeYear = cal.get(Calendar.WEEK_OF_YEAR);
				cal.setTime(aim);
				int weekAfterYear = cal.get(Calendar.WEEK_OF_YEAR);
				if (weekBeforeYear == weekAfterYear)
					return 364;
				else
					return 363;
			}

			// 如果相差为-1 ,date的年要比aim的年要小这个逻辑为date为去年的 12月 最后一天/周
			if (date.getYear() - aim.getYear() == -1 && date.getMonth() == 11) {
				Calendar cal = Calendar.getInstance();
				cal.setFirstDayOfWeek(Calendar.MONDAY);
				cal.setTime(date);
				int weekBeforeYear = cal.get(Calendar.WEEK_OF_YEAR);
				cal.setTime(aim);
				int weekAfterYear = cal.get(Calendar.WEEK_OF_YEAR);
				if (weekBeforeYear == weekAfterYear)
					return 364;
				else
					return 362;
			}

			if (date.getYear() > aim.getYear())
				return 363; // after
			else
				return 362; // before

		case 361:
			if (date.getYear() < aim.getYear())
				return 362;
			else if (date.getYear() == aim.getYear()) {
				if (date.getMonth() == aim.getMonth())
					return 364; // equal
				else if (date.getMonth() > aim.getMonth())
					return 363;// after
				else
					return 362; // before
			} else {
				return 363;// after
			}
		default:
			return 362;
		}
	}

	/**
	 *
	 * @param index
	 *            ：从第index个元素开始，逆序查找count个，求平均值
	 * @param count
	 *            ：根据参数设定的位数
	 * @return 返回复权后，第index个元素,求出ma(元素位数=count)的值
	 */
	private double calculateMA(int index, int count) { // 求出总和

		double total = 0;
		int flag = 0;
		// Walks back from index toward 0 and sums up to count closes. Near the start fewer are
		// found: index 2 with count 5 averages 3 values.
		for (int i = index; i >= 0; i--) {
			total += tempRightInfos[3][i];
			flag++;
			if (flag == count)
				break;
		}
		int divisor = Math.min(flag, count);
		// Keeps the division defined when nothing is summed, returning 0 instead.
		divisor = divisor > 0 ? divisor : 1;
		return total / divisor;

	}

	protected String formatNumber(Number number) {
		return isHKStock ? UtilTool.formatHKNumber(number) : UtilTool
				.formatNumber(number);
	}

	/**
	 * kline获取数据线程
	 */
	class ChartThread implements Runnable {
		private int klineUnits = 60;// 数据长度
		private String threadCode, klinetype;
		/**
		 * Read only at the start of run, so shutdown does not stop a load already in progress.
		 */
		private boolean flag = false;// 状态改变，停止work

	


		/**
		 * 
		 * @param code
		 *            code
		 * @param klinetype
		 *            k line type
		 */
		public ChartThread(String code, String klinetype) {

			this.threadCode = code;
			this.klinetype = klinetype;
		}

		public ChartThread(String code, String klinetype, int units) {
			this(code, klinetype);
			this.klineUnits = units;
		}

	

		@Override
		public void run() {
			if (Thread.currentThread().isInterrupted() || flag)
				return;

			doKline(threadCode, klinetype, klineUnits, 0,
					isOption);
		}

	

		/**
		 * 获取K线数据，如果isOption是TRUE 先从本地数据库获取，否则从网络获取，如果isOption是FALSE 就直接从网络获取
		 * 
		 * @param code
		 * @param klineType
		 * @param count
		 * @param moreOrAll
		 * @param isOption
		 */
		private void doKline(String code, String klineType, int count,
				int moreOrAll, boolean isOption) {

			if (!isOption) {
				if (UtilTool.checkNetworkState(mContext))
					doWebKline(code, klineType, 0, count,
							moreOrAll, isOption);
				else
					klineHandler.sendEmptyMessage(2);
			} else {
				// Cached bars are shown first (messages 0 and 1). The web is then asked for bars
				// from the first cached point with gap 0.
				List<KlineBean> list = stockChartDao.getKlinesFromDB(code,
						klineType, moreOrAll, 0,
						count);
				if (list != null && list.size() > 0) {
					klineList.addAll(list);
					initInfos(klineUnits, list);
					klineHandler.sendEmptyMessage(0);
					klineHandler
							.sendEmptyMessage(1);
					doWebKline(code, klineType,
							klineList.get(0).getPoint(),
							0, moreOrAll,
							isOption);
				} else {
					doWebKline(code, klineType, 0, count,
							moreOrAll, isOption);
				}
			}
		}

		private void doWebKline(String code, String klineType, int point,
				int gap, int moreOrAll, boolean isOption) {
		
			List<KlineBean> list = stockChartDao.getKlinesFromWeb(code,klineType, point, 0, gap,moreOrAll, isOption);
			/**
			 * 由于这里说不精准的数据时间不同步未做到有<=不精准时间的 数据 因此 进行删除之后 自动拿不到数据 而补充上 精准数据
			 * */
			if (list != null && list.size() > 0) {
				// With a non-zero point, the bar at that point is dropped before prepending, so
				// the freshly fetched copy replaces it.
				if (point > 0)
					klineList.remove(0);
				klineList.addAll(0, list);
				initInfos(klineUnits, klineList);
				klineHandler.sendEmptyMessage(0);
				// A batch shorter than gap means the server has no more bars. Otherwise 601
				// signals that more can be loaded.
				if (klineList.size() < gap) {
					hasAll = true;
				} else {
					klineHandler.sendEmptyMessage(601);
				}
				klineHandler.sendEmptyMessage(-1);
		

			} else {
				// An empty result on a fresh load sends 2, the same message as no network. On an
				// incremental load it only ends loading.
				if (point == 0) {
					klineHandler.sendEmptyMessage(2);
				} else {
					klineHandler.sendEmptyMessage(601);
					klineHandler.sendEmptyMessage(-1);
				}
			}
		}

		/**
		 * 关闭该线程的方法
		 */
		public void shutdown() {
			flag = true;
		}
	}

	/**
	 * 获取除权信息并计算复权数据
	 */
	class ExcludeAfterThread implements Runnable {
		private String threadcode = null;

		public ExcludeAfterThread(String code) {
			this.threadcode = code;
		}

		@Override
		public void run() {

			// Rights are fetched once and reused. If none are found, message 4 is sent and no
			// right data is computed.
			if (rights != null && rights.size() > 0) {// 已有除权除息信息

				
				computeRightInfo(threadcode);

			} else {
				rights = getStockRights(threadcode, ""); // 获取除权信息
				if (rights != null && rights.size() > 0) {
					computeRightInfo(threadcode);

				} else {
					klineHandler.sendEmptyMessage(4);
				}
			}

		}
	}

}
