package com.daldafen.stock.ui.chart;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.kline.DMI;
import com.daldafen.stock.bean.kline.DataLineDouble;
import com.daldafen.stock.bean.kline.DataLineLong;
import com.daldafen.stock.bean.kline.KDJ;
import com.daldafen.stock.bean.kline.MACD;
import com.daldafen.stock.bean.kline.OBV;
import com.daldafen.stock.bean.kline.RSI;
import com.daldafen.stock.bean.kline.WR;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.constant.StockChartConstant;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.dao.impl.StockChartImpl;
import com.daldafen.stock.factor.FactorHttp;
import com.daldafen.stock.factor.StockRightFactor;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * K线图主类。<p>
 * includes and operates day kline data and mas,volumes,macds,kdjs,wrs,dmis,obvs,rsis data.
 * <p>
 * 分时图 + 日K/周K/月K 视图
 * <p>
 * 绘制图形类
 * <p>
 * Candlestick chart view that holds raw bar data (tempDayInfos), a pre-rights-adjusted copy
 * (tempRightInfos) and indicator series. Each 2-D array is indexed [series][bar], with bars
 * ordered oldest to newest.
 */
public class KlineChart extends RelativeLayout {

	/**
	 * Milliseconds in one day, 24*60*60*1000 = 86,400,000. getDate(long) multiplies a day offset
	 * by it, so an offset of 2 becomes 172,800,000 ms after the epoch.
	 */
	private static long MSEC_EVERYDAY = 24*60*60*1000;
	
	/**
	 * checkDate and computePreRightPrice compare type against the literals 359, 360 and 361 rather
	 * than these names. The three values therefore cannot be changed without also changing those
	 * comparisons.
	 */
	public final static int TYPE_DAY = 359;
	public final static int TYPE_WEEK = 360;
	public final static int TYPE_MONTH = 361;
	/** 数据的类型 ， 日 ：359，周：360，月：361*/
	// 当前页面打开的类型     天线    分时
	private int type = TYPE_DAY;
	/** k线调整记录位置 */
	private int savePos = -1;
	
	/**
	 * 除权除息标识
	 * 除权的类型
	 */
	//是否为前复权显示
	protected boolean isPreRight = false;  // 是否前复权
	
	/**
	 * nowMode is compared with the literals 365, 366 and 367, and checkDate returns 362 (before),
	 * 363 (after) or 364 (same period) as literals. These six values are therefore fixed by that
	 * code.
	 */
	public final static int MODE_PRE = 365;
	public final static int MODE_POST = 366;
	public final static int MODE_NO = 367;
	public final static int FLAG_BEFORE = 362;
	public final static int FLAG_AFTER = 363;
	public final static int FLAG_SAME = 364;
	
	/**
	 * 除权除息信息
	 */
	// 复权因子原始值
	List<StockRightBean> stockRightBeans = null;  // 需要传入的前复权信息
	/**
	 * 复权因子
	 */
	// 处理后的复权因子值
	private List<StockRightFactor> rightFactors = null;  // 获得的复权因子
	
	/**
	 * The chart starts unadjusted; MODE_PRE or MODE_POST is only applied after the right factors
	 * are loaded.
	 * 当前复权模式
	 */
	private int nowMode = MODE_NO;// 初始K线不复权
	
	/**
	 * Null until the first getData. getData compares the incoming code with it before overwriting
	 * it, and a null or different value is what makes it start a fresh load.
	 */
	protected String mCode; // 当前显示的股票的代码
	// 价格坐标行数
	protected int rowNoPrice = 5; // 分五行
	// 成交量坐标行数
	protected int rowNoVolume = 3; // 分三行
	/**
	 * Assigned only in initContext, not in the constructors. Toasts, network checks and the option
	 * quote lookups that read it can only work after the first getData has run initContext.
	 */
	private Context mContext;
	/**
	 * prices and volumes hold one axis label per grid row, so their lengths follow rowNoPrice (5)
	 * and rowNoVolume (3) at construction time; changing the row counts later does not resize
	 * them.
	 */
	// 表格数字
	protected String[] prices = new String[rowNoPrice];
	/*存临时的数据*/
	/**
	 * The temp arrays are filled off the UI thread and copied into the drawn members by
	 * setTempDataToMember in the handler.
	 * 绘制价格数组
	 */
	private String[] tempPrices = new String[rowNoPrice];
	protected String[] volumes = new String[rowNoVolume];
	/**
	 * 绘制成交量数组
	 */
	private String[] tempVolumes = new String[rowNoVolume];
	/**
	 * Price range of the visible window, set by setTempDataToMember from the lowest low and
	 * highest high among the bars it copied.
	 */
	protected double mMaxPrice, mMinPrice;
	/*量*/
	protected double mMaxVolume;
	/**
	 * Like the other max/min pairs here, set by setTempDataToMember to the combined extreme of
	 * every line of that indicator over the visible window; for example, mMaxDMI is the largest of
	 * +DI, -DI, ADX and ADXR.
	 */
	protected double mMaxDMI, mMinDMI;
	protected double mMaxRSI;
	protected double mMinRSI;
	protected double mMaxKDJ, mMinKDJ;
	/**
	 * Reset to 0 and 1,000,000,000 and then rescanned at the end of setTempDataToMember.
	 * getRelativeValue uses mMaxOBV to decide whether the OBV value needs a larger unit.
	 */
	protected double mMaxOBV;
	protected double mMinOBV;
	protected double mMaxWR, mMinWR;
	protected double mMaxMACD, mMinMACD;
	
	//权息后的单位
	protected double unit = 0;  // 最小变动价位
	/**
	 * Scale picked by computeLeftVolumes from the largest visible volume. For example, a maximum
	 * of 2,500,000 gives 100,000, so the top label reads 25.0.
	 */
	protected double divisor = 0; // 获取到的数据中股价的除数(1,10,100,1000等)
	/**
	 * One Rect per visible bar. tempRects is reallocated to the new width whenever initMember,
	 * doZoomIn or zoomOut changes it, and setTempDataToMember hands it over.
	 */
	protected Rect[] rects;
	private Rect[] tempRects;
	/**
	 * Number of bars hidden to the right of the visible window; 0 keeps the newest bar at the
	 * right edge. formatImgRightLocation clamps it to the range from 0 to total bars minus window
	 * width before each zoom or scroll.
	 */
	protected int imgRightLocation;
	/**
	 * Unit label used by computeLeftVolumes when the largest volume is under 100; initContext sets
	 * it to "0".
	 */
	private String shou;
	
	/**
	 * Prices are shown with two decimals, e.g. 12.3456 becomes "12.35"; the average uses three.
	 */
	//Y轴精初度
	// 价格比例
	final DecimalFormat df = new DecimalFormat("0.00");
	
	// 均线价格比例
	final DecimalFormat dfAverage = new DecimalFormat("##0.000");
	// 画图标志
	protected boolean mIsDraw = false;
	// 动态数组时间
	protected String[] mDates;
	/**
	 * 绘制日期数组
	 * k线日期
	 */
	private String[] tempDates;
	// 今日时间
	protected String mToday;
	// 第一个日期
	protected TextView date;

	/**
	 * Labels above the chart that showUpper fills with the MA values at the crosshair bar. If any
	 * of them, or date, is null, showUpper skips the whole update.
	 */
	protected TextView ma1, ma2, ma3;
	// 用户画笔文字的大小
	protected float textsize_time_kline;
	// 十字交叉线在第几个柱子上
	protected int location = 0;
	// 十字交叉线位置
	// 长按画成功标志
	protected boolean drawTiny = false;
	/**
	 * Presumably minutes in a trading session; 240 also equals CacheCount.
	 */
	// 每小格横宽
	final int Units_Time = 240; // 默认分时显示坐标数(240单位)
	/**
	 * Number of day candles in the visible window; every m*, temp* and default* array below is
	 * sized from it when the field initialisers run, so a later change to Units_DayK does not
	 * resize them.
	 * 当前显示的K线单位数
	 */
	protected int Units_DayK = 60;
	// 记录ZOOMOUT修改值
	private int tempUnits_Dayk = Units_DayK;
	/**
	 * The arrays are sized with the initial width of 60. Assigning Units_DayK later does not
	 * resize them.
	 */
	// 8行日线数据,[0]用于最高价,[1]用于最低价,[4]为成交量
	protected double[][] mDayInfos = new double[8][Units_DayK];// 当前所有需要显示的数据
	
	// 显示text的区域
	private Rect rect = new Rect();
	/**
	 * for drawing
	 */
	// 设置画笔直线
	Paint mPaintRect = new Paint(); // 画笔:线框,文字
	Paint mPaintSolidLine = new Paint(); // 画笔:
												// 实线(接近白色),分时黄线,十字虚线左上信息浅色字
	Paint mPaintLine = new Paint(); // 画笔: 实线(银色), 均线(均价线)
	
	// 字体画笔
	Paint mPaintCharacter = new Paint(); // 画笔:坐标轴,十字虚线左上信息白色字
	Paint mPaintDotLine = new Paint(); // 画笔:坐标轴,十字虚线
	
	Paint mPaintVolume = new Paint();  // 画笔：成交量

	/**
	 * Gates the toasts in showToast and the busy toast in the zoom listener. Every message the
	 * handler processes sets it back to true.
	 */
	protected boolean mIsShow = true;

	/**
	 * Made visible by SHOW_NODATA and hidden again by refresh. initContext wires its click to
	 * refresh.
	 */
	protected TextView refreshText;
	/**
	 * Set from the code in getData and false for index codes. When it is false, getStockRights
	 * returns null and showRightCheckBox turns isPreRight off.
	 */
	protected boolean isStock = true;//默认是股票的日K
	//是否期权
	protected boolean isOption = false;
	// 每个量值的宽度,即顶点值比例
	protected int[] widthVolumes = new int[rowNoVolume];  // 柱子的宽幅
	/**
	 * Pixel widths of the volume labels, measured in computeLeftVolumes with the same paint and
	 * text size, and published together with tempVolumes.
	 */
	private int[] tempWidthVolumes = new int[rowNoVolume];
	/**
	 * Zoom source codes travel in Message.arg1, not in what. Their values may therefore equal
	 * handler codes such as SHOW_PROGRESSBAR = 1.
	 */
	// 缩放类型
	// 消息通知类型
	protected final int ZoomType_Button_Click = 1;  // 按钮缩放
	protected final int ZoomType_DoubleFinger_Scroll = 2; // 双指拉伸
	/**
	 * zoomOutCount stays between ZoomOutMin (0, the normal view) and ZoomOutMax (3 zoom-outs).
	 */
	// 日线缩小最大数
	protected final int ZoomOutMax = 3;// 最大缩小三次
	protected final int ZoomOutMin = 0;// 最小为正常状态
	// 默认日K显示天数
	protected final int defaultDays = 60;// 缺省天数
	/**
	 * Equals 3 - 0 + 1 = 4, the number of window widths the zoom buttons step through: 60, 120,
	 * 180 and 240 bars.
	 */
	private final int multiple = (ZoomOutMax - ZoomOutMin + 1); //缓存的倍数
	// K线显示天数
	protected int daysCount = 0;
	/**
	 * Bar count for the next window. initInfos and the zoom methods set it, and
	 * setTempDataToMember copies it into daysCount, so a new value takes effect only when the
	 * handler runs.
	 */
	private int tempDaysCount = 0;
	// zoom out次数
	protected int zoomOutCount = 0;
	// 无数据状态
	protected boolean isNoData = false; // 是否没有数据
	private ZoomOnclickListener zoomOnclickListener = null;  // 缩放按钮监听器
	// 放大缩小按钮
	private ImageView zoomIn = null;
	/**
	 * Either zoom button can be null when findViewById finds no view with its id.
	 */
	private ImageView zoomOut = null;
	
