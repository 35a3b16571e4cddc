package com.daldafen.stock.ui.chart;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.kline.DataLineDouble;
import com.daldafen.stock.bean.kline.DataLineLong;
import com.daldafen.stock.bean.kline.OBV;
import com.daldafen.stock.bean.kline.RSI;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.factor.StockRightFactor;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 绘制图形类
 */
public class KlineChart extends RelativeLayout {

	private Context mContext;

	/**
	 * 绘制日期数组
	 */
	private String[] tempDates;

	/**
	 * 绘制价格数组
	 */
	private String[] tempPrices;

	/**
	 * 绘制成交量数组
	 */
	private String tempVolumes[];
	private String shou;
	private int[] tempWidthVolumes;

	private Rect rect;
	private Rect[] tempRects;
	private int tempUnits_Dayk;

	/**
	 * 开高低收成交量
	 */
	protected double[][] tempDayInfos;

	/**
	 * 复权处理后的天数据
	 */
	private double[][] tempRightInfos;
	protected double[][] mMacds;

	/**
	 * 临时存储macd
	 */
	private double[][] tempMacds;

	/**
	 * 避免每次切换指标都重新获取一次数据，存储macd
	 */
	private double[][] defaultMacds;

	/**
	 * 临时存储KDJ
	 */
	private double[][] tempKdjs;

	/**
	 * 临时存储Wr
	 */
	private double[][] tempWrs;

	/**
	 * 临时存储dmis
	 */
	private double[][] tempDmis;

	/**
	 * 临时存储Obvs
	 */
	protected double[] tempObvs;

	/**
	 * 临时存储RSI
	 */
	protected double[][] tempRsis;

	/**
	 * 避免每次切换指标都重新获取一次数据，存储KDJ
	 */
	private double[][] defaultKdjs;

	/**
	 * 避免每次切换指标都重新获取一次数据，存储Wr
	 */
	private double[][] defaultWrs;

	/**
	 * 避免每次切换指标都重新获取一次数据，存储dmis
	 */
	private double[][] defaultDmis;

	/**
	 * 避免每次切换指标都重新获取一次数据，存储Obv
	 */
	protected double[] defaultObvs;

	/**
	 * 避免每次切换指标都重新获取一次数据，存储RSI
	 */
	protected double[][] defaultRsis;

	protected double[][] mKdjs;
	protected double[][] mRsis;
	protected double[] mObvs;
	protected double mMaxOBV;
	protected double[][] mWrs;
	protected double[][] mDmis;

	private double[] tempHsls;

	/**
	 * 涨跌幅
	 */
	private double[] tempZdf;

	/**
	 * 复权后的涨跌幅
	 */
	private double[] tempRightZdf;

	/**
	 * 涨跌额
	 */
	private double[] tempZde;

	/**
	 * 复权后的涨跌额
	 */
	private double[] tempRightZde;

	/**
	 * 除权除息状态
	 */
	private String[] tempRightStates;

	/**
	 * 除权除息标识
	 */
	protected boolean isPreRight;

	protected boolean isStock;

	protected boolean isOption;

	/**
	 * 除权除息信息
	 */
	List<StockRightBean> stockRightBeans;

	/**
	 * 除权因子
	 */
	private List<StockRightFactor> rightFactors;

	protected double divisor;
	protected double unit;

	protected TextView refreshText;

	private ZoomOnclickListener zoomOnclickListener;
	private ImageView zoomOut;
	private ImageView zoomIn;

	// 用户画笔文字的大小
	protected float textsize_time_kline;
	Paint mPaintCharacter;// 字体画笔
	// 保存设置的指标
	protected RadioGroup indexPanel;
	protected SharedPreferences klineConfigPre;
	protected String ftType; // 指标类型
	// 上一次选择的指标
	protected String last_index;
	final DecimalFormat df;
	protected boolean mIsShow;
	protected Handler klineHandler;
	protected int rowNoPrice;// 价格坐标行数
	protected int rowNoVolume;// 成交量坐标行数
	protected int location;

	private int tempDaysCount;

	private StockChartDao stockChartDao;

