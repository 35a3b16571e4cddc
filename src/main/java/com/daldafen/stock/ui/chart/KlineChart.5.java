package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.factor.StockRightFactor;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.UtilTool;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class KlineChart extends RelativeLayout {
	private Context mContext;
	private int nowMode;
	final DecimalFormat df;
	/** 数据的类型 ， 日 ：359，周：360，月：361*/
	private int type;
	/** 当前显示的K线单位数 */
	protected int Units_DayK;
	/** 等待动画类 */
	private View dayBar;
	private ImageView zoomOut;
	/** 网络查询的除权信息 */
	private List<StockRightBean> rights;
	List<StockRightBean> stockRightBeans;
	/** k线调整记录位置 */
	private int savePos;
	/** k线主图区数据信息 */
	protected double[][] tempDayInfos;
	/** k线数据 */
	private List<KlineBean> klineList;
	/** k线日期 */
	private String[] tempDates;
	/** 多线程操作的完成标识 */
	protected boolean operating;
	/**除权的类型**/
	protected boolean isPreRight;
	private int tempUnits_Dayk;

	/**是否已加载全部数据**/
	boolean  hasAll;
	protected int  zoomOutCount;
	protected int imgRightLocation;
	
	private double[][] tempRightInfos;

	
	protected String chartType;//表格类型，日月周
	protected Handler klineHandler;
	
	// 缓存的K线数据的集合
	List<KlineBean> cacheKlines;
	// 是否正在缓存数据
	private boolean caching;
	
	private Rect[] tempRects;
	protected CheckBox rightCheckBox;
	
	protected boolean doingFresh;
	
	private List<StockRightFactor> rightFactors;
	protected boolean isOption;
	private StockChartDao stockChartDao;
	private int tempDaysCount;

	/**
	 * 复权价格计算
	 * 
	 * @param price
	 *            不复权价格
	 * @param date
	 *            日期
	 * @param infoType
	 *            价格类型，0：最高，1：最低，2：开盘，3：收盘
	 * @return 复权后的价格
	 */
	private double computePreRightPrice(double price, String date,
			int infoType) {
		double closePrice = price;
		
	
		// The mode and type codes are used here only as literal values: nowMode 365 and 366 select
		// the two adjustment branches, and type is 359, 360 or 361 per the field comment. Any
		// other nowMode returns the price unchanged except for rounding.
		if(nowMode==365){
			//前复权
			if(!UtilTool.isExtNull(rightFactors)){
				int initPos =rightFactors.size() - 1;
				// savePos carries the loop index between calls, so consecutive calls resume the
				// scan where the last one stopped instead of at the end of the list. This only
				// gives correct results when dates are fed in one direction; clearSave() has to
				// run before a new pass starts.
				if ( savePos != -1) {
				    initPos = savePos;
				}
				int dateFlag =-1;
				for (int i = initPos; i >= 0; i--) {
					savePos = i;
					StockRightFactor stockRightFactor = rightFactors.get(i);
					
					// checkDate returns a status code that is matched here only by value (362,
					// 363, 364). With 364, week and month K lines take the stored factor price as
					// a whole replacement, while a day K line (type 359) keeps the raw price.
					dateFlag = checkDate(getDate(date), getDate(stockRightFactor.getDate()));
					if(dateFlag ==364){
						if (type == 361) {
							switch (infoType) {
							case 0:
								closePrice = stockRightFactor.getMonth()
										.getHighPirce();
								break;
							case 1:
								closePrice = stockRightFactor.getMonth()
										.getLowPrice();
								break;
							case 2:
								closePrice = stockRightFactor.getMonth()
										.getOpenPrice();
								break;
							case 3:
								closePrice = stockRightFactor.getMonth()
										.getPrePrice();
								break;

							default:
								break;
							}
						}else if(type == 360){
							switch (infoType) {
							case 0:
								closePrice = stockRightFactor.getWeek()
										.getHighPirce();
								break;
							case 1:
								closePrice = stockRightFactor.getWeek()
										.getLowPrice();
								break;
							case 2:
								closePrice = stockRightFactor.getWeek()
										.getOpenPrice();
								break;
							case 3:
								closePrice = stockRightFactor.getWeek()
										.getPrePrice();
								break;

							default:
								break;
							}
						}
						break;
					}else if(dateFlag ==363){
						//使用后一个除权因子
						if(i!= rightFactors.size() - 1){
							StockRightFactor preRightFactor = rightFactors.get(i+1);
							closePrice = closePrice
									* preRightFactor.getFactor1()
									+ preRightFactor.getFactor2();
						}
						break;
					}
				}
				//使用第一个除权因子
				if(dateFlag==362){
					StockRightFactor preRightFactor = rightFactors.get(0);
					closePrice = closePrice
							* preRightFactor.getFactor1()
							+ preRightFactor.getFactor2();
				}
				
			}
			
		}else if(nowMode==366){
			//后复权
			if(!UtilTool.isExtNull(rightFactors)){
				int initPos =rightFactors.size() - 1;
				if ( savePos != -1) {
				    initPos = savePos;
				}
				for (int i = initPos; i >= 0; i--) {
					//记录期限的位置
					savePos = i;
					StockRightFactor stockRightFactor = rightFactors.get(i);
					
					int status = checkDate(getDate(date), getDate(stockRightFactor.getDate()));
					if(status ==364){
						if (type == 361) {
							switch (infoType) {
							case 0:
								closePrice = stockRightFactor.getMonth()
										.getHighPirce();
								break;
							case 1:
								closePrice = stockRightFactor.getMonth()
										.getLowPrice();
								break;
							case 2:
								closePrice = stockRightFactor.getMonth()
										.getOpenPrice();
								break;
							case 3:
								closePrice = stockRightFactor.getMonth()
										.getPrePrice();
								break;

							default:
								break;
							}
						}else if(type == 360){
							switch (infoType) {
							case 0:
								closePrice = stockRightFactor.getWeek()
										.getHighPirce();
								break;
							case 1:
								closePrice = stockRightFactor.getWeek()
										.getLowPrice();
								break;
							case 2:
								closePrice = stockRightFactor.getWeek()
										.getOpenPrice();
								break;
							case 3:
								closePrice = stockRightFactor.getWeek()
										.getPrePrice();
								break;

							default:
								break;
							}
						}else if(type == 359){
							// The adjustment is linear: price * factor1 + factor2. For example,
							// 10.0 with factor1 1.2 and factor2 -0.5 gives 11.5.
							closePrice = closePrice
									* rightFactors.get(i)
											.getFactor1()
									+ rightFactors.get(i)
											.getFactor2();
						}
						break;
					}else if(status==363){
						closePrice = closePrice
								* rightFactors.get(i)
										.getFactor1()
								+ rightFactors.get(i)
										.getFactor2();
						break;
					}
					
				}
			
			}
			
		}

		// The price is rounded through df and parsed again so the stored values match the
		// displayed precision. Parsing assumes df emits a '.' decimal separator, and a grouping
		// separator would make parseDouble throw.
		closePrice = Double.parseDouble(df.format(closePrice));
		return closePrice;
	}

	/**
	 * 计算MA均线指标
	 * 
	 * @param ma1
	 *            第一条均线的参数
	 * @param ma2
	 *            第二条均线的参数
	 * @param ma3
	 *            第三条均线的参数
	 * @param infoLength
	 *            k线数据的最后位置
	 */
	private void reComputeRightInfoMaValues(int ma1, int ma2, int ma3,
			int infoLength) {
		// Each count holds a sliding-window sum of closes (row 3). At index i the value at i - (ma
		// - 1) is subtracted after use, so the window is always ma long. For ma1 = 5, index 4 is
		// the first with a value: (c0+…+c4)/5. Earlier indexes are 0, and infoLength is inclusive.
		double count1 = 0.0f;
		double count2 = 0.0f;
		double count3 = 0.0f;

		int times1 = ma1 - 1;
		int times2 = ma2 - 1;
		int times3 = ma3 - 1;
		for (int i = 0; i <= infoLength; i++) {

			count1 = count1 + tempRightInfos[3][i];
			if (i >= times1) {
				tempRightInfos[5][i] = Double.parseDouble(df
						.format(count1 / ma1));
				count1 = count1 - tempRightInfos[3][i - times1];
			} else {
				tempRightInfos[5][i] = 0.0f;
			}

			count2 = count2 + tempRightInfos[3][i];
			if (i >= times2) {
				tempRightInfos[6][i] = Double.parseDouble(df
						.format(count2 / ma2));
				count2 = count2 - tempRightInfos[3][i - times2];
			} else {
				tempRightInfos[6][i] = 0.0f;
			}

			count3 = count3 + tempRightInfos[3][i];
			if (i >= times3) {
				tempRightInfos[7][i] = Double.parseDouble(df
						.format(count3 / ma3));
				count3 = count3 - tempRightInfos[3][i - times3];
			} else {
				tempRightInfos[7][i] = 0.0f;
			}
		}
	}

	/**
	 * 计算周K,月K线前复权闭盘
	 * 
	 * @param code
	 *            市场_股票名
	 * @param rightInfo
	 *            除权信息
	 * @param date
	 *            日期
	 * @param infoLength
	 *            所要修复的K线位置
	 * @param rightInfos
	 *            日除权信息
	 * @return 是否修复成功
	 */
	private boolean repairRightInfo(String code,
			StockRightBean rightInfo, String date, int infoLength,
			List<StockRightBean> rightInfos) {
		// true为修复成功 false为失败
		boolean isRefreshing = true;
		String startDate = null;
		String endDate = null;
		// This applies only to week and month charts. For any other chartType both dates stay null
		// and the method returns true without fetching.
		if (chartType.equals(ChartType.WEEK)) {
			// 获取本周的周一和周六
			startDate = findOneDayOfWeek(date,
					Calendar.MONDAY);
			endDate = findOneDayOfWeek(date,
					Calendar.SATURDAY);
		} else if (chartType.equals(ChartType.MONTH)) {
			// 获取月的第一天和最后一天
			startDate = UtilTool.substring(date, 0, 8)
					+ "01";
			endDate = findEndDayOfMonth(date);

		}
		if (chartType.equals(ChartType.WEEK)
				|| chartType.equals(ChartType.MONTH)) {
			if (UtilTool
					.checkNetworkState(mContext)) {
				List<KlineBean> list =stockChartDao.getRepairDayKlines(code,
						startDate, endDate,isOption,klineList.get(0).getPoint());
				if (list != null && list.size() > 0) {
					// 计算新的数据
					repairValues(list, rightInfo, infoLength,
							rightInfos);
				} else {
					isRefreshing = false;
					// Message 7 reports failure to the handler both when there is no network and
					// when the repair query returns nothing.
					klineHandler.sendEmptyMessage(7);
				}
			} else {
				isRefreshing = false;
				klineHandler.sendEmptyMessage(7);
			}
		}
		return isRefreshing;
	}

	/**
	 * 查找所在时间的月份最后一天
	 * 
	 * @param date
	 *            所要查找的时间
	 * @return 月份的最后一天
	 */
	private String findEndDayOfMonth(String date) {
		// If parsing fails, the day falls back to "30", and the prefix is still taken from the raw
		// input.
		String endDate = "30";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(date));
			// 取得年
			int year = calendar.get(Calendar.YEAR);
			// 取得月（特别注意返回值要加1，因为是从0开始计数的）
			int month = calendar.get(Calendar.MONTH) + 1;
			if (1 == month || 3 == month || 5 == month || 7 == month
					|| 8 == month || 10 == month || 12 == month) {
				endDate = "31";
			} else if (4 == month || 6 == month || 9 == month || 11 == month) {
				endDate = "30";
			} else if (2 == month) {
				if (leapYear(year)) {
					endDate = "29";
				} else {
					endDate = "28";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		endDate = UtilTool.substring(date, 0, 8) + endDate;
		// The end date is capped at the current trading day, so a partial week or month never asks
		// for future days.
		if(OpeOption.getOptionOpe(mContext).getIndexQuote() != null){
			try {
				long time1 = sdf.parse(endDate).getTime();
				String date2 = UtilTool.substring(OpeOption
						.getOptionOpe(mContext).getIndexQuote().getTradingDay(), 0, 10);
				long time2 = sdf.parse(date2).getTime();
				if(time1>time2){
					endDate = date2;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		return endDate;
	}

	/**
	 * 判断闰年
	 * 
	 * @param year
	 *            所要判断的年份
	 * @return true为闰年， false为不是闰年
	 */
	private boolean leapYear(int year) {
		boolean leap;
		if (year % 4 == 0) {

			if (year % 100 == 0) {

				if (year % 400 == 0) {

					leap = true;

				} else {

					leap = false;

				}
			} else {

				leap = true;

			}
		} else {

			leap = false;

		}

		return leap;
	}

	/**
	 * 除权后的新周或月K线值计算
	 * 
	 * @param list
	 *            日K线数据
	 * @param rightInfo
	 *            除权信息
	 * @param infoLength
	 *            所要修复的周或月K线位置
	 * @param rightInfos
	 *            日除权信息
	 * 
	 */
	private void repairValues(List<KlineBean> list,
			StockRightBean rightInfo, int infoLength,
			List<StockRightBean> rightInfos) {
		List<StockRightBean> temp = null;
		if (rightInfos != null && rightInfos.size() > 0) {
			temp = new ArrayList<StockRightBean>();
			temp.addAll(rightInfos);
		}
		// These are starting values for the max/min scan. Prices outside the range (-10000,
		// 1000000) would leave them unchanged.
		double tempHightPrice = -10000;
		double tempLowPrice = 1000000;
		double[][] tempDayInfos = new double[4][list.size()];
		// j walks the fetched list forward while i fills the arrays backward, so the arrays hold
		// the list in reverse order. tempDates is indexed with the array index, so it must have at
		// least list.size() entries.
		for (int i = list.size() - 1, j = 0; j <= list.size() - 1 && i >= 0; j++, i--) {
			KlineBean dayKline = list.get(j);
			tempDayInfos[0][i] = computePreRightPrice(dayKline.getHighPrice(),
					tempDates[i], 0);
			tempDayInfos[1][i] = computePreRightPrice(dayKline.getLowPrice(),
					tempDates[i], 1);
			tempDayInfos[2][i] = computePreRightPrice(dayKline.getOpenPrice(),
					tempDates[i], 2);
			tempDayInfos[3][i] = computePreRightPrice(dayKline.getClosePrice(),
					tempDates[i], 3);
			if (tempDayInfos[0][i] > tempHightPrice) {
				tempHightPrice = tempDayInfos[0][i];
			}
			if (tempDayInfos[1][i] < tempLowPrice) {
				tempLowPrice = tempDayInfos[1][i];
			}
			if (!dayKline.getCqcx().equals(ChartType.CQCX_NO)) {
				if (temp != null) {
					temp.add(rightInfo);
				} else {
					temp = new ArrayList<StockRightBean>();
					temp.add(rightInfo);
				}
			}
		}

		tempRightInfos[0][infoLength] = tempHightPrice;
		tempRightInfos[1][infoLength] = tempLowPrice;
		// Row 0 of the local array is the open of the element placed at array index 0, and the
		// close comes from the last array index. Because of the reversal, these correspond to the
		// list's last and first days.
		tempRightInfos[2][infoLength] = tempDayInfos[2][0];
		tempRightInfos[3][infoLength] = tempDayInfos[3][list
				.size() - 1];
		// clearSave resets the cached factor scan position, so the next computePreRightPrice pass
		// starts fresh.
		clearSave();

	}

	/**
	 * 按所要返回的模式查找该日期的值
	 * 
	 * @param date
	 *            所查找的日期
	 * @param targetDay
	 *            一周中的第几天（Calendar.DAY_OF_WEEK）
	 * @return 所要的日期值 格式示例：yyyy-MM-dd
	 */
	private String findOneDayOfWeek(String date, int targetDay) {
		String endDate = date;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			// This parses with the default locale date format, not the "yyyy-MM-dd" used for
			// output. An input the locale format rejects returns the date unchanged.
			calendar.setTime(DateFormat.getDateInstance().parse(date));
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			// The diff is relative to Calendar's first day of the week, Sunday = 1. With MONDAY as
			// the target, a Sunday moves forward one day.
			int diff = targetDay - day;
			calendar.add(Calendar.DATE, diff);
			endDate = sdf.format(calendar.getTime());
			if(OpeOption.getOptionOpe(mContext).getIndexQuote() != null){
				long time1 = calendar.getTime().getTime();
				String date2 = UtilTool.substring(OpeOption
						.getOptionOpe(mContext).getIndexQuote().getTradingDay(), 0, 10);
				long time2 = sdf.parse(date2).getTime();
				if(time1>time2){
					endDate = date2;
				}
				
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return endDate;
	}

	/**
	 * 查找符合除权要求的前复权因子
	 * 
	 * @param nowKlineDate
	 *            当前K线日期
	 * @param formerKlineDate
	 *            前一根K线日期
	 * @param code
	 *            当前用户要所要查询的股票代码
	 * @param type
	 *            类型
	 * @return 返回所要查询的股票除权因子
	 */
	private StockRightBean findPreFactor(String nowKlineDate,
			String formerKlineDate, String code, String type) {
		StockRightBean tempBean = null;
		boolean edit = false;
		// 定义当前的日期日K线日期
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		long dateTime = 0l;
		long cqcxTime =0l;
		long formerKlineTime =0l;
		try {
			dateTime = df.parse(nowKlineDate).getTime();
			if (formerKlineDate != null) {
				formerKlineTime = df.parse(formerKlineDate).getTime();
			}else{
				// With no previous K line, the lower bound becomes January 1 of the current year,
				// using the first 5 characters, "yyyy-".
				formerKlineTime = df.parse(UtilTool.substring(nowKlineDate, 0, 5)+"01-01").getTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		double ltgfbdbl = 0;
		double pgjg = 0;
		double xjhl = 0;
		String date =null;
		if (rights != null && rights.size() > 0) {
			try {
				int size = rights.size();
				for (int j = 0; j <= size - 1; j++) {
					StockRightBean right = rights.get(j);
					cqcxTime = df.parse(
							UtilTool.substring(right.getCqr(), 0, 10))
							.getTime();
					// rights is assumed to be ordered newest first. The loop sums every record in
					// the range (previous K line, current K line] and stops at the first one at or
					// before the previous K line. The date field keeps the newest matching date.
					if (cqcxTime <= dateTime) {
						if(cqcxTime>formerKlineTime){
							if(date == null){
								date = right.getCqr();
							}
							
							ltgfbdbl += right.getLtgfbdbl();
							pgjg += right.getPgjg();
							xjhl += right.getXjhl();
							edit = true;
						}else{
							break;
						}
						
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		if (!edit) {
			// Only when no local record matched is the list fetched again from the network. On a
			// non-empty fetch the fetched list replaces rights. If a date fails to parse, cqcxTime
			// keeps its prior value.
			List<StockRightBean> temp = getNetworkRights(code);
			if ( temp!= null && temp.size() > 0) {
				int size = temp.size();
				for (int j = 0; j <= size - 1; j++) {
					StockRightBean right = temp.get(j);
					try {
						cqcxTime = df.parse(
								UtilTool.substring(right.getCqr(), 0, 10))
								.getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (cqcxTime <= formerKlineTime) {
						break;
					}
					if(date == null){
						date = right.getCqr();
					}
					
					
					ltgfbdbl += right.getLtgfbdbl();
					pgjg += right.getPgjg();
					xjhl += right.getXjhl();
					edit = true;
				}
				//更新列表
				rights = temp;
			}
		}
		if (edit) {
			tempBean = new StockRightBean();
			tempBean.setCode(code);
			tempBean.setLtgfbdbl(ltgfbdbl);
			tempBean.setPgjg(pgjg);
			tempBean.setXjhl(xjhl);
			tempBean.setCqr(date);
		}
		return tempBean;

	}

	/**
	 * 检查两个日期是否是一周内的
	 * 
	 * @param infoDate
	 *            日K线日期
	 * @param rightDate
	 *            日除权日期
	 * @return 返回所要查询的两个日期是否在同一个周
	 */
	private boolean isSameWeek(String infoDate, String rightDate) {
		boolean result = false;
		String year1 = UtilTool.substring(infoDate, 0, 4);
		String year2 = UtilTool.substring(rightDate, 0, 4);
		// WEEK_OF_YEAR alone would match the same week number in different years, so the years are
		// compared first.
		if (year1.equals(year2)) {
			try {

				Calendar rCalendar = Calendar
						.getInstance();
				// 日
				rCalendar
						.setTime(android.text.format.DateFormat.getDateFormat(
								mContext).parse(
								infoDate));
				int infoWeek = rCalendar
						.get(Calendar.WEEK_OF_YEAR);

				rCalendar
						.setTime(android.text.format.DateFormat.getDateFormat(
								mContext).parse(
								rightDate));
				int rightWeek = rCalendar
						.get(Calendar.WEEK_OF_YEAR);

				if (infoWeek == rightWeek) {
					result = true;
				} else {
					result = false;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 检查两个日期是否是一月内的
	 * 
	 * @param infoDate
	 *            日K线日期
	 * @param rightDate
	 *            日除权日期
	 * @return 返回所要查询的两个日期是否在同一个月
	 */
	private boolean isSameMonth(String infoDate, String rightDate) {
		boolean result = false;
		String year1 = UtilTool.substring(infoDate, 0, 7);
		String year2 = UtilTool.substring(rightDate, 0, 7);
		if (year1.equals(year2)) {
			result = true;
		}
		return result;
	}
	/**
	 * 执行放大的操作
	 * 
	 * @param daysCount
	 *            放大后显示的数据个数
	 * @param initCount
	 *            缩放类型
	 */
	protected void doZoomIn(int daysCount, int initCount) {
		tempDaysCount = daysCount;
		// The unit count grows by 60 per zoom level. zoomOutCount is decremented after it is used,
		// so level n gives n*60, and level 0 gives 0.
		tempUnits_Dayk = (zoomOutCount - 1)
				* 60 + 60;
		tempRects = new Rect[tempUnits_Dayk];
		
		zoomOutCount-- ;
		int infoLength =tempDayInfos[0].length;
		
		formatImgRightLocation(infoLength,daysCount);
		// 向上显示
		Message scrollMsg = new Message();
		scrollMsg.what = 303;
		// arg1 and arg2 are the inclusive first and last indexes of the visible window, measured
		// back from the right edge by imgRightLocation.
		scrollMsg.arg1 = infoLength - imgRightLocation - daysCount;
		scrollMsg.arg2 = infoLength - imgRightLocation - 1;
		klineHandler.sendMessage(scrollMsg);
		sendZoomUnMessage(201, initCount);
	
	}

	/**
	 * 加载缓存的K线数据，数据不足时请求更多
	 */
	public boolean doCache() {
		boolean result = true;

		if (cacheKlines != null
				&& cacheKlines.size() > 0) {
			result = expandInfos( cacheKlines);
			cacheKlines.clear();
			
		}

		// Message 601 asks for more data once fewer than 60 K lines remain to the left of the
		// visible window, unless everything is already loaded.
		if (!hasAll&&tempDayInfos[0].length - imgRightLocation - Units_DayK < 60) {
			klineHandler.sendEmptyMessage(601);
		}
		return result;
	}
	public void doCacheMore() {
		if(cacheKlines == null || cacheKlines.isEmpty()){
			if (!hasAll&&tempDayInfos[0].length - imgRightLocation - Units_DayK < 60) {
				klineHandler.sendEmptyMessage(601);
			}
		}
	}

	private void formatImgRightLocation(int length ,int daysCount){
		// This clamps the right offset to [0, length - daysCount]. When there are fewer items than
		// daysCount, the offset becomes 0.
		if (imgRightLocation < 0 || length < daysCount) {
			imgRightLocation = 0;

		} else if (imgRightLocation >= length
				- daysCount) {
			imgRightLocation = length
					- daysCount;

		}
	}
	/**
	 * 执行缩小的操作
	 * 
	 * @param daysCount
	 *            缩小后显示的数据个数
	 * @param initCount
	 *            缩放类型
	 */
	protected void doZoomOut(final int daysCount, final int initCount) {

		//加载缓存数据
		if(!isPreRight){
			doCache();
		}else{
			doCacheMore();
		}
		
		int totalCount = tempDayInfos[0].length;
		final int totalPos = totalCount - 1;

		// While a refresh is in progress, the zoom is dropped and the operating flag is cleared.
		if(doingFresh){
			operating =false;
		}else if(isPreRight && cacheKlines != null
				&& cacheKlines.size() > 0||!hasAll && totalPos
				- imgRightLocation + 1 < daysCount){
			klineHandler.sendEmptyMessage(1);
			new Thread() {
				public void run() {
					try {
						int working = 0;
						Thread.currentThread().sleep(300L);

						// The loop polls every 300 ms and waits at most about 10 s for caching to
						// finish. If caching is still set after that, nothing is drawn.
						while (caching && working < 10000) {
							Thread.currentThread().sleep(300L);
							working += 300;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!caching) {
						boolean result = doCache();
						if(result){
							zoomOut(tempDayInfos[0].length- 1, daysCount, initCount);
						}
					}

				}

			}.start();
			
		}else{
			zoomOut(totalPos, daysCount, initCount);
		}
	}
	/**
	 * 执行缩小的操作
	 * 
	 * @param totalPos
	 *            最后一个数据的位置
	 * @param daysCount
	 *            所要计算的当前的模式的显示的总数
	 * @param initCount
	 *            缩放类型
	 */
	private void zoomOut(int totalPos,int daysCount,int initCount){
		formatImgRightLocation(totalPos+1,daysCount);
		// Without all data loaded, a zoom out that would need more K lines than are already shown
		// is refused.
		if (!hasAll && totalPos + 1 <= tempDaysCount) {
			operating =false;
		} else if (hasAll && totalPos + 1 <= tempDaysCount) {
			// 重新绘制所有的控件信息(最大的数)
			Message drawNet = new Message();
			drawNet.what = 104;
			drawNet.arg1 = initCount;
			klineHandler.sendMessage(drawNet);
		}else if(hasAll && totalPos + 1 <= daysCount){
			
			tempDaysCount = totalPos+1;
			tempUnits_Dayk = daysCount;
			tempRects = new Rect[tempUnits_Dayk];
			zoomOutCount ++ ;
			Message scrollMsg = new Message();
			scrollMsg.what = 303;
			scrollMsg.arg1 = 0;
			scrollMsg.arg2 = totalPos;
			klineHandler.sendMessage(scrollMsg);
			sendZoomUnMessage(203,
					initCount);
			// 重新绘制所有的控件信息
			Message drawNet = new Message();
			drawNet.what = 104;
			drawNet.arg1 = initCount;
			klineHandler.sendMessage(drawNet);
		}else {
			tempDaysCount = daysCount;
			tempUnits_Dayk = (zoomOutCount
					+ 1)
					* 60 + 60;
			tempRects = new Rect[tempUnits_Dayk];
			zoomOutCount ++ ;
			Message scrollMsg = new Message();
			scrollMsg.what = 303;
			scrollMsg.arg1 = totalPos - imgRightLocation -daysCount+1;
			scrollMsg.arg2 = totalPos - imgRightLocation;
			klineHandler.sendMessage(scrollMsg);
			sendZoomUnMessage(203, initCount);
		}
	
	}
	/**
	 * 执行偏移的操作
	 */
	protected void doScroll() {
		//加载缓存数据
		if(!isPreRight){
			doCache();
		}else{
			doCacheMore();
		}
		int totalCount = tempDayInfos[0].length;
		if(doingFresh){
			operating =false;
		}else if(isPreRight && cacheKlines != null
				&& cacheKlines.size() > 0 || !hasAll && totalCount - imgRightLocation- Units_DayK< 0){
			klineHandler.sendEmptyMessage(1);
			new Thread() {
				public void run() {
					try {
						int working = 0;
						Thread.currentThread().sleep(300L);

						while (caching && working < 10000) {
							Thread.currentThread().sleep(300L);
							working += 300;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!caching) {
						doCache();
						scroll(tempDayInfos[0].length);
					}
					
				}

			}.start();	
		}else{
			scroll(totalCount );
		}
	
	}
	/**
	 * 完成偏移操作
	 * @param totalCount 总个数
	 */
	private void scroll(int totalCount){
		formatImgRightLocation(totalCount, Units_DayK);
		// 向上显示
		Message scrollMsg = new Message();
		scrollMsg.what = 302;
		// The start is clamped at 0 when fewer than Units_DayK items lie left of the offset.
		int start = totalCount - imgRightLocation - Units_DayK;
		if (start < 0) {
			start = 0;
		}
		scrollMsg.arg1 =start;
		scrollMsg.arg2 = totalCount - imgRightLocation - 1;
		klineHandler.sendMessage(scrollMsg);
	}

	/**
	 * 获取K线控件句柄
	 * 
	 * @return K线控件句柄
	 */
	public Handler getChartHandler() {
		return klineHandler;
	}
	/**显示进度条**/
	private void showProgressBar(){
		// doingFresh set here makes zoom and scroll skip their work, and the right checkbox is
		// disabled until hideProgressBar runs.
		doingFresh = true;
		if(dayBar !=null){
			dayBar.setVisibility(View.VISIBLE);
		}
		if(rightCheckBox != null){
			rightCheckBox.setClickable(false);
		}
	}
	/**隐藏进度条**/
	private void hideProgressBar(){
		doingFresh =false;
		if(dayBar !=null){
			dayBar.setVisibility(View.INVISIBLE);
		}
		if(rightCheckBox != null){
			rightCheckBox.setClickable(true);
		}
	}
}