	// 指标
	/**
	 * [0]: dif <br>
	 * [1]: dea <br>
	 * [2]: macd <br>
	 */
	// MACD
	// 结构为：macds[0]->dif ,macds[1]->dea ,macds[2]->macd
	protected double[][] mMacds = new double[3][Units_DayK];// 组成波段
	/**
	 * 临时存储macd
	 * Macd数据
	 */
	// MACD BACKUP
	private double[][] tempMacds = new double[3][Units_DayK];// 组成波段
	/*存默认数据*/
	/**
	 * 避免每次切换指标都重新获取一次数据，存储macd
	 */
	private double[][] defaultMacds = new double[3][Units_DayK];// 默认指标数据
	
	/**
	 * [0]: k <br>
	 * [1]: d <br>
	 * [2]: j <br>
	 */
	// KDJ
	// 结构为：kdjs[0]->k ,kdjs[1]->d ,kdjs[2]->j
	protected double[][] mKdjs = new double[3][Units_DayK];
	/**
	 * 临时存储KDJ
	 * Kdj数据
	 */
	// KDJ BACKUP
	private double[][] tempKdjs = new double[3][Units_DayK];
	/**
	 * 避免每次切换指标都重新获取一次数据，存储KDJ
	 */
	// 默认指标数据
	private double[][] defaultKdjs = new double[3][Units_DayK];
	
	// WR
	// 结构为： wrs[0]->wr ,wrs[1]->ar
	// [0]: WR10; [1]: WR6
	protected double[][] mWrs = new double[2][Units_DayK];
	/**
	 * 临时存储Wr
	 */
	// WR BACKUP
	private double[][] tempWrs = new double[2][Units_DayK];
	/**
	 * 避免每次切换指标都重新获取一次数据，存储Wr
	 */
	// 默认指标数据
	private double[][] defaultWrs = new double[2][Units_DayK];
	
	// DMI
	// 结构为：dmis[0]->+di ,dmis[1]->-di ,dmis[2]->adx ,dmis[3]->adxr
	protected double[][] mDmis = new double[4][Units_DayK];
	/**
	 * 临时存储dmis
	 */
	// DMI BACKUP
	private double[][] tempDmis = new double[4][Units_DayK];
	/**
	 * 避免每次切换指标都重新获取一次数据，存储dmis
	 */
	// 默认指标数据
	private double[][] defaultDmis = new double[4][Units_DayK];
	
	// OBV
	protected double[] mObvs = new double[Units_DayK];
	/**
	 * 临时存储Obvs
	 */
	// OBV BACKUP
	protected double[] tempObvs = new double[Units_DayK];
	/**
	 * 避免每次切换指标都重新获取一次数据，存储Obv
	 */
	// 默认指标数据
	protected double[] defaultObvs = new double[Units_DayK];  // 默认的obv指标
	
	// 结构为：rsis[0]->rsi1 ,rsis[1]->rsi2 ,rsis[2]->rsi3
	// 6 12 24
	protected double[][] mRsis = new double[3][Units_DayK];
	/**
	 * 临时存储RSI
	 */
	protected double[][] tempRsis = new double[3][Units_DayK];
	/**
	 * 避免每次切换指标都重新获取一次数据，存储RSI
	 */
	// 默认指标数据
	protected double[][] defaultRsis = new double[3][Units_DayK];
	// 换手率数组
	protected double[] mHsls = new double[Units_DayK];
	/**
	 * 换手率
	 */
	private double[] tempHsls = new double[Units_DayK];
	// 涨跌幅数组
	protected double[] zdf = new double[Units_DayK];
	/**
	 * 涨跌幅
	 */
	private double[] tempZdf = new double[Units_DayK];
	// 涨跌额数组
	protected double[] zde = new double[Units_DayK];
	/**
	 * 涨跌额
	 */
	private double[] tempZde = new double[Units_DayK];
	/**
	 * 复权处理后的天数据
	 * 复权用的
	 */
	// 复权因子
	private double[][] tempRightInfos = new double[8][Units_DayK];  // 除权的数据
	/**
	 * 除权除息状态
	 */
	private String[] tempRightStates = new String[Units_DayK]; //除权的状态
	//每个位置对应的权息状态
	protected String[] rightStates = new String[Units_DayK];
	/**
	 * 复权后的涨跌幅
	 * 除权 之后 的 涨幅 和 涨跌额
	 */
	// 后复权时特别的+ -涨跌幅
	private double[] tempRightZdf = new double[Units_DayK];
	/**
	 * 复权后的涨跌额
	 */
	private double[] tempRightZde = new double[Units_DayK];
	
	/**
	 * 网络查询的除权信息
	 * 复权信息
	 */
	// 请求的复权信息
	private List<StockRightBean> rights = null;
	/**
	 * Made unclickable by showProgressBar and by Do_ExcludeRight, and clickable again by
	 * hideProgressBar and the rights messages. This keeps a second toggle from starting while
	 * rights prices are being computed.
	 */
	protected CheckBox rightCheckBox = null;
	/**
	 * True while a refresh is in progress; the no-data path resets it.
	 */
	// 处理标记
	protected boolean doingFresh = false;  // 是否正在加载数据
	/**
	 * 是否已加载全部数据
	 * 是否加载完所有数据
	 */
	// 记录是否有所有的k线数据
	boolean hasAll = false;  // 是否加载好所有的数据
	/** 多线程操作的完成标识 */
	protected boolean operating = false; // 用户是否正在操作图表
	
	protected int lastSpan = 0;   // 上一次拉伸活着移动操作的位离
	protected int nowSpan = 0;    // 当前拉伸活着移动操作的位离

	/**
	 * Three MA label prefixes, each "MA" + period + ":", built in getData from the saved MA
	 * configuration. showUpper puts them in front of the values.
	 */
	protected String[] mas =  new String[3];
	
	/**
	 * Read by getData and initContext but not assigned in this class, so it has to be set before
	 * the first getData call.
	 */
	protected SharedPreferences klineConfigPre = null;
	
	// 上一次选择的指标
	// 当前指标
	protected String last_index = ChartType.FT_ZB1;
	//指标panel
	protected RadioGroup rgpLayout = null; // 放按钮的RadioGroup
	// 保存设置的指标
	protected RadioGroup indexPanel = null;  //指标面板
	/**
	 * Message codes for klineHandler; they must stay distinct, and SHOW_PROGRESSBAR (1) equals
	 * ZoomType_Button_Click only because the two are never compared.
	 */
	// 消息的通知
	protected final int ZoomIn_un = 102;  // 放大不可用
	protected final int ZoomOut_un = 104; // 缩小不可用
	protected final int ZoomInSuccess = 201; // 放大成功
	protected final int ZoomOutSuccess = 203; // 缩小成功
	protected final int ScrollUpdate = 302; // 移动更新数据
	protected final int ClearTiny = 301; // 清除十字线
	// 复权性质,special
	protected final int Special_Tiny_On_Preright = 304; //前复权状态，缩放后指标未见显示某些指标
	protected final int ZoomUpdate = 303; // 缩放更新数据
	
	/**
	 * 图形type,k线周期,K\W\M\5\15\30\60
	 */
	//表格类型，日月周
	protected String chartType = ChartType.DAY;  // 日K
	
	// 指标类型
	protected String ftType = ChartType.FT_ZB2;
	
	/**
	 * On 601 the handler starts ExpandCacheTask, unless a task is already caching or cacheKlines
	 * still holds bars that have not been merged.
	 */
	protected final int Cache_Start = 601;  // 开始准备缓存数据
	protected final int Cache_End = 602;  // 准备缓存结束
	// 是否到首根或者末根日K
	protected final int Left_Start = 603;  // 向左滑动越界
	// 向右滑动越界
	protected final int Right_End = 604;
	