	private void initContext(Context context) {
		mIsShow = true;
		mContext = context;
		shou = "0";
		Resources resource = context.getResources();
		textsize_time_kline = mContext.getResources().getDimension(R.dimen.textsize_time_kline);
		rowNoPrice = resource.getInteger(R.integer.kline_price_row_no);
		rowNoVolume = resource.getInteger(R.integer.kline_volume_row_no);

		initZoomButtons();
		// klineConfigPre and klineHandler must be set before this method runs, or these calls
		// throw. An unmatched saved index leaves the panel's default checked.
		last_index = klineConfigPre.getString("Local_Kline_FTIndex", ChartType.FT_ZB1);
		if (null != indexPanel) {
			if (last_index.equals(ChartType.FT_ZB2)) {
				indexPanel.check(R.id.index_macd);
			} else if (last_index.equals(ChartType.FT_ZB3)) {
				indexPanel.check(R.id.index_kdj);
			} else if (last_index.equals(ChartType.FT_ZB4)) {
				indexPanel.check(R.id.index_wr);
			} else if (last_index.equals(ChartType.FT_ZB5)) {
				indexPanel.check(R.id.index_dmi);
			} else if (last_index.equals(ChartType.FT_ZB6)) {
				indexPanel.check(R.id.index_obv);
			}
		}

		// 网络故障重新加载
		refreshText = (TextView) findViewById(R.id.kline_chart_refresh);
		refreshText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新加载
				refresh();
			}
		});
	}

	/**
	 * 初始化缩放按钮
	 */
	private void initZoomButtons() {
		zoomOnclickListener = new ZoomOnclickListener();
		zoomIn = (ImageView) findViewById(R.id.button_zoom_in);
		if (zoomIn != null) {
			zoomIn.setOnClickListener(zoomOnclickListener);
		}
		zoomOut = (ImageView) findViewById(R.id.button_zoom_out);
		if (zoomOut != null) {
			zoomOut.setOnClickListener(zoomOnclickListener);
		}
		// This message is sent even when neither zoom button is in the layout.
		klineHandler.sendEmptyMessage(102);
	}

	/**
	 * 获取指标名称和它在当前位置的值
	 * 
	 * @param locPosDate 指标线序号
	 * @return 指标名称和它的值
	 */
	protected String getRelativeValue(String[] macd, String[] kdj, String[] wr, String[] dms, String[] rsi, int locPosDate) {
		String tempValue = "";
		// location must be a valid bar index into the chosen indicator's array. If ftType matches
		// no branch, an empty string is returned.
		if (ftType.equals(ChartType.FT_ZB2)) {
			tempValue = new StringBuilder(String.valueOf(macd[locPosDate])).append(df.format(mMacds[locPosDate][location])).toString();
		} else if (ftType.equals(ChartType.FT_ZB3)) {
			tempValue = new StringBuilder(String.valueOf(kdj[locPosDate])).append(df.format(mKdjs[locPosDate][location])).toString();
		} else if (ftType.equals(ChartType.FT_ZB4)) {
			tempValue = new StringBuilder(String.valueOf(wr[locPosDate])).append(df.format(mWrs[locPosDate][location])).toString();
		} else if (ftType.equals(ChartType.FT_ZB5)) {
			tempValue = new StringBuilder(String.valueOf(dms[locPosDate])).append(df.format(mDmis[locPosDate][location])).toString();
		} else if (ftType.equals(ChartType.FT_ZB6)) {
			String tmp = "0";
			double tempMax = mObvs[location];
			// The unit is chosen from the series maximum mMaxOBV but applied to the value at
			// location. Each later step divides further, from 万 up to 百亿. For example, 3.2e9 / 1e4
			// = 320000, which exceeds 1000, so it becomes 320 and the unit 千万; 320 / 10 = 32 gives
			// 亿, and 32 is not above 100, so it stays 32 亿.
			if (mMaxOBV / 10000.0 > 1) {
				tempMax = mObvs[location] / 10000.0;
				tmp = "万";
			}
			if (tempMax / 1000 > 1) {
				tempMax = tempMax / 1000.0;
				tmp = "千万";
			}
			if (tempMax / 10 > 1) {
				tempMax = tempMax / 10.0;
				tmp = "亿";
			}
			if (tempMax / 100 > 1) {
				tempMax = tempMax / 100.0;
				tmp = "百亿";
			}
			// The value is rounded through df and parsed back, so df's pattern must produce text
			// that Double.parseDouble can read.
			tempMax = Double.parseDouble(df.format(tempMax));
			if (tmp.equalsIgnoreCase("0")) {
				tempValue = "  OBV:" + tempMax;
			} else {
				tempValue = "  OBV:" + tempMax + " " + tmp;
			}
		} else if (ftType.equals(ChartType.FT_ZB7)) {
			tempValue = new StringBuilder(String.valueOf(rsi[locPosDate])).append(df.format(mRsis[locPosDate][location])).toString();
		}
		return tempValue;
	}

	protected String getRelativeValue(String[] macd, String[] kdj, int locPosDate) {
		String tempValue = "";
		if (ftType.equals(ChartType.FT_ZB2)) {
			tempValue = new StringBuilder(String.valueOf(macd[locPosDate])).append(df.format(mMacds[locPosDate][location])).toString();
		} else if (ftType.equals(ChartType.FT_ZB3)) {
			tempValue = new StringBuilder(String.valueOf(kdj[locPosDate])).append(df.format(mKdjs[locPosDate][location])).toString();
		}
		return tempValue;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void setPriceVolumeMacdKdj(double maxPrice, double minPrice, double tempVolume) {
		computeLeftPrices(maxPrice, minPrice);
		computeLeftVolumes(tempVolume);
	}

	/**
	 * 获取左侧成交量数组
	 * 
	 * @param tempVolume
	 *            当前K线中成交量的最大值
	 */
	private void computeLeftVolumes(double tempVolume) {
		tempVolumes = new String[rowNoVolume];
		tempWidthVolumes = new int[rowNoVolume];
		// Each branch scales the largest volume to a short number and records the divisor, so the
		// drawing code can scale bar heights the same way. Element 0 of the label array holds the
		// unit, not a value. For example, 25,000,000 falls in the 千万 branch: it becomes 2.5 with a
		// divisor of 1e7.
		if (tempVolume >= 1000000000) {
			tempVolume = tempVolume / 100000000.0;
			divisor = 100000000.0;
			tempVolumes[0] = "亿";
		} else if (tempVolume >= 10000000) {
			tempVolume = tempVolume / 10000000.0;
			divisor = 10000000.0;
			tempVolumes[0] = "千万";
		} else if (tempVolume >= 10000000) {
			tempVolume = tempVolume / 1000000.0;
			divisor = 1000000.0;
			tempVolumes[0] = "百万";
		} else if (tempVolume >= 1000000) {
			tempVolume = tempVolume / 100000.0;
			divisor = 100000.0;
			tempVolumes[0] = "十万";
		} else if (tempVolume >= 100000) {
			tempVolume = tempVolume / 10000.0;
			divisor = 10000.0;
			tempVolumes[0] = "万";
		} else if (tempVolume >= 10000) {
			tempVolume = tempVolume / 1000.0;
			divisor = 1000.0;
			tempVolumes[0] = "千";
		} else if (tempVolume >= 1000) {
			tempVolume = tempVolume / 100.0;
			divisor = 100.0;
			tempVolumes[0] = "百";
		} else if (tempVolume >= 100) {
			tempVolume = tempVolume / 10.0;
			divisor = 10.0;
			tempVolumes[0] = "十";
		} else {
			divisor = 1;
			tempVolumes[0] = shou;
		}

		mPaintCharacter.setTextSize(textsize_time_kline);
		mPaintCharacter.getTextBounds(tempVolumes[0], 0, tempVolumes[0].length(), rect);
		tempWidthVolumes[0] = rect.width();

		// rowNoVolume must be at least 2, or this divides by zero and the index below is out of
		// range. The top label is the scaled maximum, and labels 1 to n-2 are evenly spaced,
		// starting at zero.
		double volumeUnit = tempVolume / (rowNoVolume - 1);
		DecimalFormat tempDF = new DecimalFormat("##0.0");
		tempVolumes[rowNoVolume - 1] = tempDF.format(tempVolume);

		mPaintCharacter.getTextBounds(tempVolumes[rowNoVolume - 1], 0, tempVolumes[rowNoVolume - 1].length(), rect);
		tempWidthVolumes[rowNoVolume - 1] = rect.width();
		for (int i = 1; i < rowNoVolume - 1; i++) {
			tempVolumes[i] = tempDF.format(i * volumeUnit);
			mPaintCharacter.getTextBounds(tempVolumes[i], 0, tempVolumes[i].length(), rect);
			tempWidthVolumes[i] = rect.width();
		}
	}

	/**
	 * 获取左侧价格数组
	 * 
	 * @param maxPrice
	 *            K线中最高价
	 * @param minPrice
	 *            K线中最低价
	 */
	private void computeLeftPrices(double maxPrice, double minPrice) {
		tempPrices = new String[rowNoPrice];
		// Price labels run from minPrice at index 0 to maxPrice at the top index. rowNoPrice must
		// be at least 2. If the max and min are equal, every label is the same.
		double priceUnit = (maxPrice - minPrice) / (rowNoPrice - 1);
		tempPrices[0] = formatNumber(minPrice);
		tempPrices[rowNoPrice - 1] = formatNumber(maxPrice);
		for (int i = 1; i < rowNoPrice - 1; i++) {
			tempPrices[i] = formatNumber(i * priceUnit + minPrice);
		}
	}

	private void initMember(int daysCount) {
		tempUnits_Dayk = daysCount;
		tempDates = new String[tempUnits_Dayk];

		tempRects = new Rect[tempUnits_Dayk];
		// Rows are high, low, open, close, volume, and three moving averages, in that order.
		tempDayInfos = new double[8][tempUnits_Dayk];

		// 复权后的天数据
		tempRightStates = new String[tempUnits_Dayk];
		tempRightInfos = new double[8][tempUnits_Dayk];
		tempMacds = new double[3][tempUnits_Dayk];
		tempKdjs = new double[3][tempUnits_Dayk];
		// 换手率
		tempHsls = new double[tempUnits_Dayk];
		// 涨跌幅
		tempZdf = new double[tempUnits_Dayk];
		tempRightZdf = new double[tempUnits_Dayk];
		// 涨跌额
		tempZde = new double[tempUnits_Dayk];
		tempRightZde = new double[tempUnits_Dayk];
	}

	/**
	 * 获取除权除息信息
	 * @param stockCode 股票代码
     * @return 股票权息信息
     */
	public List<StockRightBean> getStockRights(String stockCode,String klineDate) {
		List<StockRightBean> stockRightBeans = null;
		// Adjustment data is fetched only for stocks with isPreRight set. Otherwise this returns
		// null. When isOption is set, the local database is tried first and the network is used
		// only if that result is empty.
		if (isStock&&isPreRight) {
			if (isOption) {
				stockRightBeans = stockChartDao.getStockRightsFromDB(stockCode);
				if(UtilTool.isExtNull(stockRightBeans)){
					stockRightBeans = getNetworkRights(stockCode);
				}
			} else {//网络
				stockRightBeans = getNetworkRights(stockCode);
			}
		}
		return stockRightBeans;
	}

	/**
	 * 获取除权除息信息
	 * @param stockCode 股票代码
	 * @return 股票权息信息
	 */
	public List<StockRightBean> getStockRights(String stockCode) {
		List<StockRightBean> stockRightBeans = null;
		if (isStock&&isPreRight) {
			if (isOption) {
				stockRightBeans = stockChartDao.getStockRightsFromDB(stockCode);
				if(UtilTool.isExtNull(stockRightBeans)){
					stockRightBeans = getNetworkRights(stockCode);
				}
			} else {//网络
				stockRightBeans = getNetworkRights(stockCode);
			}
		}
		return stockRightBeans;
	}

	public List<StockRightBean> getNetworkRights(String stockCode) {
		List<StockRightBean> stockRightBeans = null;
		// This returns null when there is no network, so callers must handle null.
		if (UtilTool.checkNetworkState(mContext)){
			stockRightBeans = stockChartDao.getStockRights(stockCode,isOption);
		}
		return stockRightBeans;
	}

	private void initInfos(int usedUnits, List<KlineBean> klineBeans) {
		initMember(usedUnits);
		int tempInt = usedUnits;
		if (klineBeans.size() >= usedUnits) {
			tempInt = usedUnits;
		} else {
			tempInt = klineBeans.size();
		}
		tempDaysCount = tempInt;
		stockRightBeans = null;
		// 是否计算过涨跌幅和涨跌额
		boolean isComputeAlready= false;
		// Bars are filled right to left: klineBeans.get(0) lands in the last slot (tempInt - 1)
		// and later list entries move left, so column 0 is the oldest bar shown. Only the first
		// tempInt bars of the list are used; slots from tempInt up to usedUnits stay zero.
		for (int i = tempInt - 1, j = 0; i >= 0; i--, j++) {// 时间从左到右，闭区间
			KlineBean klineInfo = klineBeans.get(j);
			// 开高低收成交量
			tempDayInfos[0][i] = klineInfo.getHighPrice();
			tempDayInfos[1][i] = klineInfo.getLowPrice();
			tempDayInfos[2][i] = klineInfo.getOpenPrice();
			tempDayInfos[3][i] = klineInfo.getClosePrice();

			// 均线
			tempDayInfos[5][i] = klineInfo.getMa1();
			tempDayInfos[6][i] = klineInfo.getMa2();
			tempDayInfos[7][i] = klineInfo.getMa3();

			// 交易日期
			tempDates[i] = klineInfo.getTradingDay();

			// 成交量
			tempDayInfos[4][i] = klineInfo.getTurnoverVolume();
			// 换手率
			tempHsls[i] = klineInfo.getTurnoverRate();

			tempMacds[0][i] = klineInfo.getDif();
			tempMacds[1][i] = klineInfo.getDea();
			tempMacds[2][i] = klineInfo.getMacd();

			defaultMacds[0][i] = klineInfo.getDif();
			defaultMacds[1][i] = klineInfo.getDea();
			defaultMacds[2][i] = klineInfo.getMacd();

			tempKdjs[0][i] = klineInfo.getK();
			tempKdjs[1][i] = klineInfo.getD();
			tempKdjs[2][i] = klineInfo.getJ();

			defaultKdjs[0][i] = klineInfo.getK();
			defaultKdjs[1][i] = klineInfo.getD();
			defaultKdjs[2][i] = klineInfo.getJ();

			// This branch writes only rows 0 to 3. Rows 5 to 7 are filled by the averaging loop
			// after this loop, and row 4 near the end of this iteration.
			if(isPreRight&&!UtilTool.isExtNull(rightFactors)){//如果复权并且复权因子存在
				// 复权后的数据
				tempRightInfos[0][i] = computePreRightPrice( klineInfo.getHighPrice(),tempDates[i],0);
				tempRightInfos[1][i] = computePreRightPrice( klineInfo.getLowPrice(),tempDates[i],1 );
				tempRightInfos[2][i] = computePreRightPrice( klineInfo.getOpenPrice(),tempDates[i],2 );
				tempRightInfos[3][i] = computePreRightPrice( klineInfo.getClosePrice(),tempDates[i],3);
			}else{
				tempRightInfos[0][i] = tempDayInfos[0][i];
				tempRightInfos[1][i] = tempDayInfos[1][i];
				tempRightInfos[2][i] = tempDayInfos[2][i];
				tempRightInfos[3][i] = tempDayInfos[3][i];

				tempRightInfos[5][i] = tempDayInfos[5][i];
				tempRightInfos[6][i] = tempDayInfos[6][i];
				tempRightInfos[7][i] = tempDayInfos[7][i];
			}
			tempZde[i] = klineInfo.getZde();
			// The previous close is the close minus the change. For example, close 10.5 with
			// change 0.5 gives 0.5 * 100 / 10.0 = 5.0 percent. If the change equals the close,
			// this divides by zero.
			tempZdf[i] = tempZde[i] * 100.0 / (tempDayInfos[3][i] - tempZde[i]);
			if (isComputeAlready) {
				// This right-adjusted change belongs to the bar one step to the right (i + 1),
				// because its previous close, tempRightInfos[3][i], is only known once bar i is
				// filled. The first pass sets no value, so the last column keeps 0 for its
				// right-adjusted change. For example, closes 10.0 then 10.5 give a change of 0.5
				// and 0.5 * 100 / 10.0 = 5.0 percent.
				tempRightZde[i + 1] = tempRightInfos[3][i + 1] - tempRightInfos[3][i];
				tempRightZdf[i + 1] = tempRightZde[i + 1] * 100.0 / tempRightInfos[3][i];
			}else {
				isComputeAlready = true;
			}
			tempRightStates[i] = klineInfo.getCqcx(); //是否除权
			tempRightInfos[4][i] =tempDayInfos[4][i];
		}

		// Moving averages are recomputed from adjusted closes only when adjustment factors exist.
		// Otherwise the raw averages copied in the loop above are kept.
		if(isPreRight&&!UtilTool.isExtNull(rightFactors)){//如果复权并且复权因子存在
			for (int i = tempInt - 1; i >= 0; i--){
				tempRightInfos[5][i] = Double.parseDouble(df.format(calculateMA(i,5)));//均线
				tempRightInfos[6][i] = Double.parseDouble(df.format(calculateMA(i,10)));
				tempRightInfos[7][i] = Double.parseDouble(df.format(calculateMA(i,20)));
			}
		}
		// The sub-chart indicators are built from tempRightInfos, so it must be fully filled,
		// including the averages, before this call.
		getFtData();
		// The WR, DMI, OBV and RSI values shown follow isPreRight. GetObv and GetRsi write into
		// the temp arrays or the default arrays under the same flag.
		if (this.isPreRight) {
			mWrs = tempWrs;
			mDmis = tempDmis;
			mObvs = tempObvs;
			mRsis = tempRsis;
		} else {
			mWrs = defaultWrs;
			mDmis = defaultDmis;
			mObvs = defaultObvs;
			mRsis = defaultRsis;
		}
		clearSave();
	}

	/**
	 * 获取RSI的数据
	 * @param closes 收盘价格
     */
	private void GetRsi(DataLineDouble closes) {
		RSI calRSI = new RSI(closes);
		RSI.RSIResult retRSI1 = calRSI.GetRSI(6);
		RSI.RSIResult retRSI2 = calRSI.GetRSI(12);
		RSI.RSIResult retRSI3 = calRSI.GetRSI(24);
		// Index 0 is set to 0 rather than to the first computed RSI value.
		for (int j = 0; j < retRSI1.num; j++) {
			if (isPreRight){
				if(j==0){
					tempRsis[0][j] = 0;
					tempRsis[1][j] = 0;
					tempRsis[2][j] = 0;
				} else {
					tempRsis[0][j] = Double.parseDouble(df.format(retRSI1.rsi.Get(j).value));
					tempRsis[1][j] = Double.parseDouble(df.format(retRSI2.rsi.Get(j).value));
					tempRsis[2][j] = Double.parseDouble(df.format(retRSI3.rsi.Get(j).value));
				}
			} else {
				if(j==0){
					defaultRsis[0][j] = 0;
					defaultRsis[1][j] = 0;
					defaultRsis[2][j] = 0;
				} else {
					defaultRsis[0][j] = Double.parseDouble(df.format(retRSI1.rsi.Get(j).value));
					defaultRsis[1][j] = Double.parseDouble(df.format(retRSI2.rsi.Get(j).value));
					defaultRsis[2][j] = Double.parseDouble(df.format(retRSI3.rsi.Get(j).value));
				}
			}
		}
	}

	/**
	 * 获取OBV值
	 * @param volumes 成交量
	 * @param closes 收盘价格
     */
	private void GetObv(double[] volumes, DataLineDouble closes) {
		DataLineLong obvLong = new DataLineLong();
		for (int j = 0; j < volumes.length; j++) {
			obvLong.Append((long) volumes[j]);
		}
		OBV obv = new OBV(closes, obvLong);
		OBV.OBVResult retObv = obv.GetOBV(30);
		for (int j = 0; j < retObv.num; j++) {
			if (isPreRight)
				tempObvs[j] = Double.parseDouble(df.format(retObv.obv.Get(j).value));
			else
				defaultObvs[j] = Double.parseDouble(df.format(retObv.obv.Get(j).value));
		}
	}
	/**
	 * 获取全部的副图数据
	 */
	private void getFtData() {
		DataLineDouble close = new DataLineDouble();
		DataLineDouble high = new DataLineDouble();
		DataLineDouble low = new DataLineDouble();
		for (int i = 0; i < tempRightInfos[3].length; i++) {
			close.Append( tempRightInfos[3][i]);
			high.Append( tempRightInfos[0][i]);
			low.Append( tempRightInfos[1][i]);
		}
		// MACD and KDJ are recomputed only for adjusted data with factors. Otherwise the values
		// delivered with each bar are used.
		if (this.isPreRight&&!UtilTool.isExtNull(rightFactors)) {
			GetMacd(close);
			GetKdj(close);
			GetWr(low, high, close);
		} else {
			GetWrFirstTime(low, high, close);// 注意周期的变化
		}
		GetDmi(low, high, close,tempDates);// 注意周期的变化
		GetObv(tempRightInfos[4], close);
		GetRsi(close);
	}

	/**
	 * 获取前一天或者前一周、前一个月的日期
	 * @param position 位置
	 * @param klineBeans k线数据
	 * @return 返回前一条k线数据的日期(年月日)
     */
	private String getFormerKlineDate(int position,List<KlineBean> klineBeans) {
		String date = null;
		 // This returns null for the last list position, or when the next entry is null.
		 if (position<klineBeans.size()-1){
			 KlineBean klineBean = klineBeans.get(position+1);
			 if (klineBean!=null){
				 date = klineBean.getTradingDay();
			 }
		 }
		return date;
	}
}