	//显示，隐藏ProgressBar
	// 指标显示处理 含进度显示及缺省显示
	// 启动进度显示
	protected final int SHOW_PROGRESSBAR = 1;
	// 关闭进度显示
	protected final int HIDE_PROGRESSBAR = -1;
	// 显示无数据
	protected final int SHOW_NODATA = 2;
	// 完整结束流程
	protected final int End_Init = 0;
	// 加载复权显示
	protected final int Do_ExcludeRight = 5;  // 正在除权
	// 显示权息
	protected final int Show_ExcludeRight = 3;  // 除权完毕
	/**
	 * Sent as the literal 10 by sendCancelExcludeRightMessage. The handler shares its body with
	 * Show_ExcludeRight.
	 */
	protected final int Cancel_ExcludeRight = 10;  // 取消前复权
	// 无复权数据
	protected final int No_RightInfos = 4;
	// 有K线缺失权息数据
	protected final int Miss_DayKlines_Right = 7;
	//重复点击，等待取消
	protected final int Doing_Waiting = 701;  // 拉数据，正在加载提示
	/**
	 * Handler
	 * 返回的数据集后台进行处理
	 * The Handler is bound to the thread that creates the view, so all of these view updates run
	 * on that thread. Loader threads only send messages.
	 */
	protected Handler klineHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Resetting this on every message lets the toasts triggered below appear.
			mIsShow=true;
			// Looked up on every message, and it may be null, so each use below checks it first.
			dayBar = findViewById(R.id.dayBar);
			switch (msg.what) {
			case Doing_Waiting:
				showToastTiny(Doing_Waiting);
				break;
			// At zoomOutCount 0 the window is already at its narrowest 60 bars, so zoom-in is
			// disabled. Zoom-out is always re-enabled, because a zoom-in has just left room to
			// widen again.
			case ZoomInSuccess:
				if (zoomOutCount == 0) {
					if (zoomIn != null) {
						zoomIn.setEnabled(false);
						zoomIn.setImageResource(R.drawable.zoom_in_click);
						// arg1 carries the zoom source; only pinch gestures (2) get a toast, not
						// button clicks (1).
						if (msg.arg1 == ZoomType_DoubleFinger_Scroll) {
							showToastTiny(ZoomIn_un);
						}
					}
				}
				if (zoomOut != null) {
					zoomOut.setEnabled(true);
					zoomOut.setImageResource(R.drawable.zoom_out_selector);
				}
				break;
			case ZoomOutSuccess:
				// Zoom-out stops after the third zoom-out, or when fewer bars are loaded than the
				// window can hold; for example, 150 bars in a 180-bar window disables it.
				if (zoomOutCount == ZoomOutMax || daysCount < Units_DayK) {
					if (zoomOut != null) {
						zoomOut.setEnabled(false);
						zoomOut.setImageResource(R.drawable.zoom_out_click);
						if (msg.arg1 == ZoomType_DoubleFinger_Scroll) {
							showToastTiny(ZoomOut_un);
						}
					}
				}
				if (zoomIn != null) {
					zoomIn.setEnabled(true);
					zoomIn.setImageResource(R.drawable.zoom_in_selector);
				}
				break;
			case ZoomIn_un://放大不可用
				if (zoomIn != null) {
					zoomIn.setEnabled(false);
					zoomIn.setImageResource(R.drawable.zoom_in_click);
					if (msg.arg1 == ZoomType_DoubleFinger_Scroll) {
						showToastTiny(ZoomIn_un);
					}
				}
				break;
			// zoomOut reports its "nothing more to show" end with this message instead of
			// ZoomUpdate, so operating has to be cleared here or later zoom clicks would be
			// refused.
			case ZoomOut_un:  // 缩小不可用
				operating = false;
				if (zoomOut != null) {
					zoomOut.setEnabled(false);
					zoomOut.setImageResource(R.drawable.zoom_out_click);
					if (msg.arg1 == ZoomType_DoubleFinger_Scroll) {
						showToastTiny(ZoomOut_un);
					}
				}
				break;
			case Left_Start:  // 左越界
				showToastTiny(Left_Start);
				break;
			case Right_End: // 右越界
				showToastTiny(Right_End);
				break;
			// arg1 and arg2 are the first and last temp index to show. After the slice is copied,
			// scrolling and operating are cleared so that new gestures and zoom clicks are
			// accepted.
			case ScrollUpdate:  // 左右拖动算完指标后刷新画布
				isNoData = false;
				try {
					setTempDataToMember(msg.arg1, msg.arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mIsDraw = true;
				hideProgressBar();
				postInvalidate();
				showUpper();
				scrolling = false;
				operating = false;
				break;
			case ZoomUpdate:  //按发大缩小按钮请求完数据后刷新操作,
				isNoData = false;
				try {
					setTempDataToMember(msg.arg1, msg.arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The progress bar is hidden directly, before hideProgressBar also clears
				// doingFresh.
				if (dayBar != null) {
					dayBar.setVisibility(View.INVISIBLE);
				}
				mIsDraw = true;
				hideProgressBar();
				postInvalidate();
				showUpper();
				scrolling = false;
				operating = false;
				break;
			case ClearTiny:
				drawTiny = false;
				// Moves the crosshair back to the newest visible bar, the same position
				// setTempDataToMember picks.
				location = daysCount - 1;
				postInvalidate();
				showUpper();
				break;
			case SHOW_PROGRESSBAR:
				showProgressBar();
				break;
			case HIDE_PROGRESSBAR:
				hideProgressBar();
				break;
			// isNoData makes the next getData reinitialise and lets refresh() restart the load.
			// doingFresh is cleared so that the new load is not refused.
			case SHOW_NODATA:
				isNoData = true;
				mIsDraw = false;
				if (dayBar != null) {
					dayBar.setVisibility(View.INVISIBLE);
				}
				postInvalidate();
				showRefresh();
				hideIndexPanel();
				hideRightCheckBoxNoData();  // 隐藏复权
				hideZoomButtons();
				doingFresh = false;
				break;
			// First publish after a load. sendEmptyMessage leaves arg1 and arg2 at 0, which
			// setTempDataToMember reads as indices 0 to Units_DayK - 1.
			case End_Init:
				isNoData = false;
				showRightCheckBox();
				// specialIndexStateWhenPreright has an empty body, so this branch has no effect
				// yet.
				if (isPreRight) {
					specialIndexStateWhenPreright();
				}
				try {
					// A failed copy leaves the previous window's m* arrays on screen; drawing
					// still resumes below.
					setTempDataToMember(msg.arg1, msg.arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mIsDraw = true;
				hideProgressBar();
				postInvalidate();
				showUpper();
				showZoomButtons();
				showIndexPanel();
				break;
			case Do_ExcludeRight:  // 正在除权
				if (rightCheckBox != null) {
					rightCheckBox.setClickable(false);
				}
				break;
			// Falls through so that finishing and cancelling an adjustment both republish the
			// window given in arg1 and arg2 and unlock the check box.
			case Show_ExcludeRight:  // 除权完毕
				specialIndexStateWhenPreright();
				// falls through
			case Cancel_ExcludeRight:  // 取消前复权
				try {
					setTempDataToMember(msg.arg1, msg.arg2);
				} catch (Exception e) {
				}
				if (rightCheckBox != null) {
					rightCheckBox.setClickable(true);
				}
				mIsDraw = true;
				hideProgressBar();
				postInvalidate();
				showUpper();
				break;
			// showToast also clears isPreRight and redraws, so the chart goes back to unadjusted
			// prices.
			case No_RightInfos: // 无除权数据
				if (dayBar != null) {
					dayBar.setVisibility(View.INVISIBLE);
				}
				showToast(No_RightInfos);
				break;
			case Miss_DayKlines_Right:
				if (dayBar != null) {
					dayBar.setVisibility(View.INVISIBLE);
				}
				showToast(Miss_DayKlines_Right);
				break;
			case Special_Tiny_On_Preright:
				showToastTiny(Special_Tiny_On_Preright);
				break;
			case Cache_Start:// 启动缓存
				// Starts the cache task only when no caching is running and the cache is empty.
				// The caching flag is cleared when Cache_End arrives.
				//不在扩展数据，并且缓存没有数据
				if (!caching && (cacheKlines == null || cacheKlines.size() == 0)) {
					// A fresh task is created each time because an AsyncTask instance can run only
					// once.
					expandCacheTask = new ExpandCacheTask();
					expandCacheTask.execute(new Integer[] { CacheCount });
				}
				break;
			case Cache_End:// 缓存结束
				caching = false;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Only the latest loader is kept. shutdown only raises a flag that run checks before it starts
	 * fetching.
	 */
	private ChartThread chartThread;
	
	/**
	 * K线数据
	 */
	private List<KlineBean> klineList;
	// 是否已经在计算数据
	protected boolean scrolling = false;
	
	/**
	 * Last started cache fetch. stopTask cancels it, and onCancelled clears caching so that a
	 * later Cache_Start can run again.
	 */
	private ExpandCacheTask expandCacheTask;
	
	/**
	 * 缓存k线数据
	 */
	// 缓存的K线数据的集合
	List<KlineBean> cacheKlines = null;
	/**
	 * Number of older bars each ExpandCacheTask requests, passed in as its only parameter.
	 */
	final int CacheCount = 240;
	// 是否正在缓存数据
	private boolean caching = false;
	/**
	 * 是否港股
	 */
	private boolean isHKStock = false;   //  是否是港股

	/**
	 * Each temp* array is filled off the UI thread and copied into its m* counterpart by
	 * setTempDataToMember on the handler, so drawing never reads a half-built window.
	 * 开高低收成交量
	 * k线主图区数据信息
	 */
	// inderInfos 1-8 分别为最高，最低，开盘，收盘，成交量，ma1，ma2，ma3
	protected double[][] tempDayInfos = new double[8][Units_DayK];// 组成波段
	
	/** 等待动画类 */
	private View dayBar;// 整个dayBar高度
	
	/** 数据库操作类 */
	private StockChartDao stockChartDao;
	/**
	 * Supplies the pre or post adjustment factors that ExcludeRightThread stores in rightFactors.
	 */
	private FactorHttp factorHttp;
	
	/**
	 * Each constructor builds only the database access object and the factor client. Everything
	 * that needs resources or the layout waits for initContext on the first getData.
	 */
	public KlineChart(Context context) {
		super(context);
		stockChartDao = new StockChartImpl(context);
		factorHttp = new FactorHttp(context);
	}
	

	public KlineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		stockChartDao = new StockChartImpl(context);
		factorHttp = new FactorHttp(context);
	}

	/**
	 * Chooses the period rules used in checkDate and computePreRightPrice: 359 for day, 360 for
	 * week, 361 for month. Any other value makes checkDate report every bar as before.
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public KlineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		stockChartDao = new StockChartImpl(context);
		factorHttp = new FactorHttp(context);
	}
	
	/**
	 * Loads at a given width and derives zoomOutCount from it so the zoom buttons stay in step: 60
	 * gives 0, 120 gives 1, 180 gives 2 and 240 gives 3.
	 */
	public void getData(Context context, String code, String klinetype, String fttype, int units) {
		Units_DayK = units;
		zoomOutCount = (Units_DayK / 60 - 1);
		getData(context, code, klinetype, fttype);
	}
	/**
	 * 点一支股票就获取一次数据 
	 */
	public void getData(Context context, String code, String klinetype, String fttype) {
		// Set before the doingFresh check, so number formatting follows the new code even when the
		// call returns early.
		isHKStock = StockTool.isHKStock(code);
		// While a load is in progress every call is ignored, including one for a different code.
		if(doingFresh)
			return;
		// A new list is used on the first load, after a no-data state, or for a new code, so bars
		// of two codes never mix. The same code keeps its list.
		if (mCode == null || isNoData || !code.equals(mCode)) {
			klineList = new ArrayList<KlineBean>();
		}
		isStock = !UtilTool.isIndex(code);
		isOption = OpeStock.isOptional(code);

		chartType = klinetype;
		// First load, or reload after no data: initialise the views and the MA labels, then fetch.
		// When the keyguard is restricting input, no thread starts and doingFresh stays false, so
		// a later call can retry.
		if (mCode == null || isNoData) {
			
			// 初始化
			initContext(context);
			// 获取当前的均线配置
			String ma = klineConfigPre.getString("Local_MA_Config", "A0");
			// getMA returns at least three period strings, which become the three label prefixes.
			String[] temp = StockChartConstant.getMA(ma);
			mas[0] = "MA" + temp[0] + ":";  // mas是显示在主图上面的三个ma指标
			mas[1] = "MA" + temp[1] + ":";
			mas[2] = "MA" + temp[2] + ":";
			KeyguardManager keyGuardManager = (KeyguardManager) mContext
					.getSystemService(Context.KEYGUARD_SERVICE);

			if (!keyGuardManager.inKeyguardRestrictedInputMode()) { // 解锁状态
				doingFresh = true;
				klineHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
				// Stops an older loader only if it has not begun fetching yet, since the flag is
				// checked once at the start of run.
				if (chartThread != null) {
					chartThread.shutdown();
				}
				chartThread = new ChartThread(code,	klinetype, Units_DayK);
				new Thread(chartThread).start();
			}
			ftType = last_index;
		} else if (!code.equals(mCode)) {
			// Switching codes hides the indicator panel, stops drawing and clears the cache, so
			// bars of the previous code are never merged into the new chart.
			hideIndexPanel();
			mIsDraw = false;
			doingFresh = true;
			if(cacheKlines != null){
				cacheKlines.clear();
			}
			klineHandler.sendEmptyMessage(SHOW_PROGRESSBAR);  // 显示进度条
			if (chartThread != null) {
				chartThread.shutdown();
			}
			chartThread = new ChartThread(code, klinetype, Units_DayK);
			new Thread(chartThread).start();
		}
		// Assigned after both branches, because each branch compares against the previous code.
		mCode = code;
	}
	
	/**
	 * 加入自选股
	 */
	public void addOptional(){
		// Writes the loaded bars to the database and sets isOption, so the next doKline reads this
		// code from the database before going to the network.
		if(klineList == null || klineList.isEmpty())
			return;
		// 这里更新了数据库
		stockChartDao.addKlineToDB(klineList);
		isOption = true;
	}

	public void refresh() {
		// Acts only in the no-data state and restarts loading with the current code, chart type
		// and window width.
		if(isNoData){ //点击重新加载
			doingFresh = true;
			klineHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
			if (chartThread != null) {
				chartThread.shutdown();
			}
			chartThread = new ChartThread(mCode, chartType, Units_DayK);
			new Thread(chartThread).start();
			hideRefresh();
		}
	}
	
	public void stopTask() {
		// Cancelling leaves caching to be cleared by the task's onCancelled.
		if(expandCacheTask != null)
			expandCacheTask.cancel(true);
    }

	private void initContext(Context context) {
		mIsShow = true;
		mContext = context;
		shou = "0";
		Resources resource = context.getResources();
		textsize_time_kline = mContext.getResources().getDimension(R.dimen.textsize_time_kline);
		// The row counts come from resources here. computeLeftPrices and computeLeftVolumes
		// allocate new label arrays of these sizes on every publish, so the field-initialiser
		// sizes are not the ones that end up drawn.
		rowNoPrice = resource.getInteger(R.integer.kline_price_row_no);
		rowNoVolume = resource.getInteger(R.integer.kline_volume_row_no);

		// initZoomButtons also queues 102, which disables zoom-in because the first load starts at
		// the narrowest width.
		initZoomButtons();
		// Restores the last indicator choice. FT_ZB1 and FT_ZB7 check no button here.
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
		// setOnClickListener is called without a null check, so the layout must contain
		// kline_chart_refresh.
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
		// 102 is ZoomIn_un. arg1 is 0 here, so the handler disables zoom-in without a toast.
		klineHandler.sendEmptyMessage(102);
	}

	/**
	 * 获取指标名称和它在当前位置的值
	 * 
	 * @param locPosDate 指标线序号
	 * @return 指标名称和它的值
	 */
	protected String getRelativeValue(String[] macd, String[] kdj, String[] wr, String[] dms, String[] rsi, int locPosDate) {
		// Builds the text "label + value" for the bar under the crosshair (location) in the
		// current indicator panel; locPosDate picks both the label and the series row. Panels with
		// no matching branch return an empty string.
		String tempValue = "";
		if (ftType.equals(ChartType.FT_ZB2)) {
			tempValue = new StringBuilder(String.valueOf(macd[locPosDate])).append(df.format(mMacds[locPosDate][location])).toString();
		} else if (ftType.equals(ChartType.FT_ZB3)) {
			tempValue = new StringBuilder(String.valueOf(kdj[locPosDate])).append(df.format(mKdjs[locPosDate][location])).toString();
		} else if (ftType.equals(ChartType.FT_ZB4)) {
			tempValue = new StringBuilder(String.valueOf(wr[locPosDate])).append(df.format(mWrs[locPosDate][location])).toString();
		} else if (ftType.equals(ChartType.FT_ZB5)) {
			tempValue = new StringBuilder(String.valueOf(dms[locPosDate])).append(df.format(mDmis[locPosDate][location])).toString();
		} else if (ftType.equals(ChartType.FT_ZB6)) {
			// OBV unit chain. For a bar of 3,000,000,000 with mMaxOBV above 10,000, dividing by
			// 10,000 gives 300,000 ("万"), by 1,000 gives 300 ("千万"), by 10 gives 30 ("亿"), and
			// 30/100 stops the chain, giving "  OBV:30.0 亿". The first step tests mMaxOBV, the
			// later steps the bar's own scaled value.
			String tmp = "0";
			double tempMax = mObvs[location];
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
			// Rounds to two decimals through df, then parses it back so that the string
			// concatenation prints Double's form, e.g. 30.0.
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
		// Smaller variant that knows only the MACD and KDJ panels; every other ftType gives an
		// empty string.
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
		// Fills only tempPrices, tempVolumes and their widths; setTempDataToMember publishes them.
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
		// Picks a unit from the window's largest volume and scales that maximum so labels stay
		// short. Example: 2,500,000 takes the ≥1,000,000 branch, becoming 25.0 with divisor
		// 100,000 and unit "十万". With rowNoVolume 3 the labels are then "十万", "12.5" and "25.0".
		tempVolumes = new String[rowNoVolume];
		tempWidthVolumes = new int[rowNoVolume];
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

		// Widths are measured at the kline text size and stored per label in tempWidthVolumes.
		mPaintCharacter.setTextSize(textsize_time_kline);
		mPaintCharacter.getTextBounds(tempVolumes[0], 0, tempVolumes[0].length(), rect);
		tempWidthVolumes[0] = rect.width();

		// Row 0 holds the unit name, the last row holds the scaled maximum, and the rows between
		// are evenly spaced multiples of maximum/(rows-1).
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
		// Evenly spaced price labels from low (row 0) to high (last row). Example: min 10, max 12
		// and 5 rows give a step of 0.5 and labels for 10, 10.5, 11, 11.5 and 12, formatted by
		// formatNumber.
		double priceUnit = (maxPrice - minPrice) / (rowNoPrice - 1);
		tempPrices[0] = formatNumber(minPrice);
		tempPrices[rowNoPrice - 1] = formatNumber(maxPrice);
		for (int i = 1; i < rowNoPrice - 1; i++) {
			tempPrices[i] = formatNumber(i * priceUnit + minPrice);
		}
	}

	private void initMember(int daysCount) {
		// Reallocates every temp and default array to a new width before a fresh dataset is
		// written. The width reaches Units_DayK only when setTempDataToMember runs.
		tempUnits_Dayk = daysCount;
		tempDates = new String[tempUnits_Dayk];

		tempRects = new Rect[tempUnits_Dayk];
		tempDayInfos = new double[8][tempUnits_Dayk];

		// 复权后的天数据
		tempRightStates = new String[tempUnits_Dayk];
		tempRightInfos = new double[8][tempUnits_Dayk];
		tempMacds = new double[3][tempUnits_Dayk];
		tempKdjs = new double[3][tempUnits_Dayk];
		defaultMacds = new double[3][tempUnits_Dayk];
		defaultKdjs = new double[3][tempUnits_Dayk];
		tempWrs = new double[2][tempUnits_Dayk];
		defaultWrs = new double[2][tempUnits_Dayk];
		tempDmis = new double[4][tempUnits_Dayk];
		defaultDmis = new double[4][tempUnits_Dayk];
		tempObvs = new double[tempUnits_Dayk];
		defaultObvs = new double[tempUnits_Dayk];
		tempRsis = new double[3][tempUnits_Dayk];
		defaultRsis = new double[3][tempUnits_Dayk];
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
		// Returns rights only for stocks while isPreRight is set, and null otherwise. For option
		// codes the database is tried first and the network is used only when that gives nothing.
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
		// Returns null without a network connection instead of attempting the request.
		if (UtilTool.checkNetworkState(mContext)){
			stockRightBeans = stockChartDao.getStockRights(stockCode,isOption);
		}
		return stockRightBeans;
	}

	private void initInfos(int usedUnits, List<KlineBean> klineBeans) {
		// Lays out at most usedUnits beans, which arrive newest first: bean 0 goes to the right
		// end (index tempInt - 1) and the oldest to index 0. With fewer beans than usedUnits, the
		// right-hand slots beyond tempInt stay zero.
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

			// With adjustment on and factors loaded, OHLC go through computePreRightPrice. Because
			// the loop runs newest to oldest, the savePos cursor in that method only has to move
			// backwards.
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
			// Percent change from the change amount, where prior close = close - zde. Example:
			// close 10.5 and zde 0.5 give 0.5 * 100 / 10.0 = 5%.
			tempZdf[i] = tempZde[i] * 100.0 / (tempDayInfos[3][i] - tempZde[i]);
			// The adjusted change of bar i+1 needs bar i, which this right-to-left loop fills one
			// step later, so it is computed on the following iteration. The first pass is skipped
			// because index tempInt does not exist. Example: closes 10.0 then 10.2 give 0.2 and
			// 2%.
			if (isComputeAlready) {
				tempRightZde[i + 1] = tempRightInfos[3][i + 1] - tempRightInfos[3][i];
				tempRightZdf[i + 1] = tempRightZde[i + 1] * 100.0 / tempRightInfos[3][i];
			}else {
				isComputeAlready = true;
			}
			tempRightStates[i] = klineInfo.getCqcx(); //是否除权
			// Volume is never adjusted; both layouts carry the raw value.
			tempRightInfos[4][i] =tempDayInfos[4][i];
		}

		// Adjusted MAs are recomputed from adjusted closes with fixed periods 5, 10 and 20, using
		// calculateMA over the bars loaded so far.
		if(isPreRight&&!UtilTool.isExtNull(rightFactors)){//如果复权并且复权因子存在
			for (int i = tempInt - 1; i >= 0; i--){
				tempRightInfos[5][i] = Double.parseDouble(df.format(calculateMA(i,5)));//均线
				tempRightInfos[6][i] = Double.parseDouble(df.format(calculateMA(i,10)));
				tempRightInfos[7][i] = Double.parseDouble(df.format(calculateMA(i,20)));
			}
		}
		getFtData();
		// Points the drawn WR, DMI, OBV and RSI arrays at whichever set getFtData has just
		// written.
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
		// Resets the factor cursor so that the next adjustment pass starts again from the newest
		// factor.
		clearSave();
	}

	/**
	 * 获取RSI的数据
	 * @param closes 收盘价格
     */
	private void GetRsi(DataLineDouble closes) {
		// RSI over periods 6, 12 and 24. Index 0 is always 0, and the values go into tempRsis or
		// defaultRsis depending on isPreRight; the target arrays must be at least retRSI1.num
		// long.
		RSI calRSI = new RSI(closes);
		RSI.RSIResult retRSI1 = calRSI.GetRSI(6);
		RSI.RSIResult retRSI2 = calRSI.GetRSI(12);
		RSI.RSIResult retRSI3 = calRSI.GetRSI(24);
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
		// OBV from volumes truncated to long and the close series, with parameter 30. The target
		// set again follows isPreRight.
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
		// The series are built from tempRightInfos, which holds raw prices whenever adjustment is
		// off. MACD and KDJ are recomputed only when adjusting with factors loaded; otherwise the
		// values supplied with each bean stay in the default arrays. DMI, OBV and RSI are always
		// recomputed.
		DataLineDouble close = new DataLineDouble();
		DataLineDouble high = new DataLineDouble();
		DataLineDouble low = new DataLineDouble();
		for (int i = 0; i < tempRightInfos[3].length; i++) {
			close.Append( tempRightInfos[3][i]);
			high.Append( tempRightInfos[0][i]);
			low.Append( tempRightInfos[1][i]);
		}
		if (this.isPreRight&&!UtilTool.isExtNull(rightFactors)) {
			GetMacd(close);
			GetKdj(close);
			GetWr(low, high, close);
		} else {
			// GetWrFirstTime writes defaultWrs, while GetWr writes tempWrs.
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
		// Lists are newest first, so position + 1 is the bar one period older. The last position
		// has no older bar and returns null.
		String date = null;
		 if (position<klineBeans.size()-1){
			 KlineBean klineBean = klineBeans.get(position+1);
			 if (klineBean!=null){
				 date = klineBean.getTradingDay();
			 }
		 }
		return date;
	}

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
		// Walks rightFactors from index savePos (or the last index) down to 0, comparing the bar
		// date with each factor date through checkDate. savePos keeps the stop point between
		// calls, so within one pass bars must come in newest-to-oldest order, and clearSave must
		// run before the next pass. With mode 367 the price is only rounded.
		double closePrice = price;
		
	
		if(nowMode==365){
			//前复权
			if(!UtilTool.isExtNull(rightFactors)){
				int initPos =rightFactors.size() - 1;
				if ( savePos != -1) {
				    initPos = savePos;
				}
				int dateFlag =-1;
				for (int i = initPos; i >= 0; i--) {
					savePos = i;
					StockRightFactor stockRightFactor = rightFactors.get(i);
					
					dateFlag = checkDate(getDate(date), getDate(stockRightFactor.getDate()));
					// Pre mode, same period: week and month charts take the factor's own period
					// price, and day charts keep the price unchanged.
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
					// Post mode, same period: week and month take the period price, while day
					// charts apply factor i itself.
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

		// Every path rounds the result to two decimals through df.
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
		// Running-sum MAs over closes 0..infoLength. For period 5, at i = 4 the sum of closes 0..4
		// is divided by 5 and close 0 is subtracted, so at i = 5 the sum covers 1..5. Indices
		// before a full period get 0.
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
		// Only week and month charts are rebuilt. They fetch the daily bars of one period (Monday
		// to Saturday, or first to last day of the month) and derive the bar at infoLength from
		// them. On failure they queue 7 and return false; day charts return true unchanged.
		String startDate = null;
		String endDate = null;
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
		// Month length from the calendar month, with February taking 29 days in leap years. If the
		// option index quote has a trading day earlier than the month end, that day is returned
		// instead. A parse failure leaves the default "30".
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
		// Gregorian rule: years divisible by 4 are leap years, except those divisible by 100 but
		// not by 400.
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
		// Adjusts each daily bar of the period and folds them into one bar: high is the maximum,
		// low the minimum, open comes from index 0 and close from the last index. Because list
		// element j goes to index size - 1 - j, index 0 holds the last list element.
		List<StockRightBean> temp = null;
		if (rightInfos != null && rightInfos.size() > 0) {
			temp = new ArrayList<StockRightBean>();
			temp.addAll(rightInfos);
		}
		// Sentinels that any real price replaces on the first pass.
		double tempHightPrice = -10000;
		double tempLowPrice = 1000000;
		double[][] tempDayInfos = new double[4][list.size()];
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
		tempRightInfos[2][infoLength] = tempDayInfos[2][0];
		tempRightInfos[3][infoLength] = tempDayInfos[3][list
				.size() - 1];
		// Resets the cursor that computePreRightPrice advanced during this fold.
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
		// Moves the date to targetDay within the same Calendar week. Example: Wednesday
		// (DAY_OF_WEEK 4) with target Monday (2) shifts by -2 days. The result is capped at the
		// option index quote's trading day, and a parse failure returns the input unchanged.
		String endDate = date;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(DateFormat.getDateInstance().parse(date));
			int day = calendar.get(Calendar.DAY_OF_WEEK);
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
		// Sums shares change, rights price and cash dividend over rights whose ex-date falls after
		// the previous bar and on or before this bar. The first matching entry's ex-date is kept.
		// Returns null when nothing falls in that range.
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
				// Without a previous bar, the range starts on the first day of the current bar's
				// year, taken from its first five characters plus "01-01".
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
							// The loop stops at the first in-range candidate dated on or before
							// the previous bar, so entries after it are never read.
							break;
						}
						
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		// When the stored rights yield nothing, they are refetched from the network, summed by the
		// same rule, and the fresh list replaces rights.
		if (!edit) {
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
		// Requires the same four-character year, then equal WEEK_OF_YEAR. Parsing uses the
		// device's short date format, and a parse failure returns false.
		boolean result = false;
		String year1 = UtilTool.substring(infoDate, 0, 4);
		String year2 = UtilTool.substring(rightDate, 0, 4);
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
		// Compares the "yyyy-MM" prefixes, i.e. the first seven characters.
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
		// The caller passes (zoomOutCount - 1) * 60 + 60, so the window shrinks by 60 bars while
		// staying anchored on the right. Example: 300 bars, imgRightLocation 10 and daysCount 120
		// show indices 170 to 289.
		tempDaysCount = daysCount;
		tempUnits_Dayk = (zoomOutCount - 1)
				* 60 + 60;
		tempRects = new Rect[tempUnits_Dayk];
		
		zoomOutCount-- ;
		int infoLength =tempDayInfos[0].length;
		
		// Clamps imgRightLocation so the narrower window still fits inside the data.
		formatImgRightLocation(infoLength,daysCount);
		// 向上显示
		Message scrollMsg = new Message();
		scrollMsg.what = 303;
		scrollMsg.arg1 = infoLength - imgRightLocation - daysCount;
		scrollMsg.arg2 = infoLength - imgRightLocation - 1;
		klineHandler.sendMessage(scrollMsg);
		sendZoomUnMessage(201, initCount);
	
	}

	/**
	 * 加载缓存的K线数据，数据不足时请求更多
	 */
	public boolean doCache() {
		// Merges any fetched older bars into the temp arrays and empties the cache. It then asks
		// for more when fewer than 60 bars remain to the left of the window: with 300 bars,
		// imgRightLocation 0 and width 240, exactly 60 remain, so nothing is requested.
		boolean result = true;

		if (cacheKlines != null
				&& cacheKlines.size() > 0) {
			result = expandInfos( cacheKlines);
			cacheKlines.clear();
			
		}

		if (!hasAll&&tempDayInfos[0].length - imgRightLocation - Units_DayK < 60) {
			klineHandler.sendEmptyMessage(601);
		}
		return result;
	}
	public void doCacheMore() {
		// Only requests more data and never merges. In adjusted mode the merge happens later, in
		// the worker threads of doZoomOut and doScroll.
		if(cacheKlines == null || cacheKlines.isEmpty()){
			if (!hasAll&&tempDayInfos[0].length - imgRightLocation - Units_DayK < 60) {
				klineHandler.sendEmptyMessage(601);
			}
		}
	}

	private void formatImgRightLocation(int length ,int daysCount){
		// Example: with 300 bars and a window of 120, imgRightLocation 250 becomes 180, leaving
		// indices 0 to 119 visible. A negative value, or fewer bars than the window, gives 0.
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
			// Widens the window to the daysCount the listener computed, 60 + (zoomOutCount + 1) *
			// 60. If older bars are pending, or too few bars lie left of the window, a worker
			// waits for caching to finish and merges before zooming; otherwise the zoom happens at
			// once.
			doCache();
		}else{
			doCacheMore();
		}
		
		int totalCount = tempDayInfos[0].length;
		final int totalPos = totalCount - 1;

		// A load in progress drops the zoom and only releases operating.
		if(doingFresh){
			operating =false;
		}else if(isPreRight && cacheKlines != null
				&& cacheKlines.size() > 0||!hasAll && totalPos
				- imgRightLocation + 1 < daysCount){
			// Shows progress; with 180 bars (totalPos 179), imgRightLocation 0 and a target of
			// 240, 180 < 240 sends the zoom down this waiting path unless hasAll is set.
			klineHandler.sendEmptyMessage(1);
			new Thread() {
				public void run() {
					try {
						int working = 0;
						Thread.currentThread().sleep(300L);

						// Polls every 300 ms while caching, for roughly ten seconds at most.
						while (caching && working < 10000) {
							Thread.currentThread().sleep(300L);
							working += 300;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The zoom goes ahead only after caching has finished and the merge has
					// succeeded.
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
		// Four outcomes. Without all history and everything already shown, it only releases
		// operating. With all history and everything shown, it sends 104. With all history and the
		// total fitting the new width, it shows everything from index 0. Otherwise it widens the
		// window with the right edge anchored.
		formatImgRightLocation(totalPos+1,daysCount);
		if (!hasAll && totalPos + 1 <= tempDaysCount) {
			operating =false;
		} else if (hasAll && totalPos + 1 <= tempDaysCount) {
			// 重新绘制所有的控件信息(最大的数)
			Message drawNet = new Message();
			drawNet.what = 104;
			drawNet.arg1 = initCount;
			klineHandler.sendMessage(drawNet);
		}else if(hasAll && totalPos + 1 <= daysCount){
			
			// Shows every bar: indices 0 to totalPos, with the window set to daysCount.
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
			// Same width the listener computed. Example: 300 bars, imgRightLocation 0 and
			// daysCount 180 show indices 120 to 299.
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
			// Same waiting scheme as doZoomOut, but for a window of the current width at the
			// current imgRightLocation. The worker merges and scrolls without checking doCache's
			// result.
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
		// Clamps first, then sends the right-anchored range. Example: 300 bars, imgRightLocation
		// 30 and width 60 give indices 210 to 269; a negative start becomes 0.
		formatImgRightLocation(totalCount, Units_DayK);
		// 向上显示
		Message scrollMsg = new Message();
		scrollMsg.what = 302;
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
		// Exposes the handler so other components can post the same message codes.
		return klineHandler;
	}
	/**显示进度条**/
	private void showProgressBar(){
		// Setting doingFresh here makes getData and the zoom listener refuse new work until
		// hideProgressBar clears it.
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
		// Clears doingFresh, which reopens getData and zoom clicks.
		doingFresh =false;
		if(dayBar !=null){
			dayBar.setVisibility(View.INVISIBLE);
		}
		if(rightCheckBox != null){
			rightCheckBox.setClickable(true);
		}
	}

	// 按左右下标把临时数据截取到成员数组,并计算各指标的最大最小值
	private void setTempDataToMember(int temp_left, int temp_right) throws Exception {
		// Runs on the handler thread. It adopts the pending width and bar count, allocates fresh
		// m* arrays, copies up to daysCount bars from indices temp_left..temp_right, and tracks
		// each indicator's extremes. It then builds axis labels and publishes. Raw prices pair
		// with the default indicator sets; adjusted prices pair with the temp sets.
		Units_DayK = tempUnits_Dayk;
		daysCount = tempDaysCount;
		int temp_all = Units_DayK;
		int left;
		// Both bounds at or below 0 mean an initial publish, e.g. End_Init's 0 and 0, showing
		// indices 0 to Units_DayK - 1.
		if (temp_left <= 0 && temp_right <= 0) { // 初始化
			temp_left = 0;
			temp_right = temp_all - 1;
		}

		mDates = new String[temp_all]; // 日k总长度的日期

		mHsls = new double[temp_all]; // 换手率
		zde = new double[temp_all];// 涨跌额
		zdf = new double[temp_all]; // 涨跌幅
		mDayInfos = new double[8][temp_all];
		rightStates = new String[temp_all];
		mMacds = new double[3][temp_all]; // MACD
		mKdjs = new double[3][temp_all]; // KDJ
		mWrs = new double[2][temp_all];
		mDmis = new double[4][temp_all];
		mObvs = new double[temp_all];// OBV
		mRsis = new double[3][temp_all];// 6 12 24

		// Sentinels that the first copied bar replaces; with an empty window they remain as they
		// are.
		double temp_maxPrice = -100000.0;
		double temp_minPrice = 300000.0;
		double temp_maxVolume = 0.0;
		double temp_maxMACD = -10000.0;
		double temp_maxDEA = -10000.0;
		double temp_maxDIF = -10000.0;
		double temp_maxWR6 = -10000.0;
		double temp_maxWR10 = -10000.0;
		double temp_maxJ = -10000.0;
		double temp_maxD = -10000.0;
		double temp_maxK = -10000.0;
		double temp_maxDMI4 = -10000.0;
		double temp_maxDMI3 = -10000.0;
		double temp_maxDMI2 = -10000.0;
		double temp_maxDMI1 = -10000.0;
		double temp_maxRSI24 = -10000.0;
		double temp_maxRSI12 = -10000.0;
		double temp_maxRSI6 = -10000.0;
		double temp_minMACD = 10000000;
		double temp_minDEA = 10000000;
		double temp_minDIF = 10000000;
		double temp_minJ = 10000000;
		double temp_minWR10 = 10000000;
		double temp_minWR6 = 10000000;
		double temp_minD = 10000000;
		double temp_minK = 10000000;
		double temp_minDMI4 = 10000000;
		double temp_minDMI3 = 10000000;
		double temp_minDMI2 = 10000000;
		double temp_minDMI1 = 10000000;
		double temp_minRSI24 = 10000000;
		double temp_minRSI12 = 10000000;
		double temp_minRSI6 = 10000000;
		double temp_maxJzl3 = 0;
		double temp_maxJzl2 = 0;
		double temp_maxJzl1 = 0;
		mMaxOBV = 0;
		mMinOBV = 1000000000;

		// Clamps the slice to the loaded data, which keeps the reads below in range.
		if (temp_left < 0) {
			temp_left = 0;
		}
		if (temp_right > tempDayInfos[0].length - 1) {
			temp_right = tempDayInfos[0].length - 1;
		}
		if (!isPreRight) { // 非前复权
			left = temp_left;
			// Stops at whichever comes first, daysCount bars or the right bound. Example: indices
			// 240 to 299 with daysCount 60 fill m* slots 0 to 59.
			for (int j = 0; j <= daysCount - 1 && left <= temp_right; j++, left++) {
				mDayInfos[0][j] = tempDayInfos[0][left];
				mDayInfos[1][j] = tempDayInfos[1][left];
				mDayInfos[2][j] = tempDayInfos[2][left];
				mDayInfos[3][j] = tempDayInfos[3][left];
				mDayInfos[4][j] = tempDayInfos[4][left];
				mDayInfos[5][j] = tempDayInfos[5][left];
				mDayInfos[6][j] = tempDayInfos[6][left];
				mDayInfos[7][j] = tempDayInfos[7][left];
				mDates[j] = tempDates[left];
				rightStates[j] = tempRightStates[left];
				mHsls[j] = tempHsls[left];
				zde[j] = tempZde[left];
				zdf[j] = tempZdf[left];

				// The unadjusted panel reads the default sets, which keep the values supplied with
				// each bar.
				mMacds[0][j] = defaultMacds[0][left];
				mMacds[1][j] = defaultMacds[1][left];
				mMacds[2][j] = defaultMacds[2][left];

				if (temp_maxDIF < defaultMacds[0][left]) {
					temp_maxDIF = defaultMacds[0][left];
				}
				if (temp_minDIF > defaultMacds[0][left]) {
					temp_minDIF = defaultMacds[0][left];
				}

				if (temp_maxDEA < defaultMacds[1][left]) {
					temp_maxDEA = defaultMacds[1][left];
				}
				if (temp_minDEA > defaultMacds[1][left]) {
					temp_minDEA = defaultMacds[1][left];
				}

				if (temp_maxMACD < defaultMacds[2][left]) {
					temp_maxMACD = defaultMacds[2][left];
				}
				if (temp_minMACD > defaultMacds[2][left]) {
					temp_minMACD = defaultMacds[2][left];
				}

				mKdjs[0][j] = defaultKdjs[0][left];
				mKdjs[1][j] = defaultKdjs[1][left];
				mKdjs[2][j] = defaultKdjs[2][left];

				if (temp_maxK < defaultKdjs[0][left]) {
					temp_maxK = defaultKdjs[0][left];
				}
				if (temp_minK > defaultKdjs[0][left]) {
					temp_minK = defaultKdjs[0][left];
				}
				if (temp_maxD < defaultKdjs[1][left]) {
					temp_maxD = defaultKdjs[1][left];
				}
				if (temp_minD > defaultKdjs[1][left]) {
					temp_minD = defaultKdjs[1][left];
				}
				if (temp_maxJ < defaultKdjs[2][left]) {
					temp_maxJ = defaultKdjs[2][left];
				}
				if (temp_minJ > defaultKdjs[2][left]) {
					temp_minJ = defaultKdjs[2][left];
				}

				mWrs[0][j] = defaultWrs[0][left];
				mWrs[1][j] = defaultWrs[1][left];

				if (temp_maxWR10 < defaultWrs[0][left]) {
					temp_maxWR10 = defaultWrs[0][left];
				}
				if (temp_minWR10 > defaultWrs[0][left]) {
					temp_minWR10 = defaultWrs[0][left];
				}

				if (temp_maxWR6 < defaultWrs[1][left]) {
					temp_maxWR6 = defaultWrs[1][left];
				}
				if (temp_minWR6 > defaultWrs[1][left]) {
					temp_minWR6 = defaultWrs[1][left];
				}

				mDmis[0][j] = defaultDmis[0][left];
				mDmis[1][j] = defaultDmis[1][left];
				mDmis[2][j] = defaultDmis[2][left];
				mDmis[3][j] = defaultDmis[3][left];
				if (temp_maxDMI1 < defaultDmis[0][left]) {
					temp_maxDMI1 = defaultDmis[0][left];
				}
				if (temp_minDMI1 > defaultDmis[0][left]) {
					temp_minDMI1 = defaultDmis[0][left];
				}
				if (temp_maxDMI2 < defaultDmis[1][left]) {
					temp_maxDMI2 = defaultDmis[1][left];
				}
				if (temp_minDMI2 > defaultDmis[1][left]) {
					temp_minDMI2 = defaultDmis[1][left];
				}
				if (temp_maxDMI3 < defaultDmis[2][left]) {
					temp_maxDMI3 = defaultDmis[2][left];
				}
				if (temp_minDMI3 > defaultDmis[2][left]) {
					temp_minDMI3 = defaultDmis[2][left];
				}
				if (temp_maxDMI4 < defaultDmis[3][left]) {
					temp_maxDMI4 = defaultDmis[3][left];
				}
				if (temp_minDMI4 > defaultDmis[3][left]) {
					temp_minDMI4 = defaultDmis[3][left];
				}

				if (temp_minPrice > mDayInfos[1][j]) {
					temp_minPrice = mDayInfos[1][j];
				}

				if (temp_maxPrice < mDayInfos[0][j]) {
					temp_maxPrice = mDayInfos[0][j];
				}

				if (temp_maxVolume < mDayInfos[4][j]) {
					temp_maxVolume = mDayInfos[4][j];
				}
				mObvs[j] = defaultObvs[left];
				mRsis[0][j] = defaultRsis[0][left];
				mRsis[1][j] = defaultRsis[1][left];
				mRsis[2][j] = defaultRsis[2][left];

				if (temp_maxRSI6 < defaultRsis[0][left]) {
					temp_maxRSI6 = defaultRsis[0][left];
				}
				if (temp_minRSI6 > defaultRsis[0][left]) {
					temp_minRSI6 = defaultRsis[0][left];
				}

				if (temp_maxRSI12 < defaultRsis[1][left]) {
					temp_maxRSI12 = defaultRsis[1][left];
				}
				if (temp_minRSI12 > defaultRsis[1][left]) {
					temp_minRSI12 = defaultRsis[1][left];
				}
				if (temp_maxRSI24 < defaultRsis[2][left]) {
					temp_maxRSI24 = defaultRsis[2][left];
				}
				if (temp_minRSI24 > defaultRsis[2][left]) {
					temp_minRSI24 = defaultRsis[2][left];
				}
			}
		} else {// 前复权
			left = temp_left;
			// The adjusted panel reads tempRightInfos, the adjusted change series and the temp
			// indicator sets.
			for (int j = 0; j <= daysCount - 1 && left <= temp_right; j++, left++) {
				mDayInfos[0][j] = tempRightInfos[0][left];
				mDayInfos[1][j] = tempRightInfos[1][left];
				mDayInfos[2][j] = tempRightInfos[2][left];
				mDayInfos[3][j] = tempRightInfos[3][left];
				mDayInfos[4][j] = tempRightInfos[4][left];
				mDayInfos[5][j] = tempRightInfos[5][left];
				mDayInfos[6][j] = tempRightInfos[6][left];
				mDayInfos[7][j] = tempRightInfos[7][left];
				mDates[j] = tempDates[left];
				mHsls[j] = tempHsls[left];
				rightStates[j] = tempRightStates[left];
				zde[j] = tempRightZde[left];
				zdf[j] = tempRightZdf[left];

				mMacds[0][j] = tempMacds[0][left];
				mMacds[1][j] = tempMacds[1][left];
				mMacds[2][j] = tempMacds[2][left];

				if (temp_maxDIF < tempMacds[0][left]) {
					temp_maxDIF = tempMacds[0][left];
				}
				if (temp_minDIF > tempMacds[0][left]) {
					temp_minDIF = tempMacds[0][left];
				}

				if (temp_maxDEA < tempMacds[1][left]) {
					temp_maxDEA = tempMacds[1][left];
				}
				if (temp_minDEA > tempMacds[1][left]) {
					temp_minDEA = tempMacds[1][left];
				}

				if (temp_maxMACD < tempMacds[2][left]) {
					temp_maxMACD = tempMacds[2][left];
				}
				if (temp_minMACD > tempMacds[2][left]) {
					temp_minMACD = tempMacds[2][left];
				}

				mKdjs[0][j] = tempKdjs[0][left];
				mKdjs[1][j] = tempKdjs[1][left];
				mKdjs[2][j] = tempKdjs[2][left];

				if (temp_maxK < tempKdjs[0][left]) {
					temp_maxK = tempKdjs[0][left];
				}
				if (temp_minK > tempKdjs[0][left]) {
					temp_minK = tempKdjs[0][left];
				}
				if (temp_maxD < tempKdjs[1][left]) {
					temp_maxD = tempKdjs[1][left];
				}
				if (temp_minD > tempKdjs[1][left]) {
					temp_minD = tempKdjs[1][left];
				}
				if (temp_maxJ < tempKdjs[2][left]) {
					temp_maxJ = tempKdjs[2][left];
				}
				if (temp_minJ > tempKdjs[2][left]) {
					temp_minJ = tempKdjs[2][left];
				}

				mWrs[0][j] = tempWrs[0][left];
				mWrs[1][j] = tempWrs[1][left];

				if (temp_maxWR10 < tempWrs[0][left]) {
					temp_maxWR10 = tempWrs[0][left];
				}
				if (temp_minWR10 > tempWrs[0][left]) {
					temp_minWR10 = tempWrs[0][left];
				}

				if (temp_maxWR6 < tempWrs[1][left]) {
					temp_maxWR6 = tempWrs[1][left];
				}
				if (temp_minWR6 > tempWrs[1][left]) {
					temp_minWR6 = tempWrs[1][left];
				}

				mDmis[0][j] = tempDmis[0][left];
				mDmis[1][j] = tempDmis[1][left];
				mDmis[2][j] = tempDmis[2][left];
				mDmis[3][j] = tempDmis[3][left];
				if (temp_maxDMI1 < tempDmis[0][left]) {
					temp_maxDMI1 = tempDmis[0][left];
				}
				if (temp_minDMI1 > tempDmis[0][left]) {
					temp_minDMI1 = tempDmis[0][left];
				}
				if (temp_maxDMI2 < tempDmis[1][left]) {
					temp_maxDMI2 = tempDmis[1][left];
				}
				if (temp_minDMI2 > tempDmis[1][left]) {
					temp_minDMI2 = tempDmis[1][left];
				}
				if (temp_maxDMI3 < tempDmis[2][left]) {
					temp_maxDMI3 = tempDmis[2][left];
				}
				if (temp_minDMI3 > tempDmis[2][left]) {
					temp_minDMI3 = tempDmis[2][left];
				}
				if (temp_maxDMI4 < tempDmis[3][left]) {
					temp_maxDMI4 = tempDmis[3][left];
				}
				if (temp_minDMI4 > tempDmis[3][left]) {
					temp_minDMI4 = tempDmis[3][left];
				}

				if (temp_minPrice > mDayInfos[1][j]) {
					temp_minPrice = mDayInfos[1][j];
				}
				if (temp_maxPrice < mDayInfos[0][j]) {
					temp_maxPrice = mDayInfos[0][j];
				}
				if (temp_maxVolume < mDayInfos[4][j]) {
					temp_maxVolume = mDayInfos[4][j];
				}
				mObvs[j] = tempObvs[left];
				mRsis[0][j] = tempRsis[0][left];
				mRsis[1][j] = tempRsis[1][left];
				mRsis[2][j] = tempRsis[2][left];

				if (temp_maxRSI6 < tempRsis[0][left]) {
					temp_maxRSI6 = tempRsis[0][left];
				}
				if (temp_minRSI6 > tempRsis[0][left]) {
					temp_minRSI6 = tempRsis[0][left];
				}

				if (temp_maxRSI12 < tempRsis[1][left]) {
					temp_maxRSI12 = tempRsis[1][left];
				}
				if (temp_minRSI12 > tempRsis[1][left]) {
					temp_minRSI12 = tempRsis[1][left];
				}
				if (temp_maxRSI24 < tempRsis[2][left]) {
					temp_maxRSI24 = tempRsis[2][left];
				}
				if (temp_minRSI24 > tempRsis[2][left]) {
					temp_minRSI24 = tempRsis[2][left];
				}
			}
		}
		temp_maxVolume = Math.max(temp_maxVolume, Math.max(temp_maxJzl1, Math.max(temp_maxJzl2, temp_maxJzl3)));
		// Each panel's range covers all its lines; for example, the KDJ range is the lowest and
		// highest of K, D and J together.
		double max_KDJ = Math.max(temp_maxK, Math.max(temp_maxD, temp_maxJ));
		double min_KDJ = Math.min(temp_minK, Math.min(temp_minD, temp_minJ));
		double maxWR = Math.max(temp_maxWR10, temp_maxWR6);
		double minWR = Math.min(temp_minWR10, temp_minWR6);
		double maxDMI = Math.max(Math.max(temp_maxDMI1, temp_maxDMI2), Math.max(temp_maxDMI3, temp_maxDMI4));
		double minDMI = Math.min(Math.min(temp_minDMI1, temp_minDMI2), Math.min(temp_minDMI3, temp_minDMI4));
		double maxMACD = Math.max(temp_maxDIF, Math.max(temp_maxDEA, temp_maxMACD));
		double minMACD = Math.min(temp_minDIF, Math.min(temp_minDEA, temp_minMACD));
		double maxRSI = Math.max(Math.max(temp_maxRSI6, temp_maxRSI12), temp_maxRSI24);
		double minRSI = Math.min(Math.min(temp_minRSI6, temp_minRSI12), temp_minRSI24);

		// Axis labels are built from this window's price and volume extremes.
		setPriceVolumeMacdKdj(temp_maxPrice, temp_minPrice,
				temp_maxVolume);
		mMaxPrice = temp_maxPrice;
		mMaxVolume = temp_maxVolume;
		mMinPrice = temp_minPrice;
		mMaxKDJ = max_KDJ;
		mMinKDJ = min_KDJ;

		mMaxMACD = maxMACD;
		mMinMACD = minMACD;

		mMaxWR = maxWR;
		mMinWR = minWR;

		mMaxDMI = maxDMI;
		mMinDMI = minDMI;

		mMaxRSI = maxRSI;
		mMinRSI = minRSI;

		// Hands the freshly built label and rect arrays to the drawing fields in one step.
		prices = tempPrices;
		rects = tempRects;

		volumes = tempVolumes;
		widthVolumes = tempWidthVolumes;

		// Puts the crosshair on the newest copied bar.
		location = daysCount - 1;

		for (int i = 0; i < mObvs.length; i++) {
			if (mMaxOBV < mObvs[i]) {
				mMaxOBV = mObvs[i];
			}
			if (mMinOBV > mObvs[i]) {
				mMinOBV = mObvs[i];
			}
		}
	}

	public void computeRightInfo(final String code) {
		// Rebuilds adjusted OHLC for every loaded bar, newest first so that the factor cursor only
		// moves backwards. It then recomputes the 5, 10 and 20 MAs, the adjusted change series and
		// the indicators, and finally asks the handler to show the right-anchored window.
		int tempLen = tempDayInfos[0].length - 1;
		for (int i = tempLen; i >= 0; i--) {
			// the newest bar keeps its raw close unless already in ex-right mode
			if (i == tempLen && nowMode != 366 && type != 359) {
				double tempHigh = computePreRightPrice(tempDayInfos[0][i],
						tempDates[i], 0);
				double tempLow = computePreRightPrice(tempDayInfos[1][i],
						tempDates[i], 1);
				tempRightInfos[0][i] = Math.max(tempHigh,
						tempDayInfos[0][i]);
				tempRightInfos[1][i] = Math.min(tempLow, tempDayInfos[1][i]);
				tempRightInfos[2][i] = computePreRightPrice(
						tempDayInfos[2][i], tempDates[i], 2);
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

		for (int i = tempLen; i >= 0; i--) {
			tempRightInfos[5][i] = Double.parseDouble(df
					.format(calculateMA(i, 5)));
			tempRightInfos[6][i] = Double.parseDouble(df
					.format(calculateMA(i, 10)));
			tempRightInfos[7][i] = Double.parseDouble(df
					.format(calculateMA(i, 20)));
		}

		int len = tempRightInfos[0].length;
		// Bar-to-bar change on adjusted closes. Example: 10.0 then 10.4 give 0.4 and 4%. A zero
		// prior close leaves the percentage as it was; index 0 is never written here.
		for (int i = 1; i < len; i++) {
			tempRightZde[i] = tempRightInfos[3][i]
					- tempRightInfos[3][i - 1];
			if (tempRightInfos[3][i - 1] != 0) {
				tempRightZdf[i] = tempRightZde[i] * 100
						/ tempRightInfos[3][i - 1];
			}
		}

		getFtData();
		// Resets the cursor before the handler publishes, so the next pass starts from the newest
		// factor.
		clearSave();
		sendShowExcludeRightMessage();
	}

	private void clearSave() {
		// -1 makes computePreRightPrice start again from the last factor.
		savePos = -1;
	}

	/**
	 * Recomputes MACD from closes into tempMacds only, rounded to two decimals.
	 */
	private void GetMacd(DataLineDouble Close) {
		MACD mACD = new com.daldafen.stock.bean.kline.MACD(Close);
		MACD.MACDResult retItems = mACD.GetMACD();
		for (int i = 0; i < retItems.num; i++) {
			tempMacds[0][i] = Double.parseDouble(df
					.format(retItems.dif.Get(i).value));
			tempMacds[1][i] = Double.parseDouble(df
					.format(retItems.dea.Get(i).value));
			tempMacds[2][i] = Double.parseDouble(df
					.format(retItems.macd.Get(i).value));
		}
	}

	/**
	 * DMI from close, high and low with parameters 6 and 14 plus the bar dates. The target set
	 * follows isPreRight.
	 */
	private void GetDmi(DataLineDouble Low, DataLineDouble High,
			DataLineDouble Close, String[] Dates) {
		DMI mDMI = new DMI(Close, High, Low, 6, 14, Dates);
		DMI.DMIResult retItems = mDMI.GetDMI();
		for (int i = 0; i < retItems.num; i++) {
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

	/**
	 * WR with periods 10 (row 0) and 6 (row 1) into defaultWrs. The loop length comes from the
	 * period-10 result.
	 */
	private void GetWrFirstTime(DataLineDouble Low, DataLineDouble High,
			DataLineDouble Close) {
		WR mWr = new WR(Close, High, Low);
		WR.WRResult retItems1 = mWr.GetWR(10);
		WR.WRResult retItems2 = mWr.GetWR(6);
		for (int i = 0; i < retItems1.num; i++) {
			defaultWrs[0][i] = Double.parseDouble(df
					.format(retItems1.wr.Get(i).value));
			defaultWrs[1][i] = Double.parseDouble(df
					.format(retItems2.wr.Get(i).value));
		}
	}

	/**
	 * Same as GetWrFirstTime, but writes tempWrs.
	 */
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
	 * Scans tempDates forward from lastLocation + 1 for the first bar on or after the day offset
	 * point. An exact match is marked. A later bar is marked when it shares the week or month, or,
	 * on day charts, when the previous bar falls before the point. Returns the index where the
	 * scan stopped.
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
					break;
				}
			}
			lastTemp = j;
		}
		return lastTemp;
	}

	private void resetRightState() {
		// Starts at index 1, so the oldest bar keeps its state.
		if (tempRightStates != null && tempRightStates.length > 1) {
			for (int i = 1; i < tempRightStates.length; i++) {
				tempRightStates[i] = ChartType.CQCX_NO;
			}
		}
	}

	// marks the bars on which the stock's rights events fall
	@SuppressWarnings("unused")
	private void repairRightDate() {
		// Walks rights from last to first. A shares change gives XR, or DR when cash or a rights
		// price also occurs; only cash or a rights price gives XD. An entry with none of these
		// keeps the previous entry's state, since cqcx is not reset per entry. Each search resumes
		// after the previous hit.
		if (rights != null && rights.size() > 0) {
			resetRightState();
			int lastLocation = -1;
			int start = rights.size() - 1;
			String cqcx = ChartType.CQCX_NO;
			for (int i = start; i >= 0; i--) {
				int temp = -1;
				StockRightBean right = rights.get(i);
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
		// Back to unadjusted mode. The listener has already cleared isPreRight, so the republished
		// window uses raw prices. Example: 300 bars, imgRightLocation 0 and width 60 give indices
		// 240 to 299.
		nowMode = 367;

		int len = tempDayInfos[0].length;
		Message msg = new Message();
		msg.what = 10;
		int start = len - imgRightLocation - Units_DayK;
		if (start < 0) {
			start = 0;
		}
		msg.arg1 = start;
		msg.arg2 = (len - imgRightLocation) - 1;
		klineHandler.sendMessage(msg);
	}

	private void reComputeRightInfoMaValues(String code, int lastExcludeLocation) {
		// When fewer than 19 bars lie before the location, (19 - location) * 4 older bars are
		// fetched first; for example, location 10 fetches 36. The location then shifts by the
		// number fetched.
		if (lastExcludeLocation < 19) {
			int len = 19 - lastExcludeLocation;
			lastExcludeLocation = expandTempInfos(code, len * 4,
					lastExcludeLocation);
		}
		computeRightInfoMaValues(lastExcludeLocation, 20, 10, 5);
	}

	private void computeRightInfoMaValues(int lastExcludeLocation,
			int maxMa, int middleMa, int minMa) {
		// For each period, a location past period - 1 has enough earlier bars to compute averages;
		// otherwise the row is zeroed. Row 7 takes period 20, row 6 takes 10 and row 5 takes 5.
		int leftSpan_maxSpan = maxMa - 1;
		int leftSpan_middleSpan = middleMa - 1;
		int leftSpan_minSpan = minMa - 1;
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
		// Zeroes indices leftStart to maType - 1 of the given row.
		for (int j = leftStart; j < maType; j++) {
			tempRightInfos[index][j] = 0;
		}
	}

	private void computeEnoughEachValue(int leftStart, int lastExcludeLocation,
			int maType, int index) {
		// Fills at most maType averages starting at lastExcludeLocation, each over the maType
		// closes ending at that index, and limited by the bars to its right. Example: period 5,
		// location 10 and last index 12 give 2 averages, at 10 (closes 6..10) and at 11.
		int count = 0;
		int MAX_Location = tempRightInfos[0].length - 1;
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
		// Fetches len bars older than the oldest known bar, appends them to klineList and prepends
		// them to the temp arrays. The returned location is shifted by the number fetched, because
		// prepending moves every existing index right by that amount.
		int goOn = lastExcludeLocation;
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

	/**
	 * Disables zoom-out when fewer bars are loaded than the window holds or after three zoom-outs,
	 * and enables zoom-in after any zoom-out.
	 */
	private void showZoomButtons() {
		if (null != zoomIn) {
			zoomIn.setVisibility(VISIBLE);
		}
		if (null != zoomOut) {
			zoomOut.setVisibility(VISIBLE);
		}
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
		// Adjustment is forced off with no code or for index codes; the check box itself is not
		// touched here.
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
		// Code 4 means no rights data and code 7 means missing daily bars. Either way adjustment
		// is switched off and the labels are redrawn.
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
		isPreRight = false;
		postInvalidate();
		showUpper();
	}

	protected void showToastTiny(int what) {
		// 701 is the busy notice; removing queued 701 messages afterwards means a burst of refused
		// taps shows one toast. 104 and 102 report the zoom limits, and 603 and 604 report the
		// scroll ends.
		if (what == 701) {
			Toast.makeText(mContext, "进行中，请稍候……", Toast.LENGTH_SHORT)
					.show();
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
		// Shows the three MA values and the date of the crosshair bar, only after something has
		// been drawn and while data exists.
		if (mIsDraw && !isNoData) {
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

	/**
	 * 将数据扩展(注意最后一天的点)
	 * 
	 * @param klineInfo
	 */

	private boolean expandInfos(List<KlineBean> klineInfo) {
		// Prepends older bars: existing data moves right by size, and the new beans, given newest
		// first, fill indices size - 1 down to 0. Example: 60 old bars and 240 new give 300, with
		// old index 0 moving to 240. Indicators are then recomputed over the whole series. No path
		// sets the returned flag to false.
		boolean dataIntegerity = true;

		int size = klineInfo.size();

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
				tempZdf[j] = tempZde[j] * 100	/ (tempDayInfos[3][j] - tempZde[j]);
		
				// At j = size - 1 this links the newest new bar to the oldest old bar at index
				// size, so the change series has no gap at the seam.
				tempRightZde[j + 1] = tempRightInfos[3][j + 1]- tempRightInfos[3][j];
				tempRightZdf[j + 1] = tempRightZde[j + 1] * 100	/ tempRightInfos[3][j];
	

			}
			// Adjusted MAs are recomputed only for the new indices; the shifted old values are
			// kept.
			if (isPreRight && !UtilTool.isExtNull(rightFactors)) {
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

	private void GetKdj(DataLineDouble ddl) {
		// KDJ computed from the close series alone, into tempKdjs only.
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
		// Clears every bean's state, then walks rights from last to first, stopping at the first
		// event after the batch's newest bar. modifyRight marks the matching bean, and index moves
		// down so each search continues past the last match. Classification follows
		// repairRightDate.
		if (UtilTool.isExtNull(klineInfo) || UtilTool.isExtNull(rights))
			return;
		int rightSize = rights.size();
		int size = klineInfo.size();
		int offset = klineInfo.get(0).getPoint();// 这里是时间点，不是偏移量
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

	private int modifyRight(List<KlineBean> klineInfo, int point, int index,
			String state) {
		// Beans are newest first, so scanning from index - 1 down to 0 goes from older to newer.
		// The first equal point is marked. The first later point is marked if it shares the week
		// or month, or, on day charts, if its older neighbour lies before the event. Returns the
		// stop index, or -1.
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
		// Right-anchored window of the current width. arg1 may come out negative when few bars are
		// loaded; setTempDataToMember clamps it to 0.
		int location = tempDayInfos[0].length - 1;
		Message msg = new Message();
		msg.what = 3;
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
		// arg1 carries the zoom source, so the handler can tell button clicks (1) from pinch
		// gestures (2) when deciding on a toast.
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
		// Width that setTempDataToMember last adopted from tempUnits_Dayk.
		return Units_DayK;
	}

	/**
	 * 将日期转换格式
	 * 
	 * @param dateTime
	 * @return
	 */
	private Date getDate(String dateTime) {
		// Returns null for an empty string or an unparsable date, and checkDate treats null as
		// before (362).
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
		// point counts days since the epoch. The formatted string is discarded; only the Date is
		// returned.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

		Date date = new Date(MSEC_EVERYDAY * point);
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
		// Compares at the granularity that type selects: calendar day, Monday-first week of year,
		// or month. An unknown type answers before. Example for weeks in the same year: week 10
		// against week 12 gives 362.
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
				// A December date whose Monday-first week is week 1 belongs to the next year's
				// first week, so against an aim outside week 1 it counts as after. An aim earlier
				// in the year is always after.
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
			// Months compare by year first, then by month.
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

		// Averages the close at index and up to count - 1 earlier closes. Near the start fewer are
		// available: index 2 with count 5 gives (c0 + c1 + c2) / 3. A negative index divides 0 by
		// 1.
		double total = 0;
		int flag = 0;
		for (int i = index; i >= 0; i--) {
			total += tempRightInfos[3][i];
			flag++;
			if (flag == count)
				break;
		}
		int divisor = Math.min(flag, count);
		divisor = divisor > 0 ? divisor : 1;
		return total / divisor;

	}

	/**
	 * Hong Kong codes use their own number format; isHKStock is set in getData.
	 */
	protected String formatNumber(Number number) {
		return isHKStock ? UtilTool.formatHKNumber(number) : UtilTool
				.formatNumber(number);
	}

	/**
	 * kline获取数据线程
	 */
	class ChartThread implements Runnable {
		/**
		 * Width passed on to initInfos; 60 unless the three-argument constructor sets it.
		 */
		private int klineUnits = 60;// 数据长度
		private String threadCode, klinetype;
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
			// shutdown only takes effect if it happens before this check.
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

			// Non-option codes go straight to the network, or to the no-data message when offline.
			// Option codes publish database bars first (0), show progress again (1), then fetch
			// from the network everything newer than the newest database bar.
			if (!isOption) {
				if (UtilTool.checkNetworkState(mContext))
					doWebKline(code, klineType, 0, count,
							moreOrAll, isOption);
				else
					klineHandler.sendEmptyMessage(2);
			} else {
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
		
			// point > 0 means an incremental update. The newest known bar is dropped so that the
			// fetched version replaces it, the fetched bars are prepended, and the whole list is
			// laid out again.
			List<KlineBean> list = stockChartDao.getKlinesFromWeb(code,klineType, point, 0, gap,moreOrAll, isOption);
			/**
			 * 由于这里说不精准的数据时间不同步未做到有<=不精准时间的 数据 因此 进行删除之后 自动拿不到数据 而补充上 精准数据
			 * */
			if (list != null && list.size() > 0) {
				if (point > 0)
					klineList.remove(0);
				klineList.addAll(0, list);
				initInfos(klineUnits, klineList);
				klineHandler.sendEmptyMessage(0);
				// Fewer bars than gap means history is exhausted. Example: a request for 60
				// returning 45 sets hasAll. Otherwise 601 starts fetching older bars; incremental
				// calls pass gap 0 and always take that branch.
				if (klineList.size() < gap) {
					hasAll = true;
				} else {
					klineHandler.sendEmptyMessage(601);
				}
				klineHandler.sendEmptyMessage(-1);
		

			} else {
				// An empty initial fetch means no data. An empty incremental fetch still starts
				// caching and hides the progress bar.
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
		/**
		 * Uses the stored rights if present, otherwise fetches them. getStockRights returns null
		 * unless isStock and isPreRight are set, and no rights leads to message 4.
		 */
		private String threadcode = null;

		public ExcludeAfterThread(String code) {
			this.threadcode = code;
		}

		@Override
		public void run() {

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

	/**
	 * Reuses the loaded factors when the mode has not changed, and otherwise fetches pre or post
	 * factors and switches nowMode. Without factors it queues 4, which turns adjustment off.
	 */
	class ExcludeRightThread implements Runnable {

		private String code = null;
		private int mode;

		public ExcludeRightThread(String code, int mode) {
			this.code = code;
			this.mode = mode;
		}

		public void run() {
			// reuse the cached factors when the mode has not changed
			if (!UtilTool.isExtNull(rightFactors) && nowMode == mode) {
				computeRightInfo(code);
			} else {
				if (mode == 365) {
					rightFactors = factorHttp.getPreRightFactor(code);
					nowMode = 365;
				} else if (mode == 366) {
					rightFactors = factorHttp.getPostRightFactor(code);
					nowMode = 366;
				}
				if (!UtilTool.isExtNull(rightFactors)) {
					computeRightInfo(code);
				} else {
					klineHandler.sendEmptyMessage(4);
				}
			}
		}
	}

	/**
	 * Fetches CacheCount bars older than the oldest in klineList, preferring the database and
	 * topping up from the network. hasAll is set when a source runs dry. Any exception yields an
	 * empty list.
	 */
	class ExpandCacheTask extends AsyncTask<Integer, Integer, List<KlineBean>> {

		@Override
		protected List<KlineBean> doInBackground(Integer... params) {
			List<KlineBean> list;
			try {
				int count = params[0];
				caching = true;
				list = stockChartDao.getKlinesFromDB(mCode, chartType, 0,
						klineList.get(klineList.size() - 1).getPoint() - 1,
						count);

				if (list == null || list.isEmpty()) {
					// 如果本地数据库中没有数据，则尝试从网络获取数据
					list = stockChartDao.getKlinesHistoryFromWeb(mCode,
							chartType,
							klineList.get(klineList.size() - 1).getPoint(),
							count, 0, isOption);
					// A short network answer means no older bars remain. Example: 240 requested
					// and 100 returned.
					if (list == null || list != null && list.size() < count) {
						hasAll = true;
					}
				} else {
					int ksize = list.size();
					if (ksize < count) {
						List<KlineBean> subList = stockChartDao
								.getKlinesHistoryFromWeb(
										mCode,
										chartType,
										list.get(list.size() - 1).getPoint(),
										count - ksize, 0, isOption);
						if (subList == null || subList.isEmpty()) {
							hasAll = true;
						} else {
							list.addAll(subList);
							if (list.size() < count - ksize) {
								hasAll = true;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = new ArrayList<KlineBean>();
			}
			return list;
		}

		/**
		 * klineList grows here, so the next request starts from the oldest bar now known. The bars
		 * reach the temp arrays only when doCache merges cacheKlines.
		 */
		@Override
		protected void onPostExecute(List<KlineBean> list) {
			if (cacheKlines == null) {
				cacheKlines = new ArrayList<KlineBean>();
			}
			if (list != null && !list.isEmpty()) {
				cacheKlines.addAll(list);
				klineList.addAll(cacheKlines);
			}
			caching = false;
			klineHandler.sendEmptyMessage(-1);
		}

		/**
		 * Clears caching so that Cache_Start can start a new task later.
		 */
		@Override
		protected void onCancelled() {
			caching = false;
			super.onCancelled();
		}
	}

	/**
	 * 复权选中事件
	 */
	class OnRightCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * isPreRight is set before the worker starts, so getFtData writes the temp indicator sets
		 * during computeRightInfo. Unchecking republishes the raw window without any fetch.
		 */
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			if (isChecked) {
				doingFresh = true;
				klineHandler.sendEmptyMessage(1);
				klineHandler.sendEmptyMessage(5);
				isPreRight = true;
				new Thread(new ExcludeRightThread(mCode,
						365)).start();
			} else {
				isPreRight = false;
				sendCancelExcludeRightMessage();
			}
		}
	}

	/**
	 * 控制K线缩放的监听器
	 */
	class ZoomOnclickListener implements android.view.View.OnClickListener {

		/**
		 * Refused while loading or while another zoom runs. Zoom-in asks for (zoomOutCount - 1) *
		 * 60 + 60 bars, e.g. 60 from zoomOutCount 1. Zoom-out asks for 60 + (zoomOutCount + 1) *
		 * 60, e.g. 120 from 0 and 240 from 2. operating stays set until the handler finishes that
		 * zoom.
		 */
		@Override
		public void onClick(View v) {
			if (doingFresh || operating) {
				if (mIsShow) {
					// 正在加载数据，不响应缩放
					klineHandler.sendEmptyMessage(701);
				}
				return;
			}
			if (v.getId() == R.id.button_zoom_in) {
				// 点击放大
				if (zoomOutCount > 0) {
					operating = true;
					int count = (zoomOutCount - 1) * 60 + 60;
					doZoomIn(count, 1);
				} else {
					sendZoomUnMessage(102, 1);
				}
			} else if (v.getId() == R.id.button_zoom_out) {
				// 点击缩小
				if (zoomOutCount < 3) {
					operating = true;
					int i = zoomOutCount + 1;
					int count = 60 + i * 60;
					doZoomOut(count, 1);
				} else {
					sendZoomUnMessage(104, 1);
				}
			}
		}
	}

}
