package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.dao.impl.StockChartImpl;
import com.daldafen.stock.factor.FactorHttp;
import com.daldafen.stock.factor.StockRightFactor;
import com.dalvivex.stock.R;

import java.text.DecimalFormat;
import java.util.List;

public class KlineChart extends RelativeLayout {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static long MSEC_EVERYDAY = 24*60*60*1000;
	
	/**
	 * The period codes 359–361, flags 362–364 and modes 365–367 form one run of distinct ints, so
	 * a single int field can never mistake one group's value for another's.
	 */
	public final static int TYPE_DAY = 359;
	public final static int TYPE_WEEK = 360;
	public final static int TYPE_MONTH = 361;
	private int type = TYPE_DAY;
	private int savePos = -1;
	
	protected boolean isPreRight;
	
	public final static int MODE_PRE = 365;
	public final static int MODE_POST = 366;
	public final static int MODE_NO = 367;
	public final static int FLAG_BEFORE = 362;
	public final static int FLAG_AFTER = 363;
	public final static int FLAG_SAME = 364;
	
	List<StockRightBean> stockRightBeans;// 复权因子原始值
	private List<StockRightFactor> rightFactors;// 处理后的复权因子值
	
	/**
	 * The chart starts unadjusted; MODE_PRE or MODE_POST is only applied after the right factors
	 * are loaded.
	 */
	private int nowMode = MODE_NO;// 初始K线不复权
	
	protected String mCode;
	// Y轴K线行数
	protected int rowNoPrice = 5;
	// Y轴量的行数
	protected int rowNoVolume = 3;
	private Context mContext;
	/**
	 * These arrays are sized from rowNoPrice and rowNoVolume when the object is created, so
	 * changing those row counts later does not resize the arrays.
	 */
	protected String[] prices = new String[rowNoPrice];
	private String[] tempPrices = new String[rowNoPrice];
	protected String[] volumes = new String[rowNoVolume];
	private String[] tempVolumes = new String[rowNoVolume];
	protected double mMaxPrice, mMinPrice;
	protected double mMaxVolume;
	protected double mMaxDMI, mMinDMI;
	protected double mMaxRSI;
	protected double mMinRSI;
	protected double mMaxKDJ, mMinKDJ;
	protected double mMaxOBV;
	protected double mMinOBV;
	protected double mMaxWR, mMinWR;
	protected double mMaxMACD, mMinMACD;
	
	protected double unit;
	protected double divisor;
	protected Rect[] rects;
	private Rect[] tempRects;
	protected int imgRightLocation;
	private String shou;
	
	//Y轴精初度
	final DecimalFormat df = new DecimalFormat("0.00");
	
	final DecimalFormat dfAverage = new DecimalFormat("##0.000");
	// 画图标志
	protected boolean mIsDraw = false;
	// 动态数组时间
	protected String[] mDates;
	private String[] tempDates;
	// 今日时间
	protected String mToday;
	// 第一个日期
	protected TextView date;

	protected TextView ma1, ma2, ma3;
	protected float textsize_time_kline;
	// 长按长线位置
	protected int location = 0;
	// 长按画成功标志
	protected boolean drawTiny = false;
	// 每小格横宽
	final int Units_Time = 240;
	// 需要显示的时间数量
	protected int Units_DayK = 60;
	// 记录ZOOMOUT修改值
	private int tempUnits_Dayk = 60;
	// K线数据
	protected double[][] mDayInfos = new double[8][Units_DayK];
	
	// 显示text的区域
	private Rect rect = new Rect();
	// 设置画笔直线
	Paint mPaintRect = new Paint();
	Paint mPaintSolidLine = new Paint();
	Paint mPaintLine = new Paint();
	
	Paint mPaintCharacter = new Paint();
	Paint mPaintDotLine = new Paint();
	
	Paint mPaintVolume = new Paint();

	protected boolean mIsShow = true;

	protected TextView refreshText;
	protected boolean isStock = true;//默认是股票的日K
	//是否期权
	protected boolean isOption = false;
	// 每个量值的宽度,即顶点值比例
	protected int[] widthVolumes = new int[rowNoVolume];
	private int[] tempWidthVolumes = new int[rowNoVolume];
	/**
	 * Zoom source codes travel in Message.arg1, not in what. Their values may therefore equal
	 * handler codes such as SHOW_PROGRESSBAR = 1.
	 */
	protected final int ZoomType_Button_Click = 1;
	protected final int ZoomType_DoubleFinger_Scroll = 2;
	/**
	 * zoomOutCount stays between ZoomOutMin (0, the normal view) and ZoomOutMax (3 zoom-outs).
	 */
	protected final int ZoomOutMax = 3;// 最大缩小三次
	protected final int ZoomOutMin = 0;// 最小为正常状态
	protected final int defaultDays = 60;// 缺省天数
	private final int multiple = 4;
	// K线显示天数
	protected int daysCount = 0;
	private int tempDaysCount = 0;
	// zoom out次数
	protected int zoomOutCount = 0;
	// 无数据状态
	protected boolean isNoData = false;
	private ZoomOnclickListener zoomOnclickListener;
	// 放大缩小按钮
	private ImageView zoomIn = null;
	private ImageView zoomOut = null;
	
	// 指标
	// MACD
	protected double[][] mMacds = new double[3][Units_DayK];// 组成波段
	// MACD BACKUP
	private double[][] tempMacds = new double[3][Units_DayK];// 组成波段
	private double[][] defaultMacds = new double[3][Units_DayK];// 默认指标数据
	
	// KDJ
	protected double[][] mKdjs = new double[3][Units_DayK];
	// KDJ BACKUP
	private double[][] tempKdjs = new double[3][Units_DayK];
	// 默认指标数据
	private double[][] defaultKdjs = new double[3][Units_DayK];
	
	// WR
	protected double[][] mWrs = new double[2][Units_DayK];
	// WR BACKUP
	private double[][] tempWrs = new double[2][Units_DayK];
	// 默认指标数据
	private double[][] defaultWrs = new double[2][Units_DayK];
	
	// DMI
	protected double[][] mDmis = new double[4][Units_DayK];
	// DMI BACKUP
	private double[][] tempDmis = new double[4][Units_DayK];
	// 默认指标数据
	private double[][] defaultDmis = new double[4][Units_DayK];
	
	// OBV
	protected double[] mObvs = new double[Units_DayK];
	// OBV BACKUP
	protected double[] tempObvs = new double[Units_DayK];
	// 默认指标数据
	protected double[] defaultObvs = new double[Units_DayK];
	
	protected double[][] mRsis = new double[3][Units_DayK];
	protected double[][] tempRsis = new double[3][Units_DayK];
	// 默认指标数据
	protected double[][] defaultRsis = new double[3][Units_DayK];
	// 换手率backup
	protected double[] mHsls = new double[Units_DayK];
	private double[] tempHsls = new double[Units_DayK];
	// 涨跌幅backup
	protected double[] zdf = new double[Units_DayK];
	private double[] tempZdf = new double[Units_DayK];
	// 涨跌额
	protected double[] zde = new double[Units_DayK];
	private double[] tempZde = new double[Units_DayK];
	// 复权因子
	private double[][] tempRightInfos = new double[8][Units_DayK];
	private String[] tempRightStates = new String[Units_DayK];
	protected String[] rightStates = new String[Units_DayK];
	// 后复权时特别的+ -涨跌幅
	private double[] tempRightZdf = new double[Units_DayK];
	private double[] tempRightZde = new double[Units_DayK];
	
	private List<StockRightBean> rights = null;
	protected CheckBox rightCheckBox = null;
	// 处理标记
	protected boolean doingFresh = false;
	boolean hasAll;
	protected boolean operating = false;
	
	protected int lastSpan = 0;
	protected int nowSpan = 0;

	protected String[] mas =  new String[3];
	
	protected SharedPreferences klineConfigPre = null;
	
	// 当前指标
	protected String last_index = ChartType.FT_ZB1;
	//指标panel
	protected RadioGroup rgpLayout = null;
	protected RadioGroup indexPanel = null;
	/**
	 * These are the codes used as Message.what for klineHandler. Each one must be unique among the
	 * other what codes, or two cases would collide in the switch.
	 */
	protected final int ZoomIn_un = 102;
	protected final int ZoomOut_un = 104;
	protected final int ZoomInSuccess = 201;
	protected final int ZoomOutSuccess = 203;
	protected final int ScrollUpdate = 302;
	protected final int ClearTiny = 301;
	// 复权性质,special
	protected final int Special_Tiny_On_Preright = 304;
	protected final int ZoomUpdate = 303;
	
	protected String chartType = ChartType.DAY;
	
	protected String ftType = ChartType.FT_ZB2;
	
	protected final int Cache_Start = 601;
	protected final int Cache_End = 602;
	protected final int Left_Start = 603;
	protected final int Right_End = 604;
	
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
	protected final int Do_ExcludeRight = 5;
	// 显示权息
	protected final int Show_ExcludeRight = 3;
	protected final int Cancel_ExcludeRight = 10;
	// 无复权数据
	protected final int No_RightInfos = 4;
	// 有K线缺失权息数据
	protected final int Miss_DayKlines_Right = 7;
	protected final int Doing_Waiting = 701;
	/**
	 * A Handler created without a Looper binds to the constructing thread's Looper. The view is
	 * built on the UI thread, so every case here may touch views.
	 */
	protected Handler klineHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message marks the chart as shown and looks up dayBar again, so later cases can
			// use dayBar without a separate lookup.
			mIsShow=true;
			dayBar = findViewById(R.id.dayBar);
			switch (msg.what) {
			case Doing_Waiting:
				showToastTiny(Doing_Waiting);
				break;
			case ZoomInSuccess:
				if (zoomOutCount == 0) {
					if (zoomIn != null) {
						zoomIn.setEnabled(false);
						zoomIn.setImageResource(R.drawable.zoom_in_click);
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
				// Zoom-out is disabled after the third zoom-out, or when fewer days are loaded
				// than fit on screen, because zooming out further would show nothing new.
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
			case ZoomIn_un:
				if (zoomIn != null) {
					zoomIn.setEnabled(false);
					zoomIn.setImageResource(R.drawable.zoom_in_click);
					if (msg.arg1 == ZoomType_DoubleFinger_Scroll) {
						showToastTiny(ZoomIn_un);
					}
				}
				break;
			case ZoomOut_un:
				// Clearing operating here lets the next gesture start even though nothing was
				// redrawn.
				operating = false;
				if (zoomOut != null) {
					zoomOut.setEnabled(false);
					zoomOut.setImageResource(R.drawable.zoom_out_click);
					if (msg.arg1 == ZoomType_DoubleFinger_Scroll) {
						showToastTiny(ZoomOut_un);
					}
				}
				break;
			case Left_Start:
				showToastTiny(Left_Start);
				break;
			case Right_End:
				showToastTiny(Right_End);
				break;
			// arg1 and arg2 are passed straight to setTempDataToMember. If copying fails, the
			// exception is logged and the chart still redraws with whatever data the members
			// already hold.
			case ScrollUpdate:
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
				// Clearing scrolling and operating only after the redraw is posted keeps a new
				// scroll or zoom from starting while the temp data is being copied.
				scrolling = false;
				operating = false;
				break;
			case ZoomUpdate:
				isNoData = false;
				try {
					setTempDataToMember(msg.arg1, msg.arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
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
				// Moving the long-press location to daysCount - 1 sends the upper info line back
				// to the latest day. If daysCount is 0, this gives -1.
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
			case SHOW_NODATA:
				// With no data, drawing is turned off and every control that needs data is hidden.
				// doingFresh is cleared so a refresh can be started again.
				isNoData = true;
				mIsDraw = false;
				if (dayBar != null) {
					dayBar.setVisibility(View.INVISIBLE);
				}
				postInvalidate();
				showRefresh();
				hideIndexPanel();
				hideRightCheckBoxNoData();
				hideZoomButtons();
				doingFresh = false;
				break;
			case End_Init:
				isNoData = false;
				showRightCheckBox();
				// Pre-adjusted state is applied before the data copy, so the copied data is drawn
				// with the right indicator state.
				if (isPreRight) {
					specialIndexStateWhenPreright();
				}
				try {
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
			case Do_ExcludeRight:
				if (rightCheckBox != null) {
					// The checkbox is made unclickable while adjusted data is loading.
					// Show_ExcludeRight and Cancel_ExcludeRight make it clickable again.
					rightCheckBox.setClickable(false);
				}
				break;
			case Show_ExcludeRight:
				// There is no break here: Show_ExcludeRight sets the pre-adjust indicator state
				// and then runs the same copy-and-redraw steps as Cancel_ExcludeRight.
				specialIndexStateWhenPreright();
			case Cancel_ExcludeRight:
				// In this path any copy failure is ignored without logging, and the chart still
				// redraws.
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
			case No_RightInfos:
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
				// Caching starts only when no task is running and the cache is empty, so repeated
				// Cache_Start messages never queue a second task. Cache_End resets caching.
				if (!caching && (cacheKlines == null || cacheKlines.size() == 0)) {
					expandCacheTask = new ExpandCacheTask();
					// The task is asked for CacheCount (240) more K-line entries.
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
	
	private ChartThread chartThread;
	
	private List<KlineBean> klineList;
	protected boolean scrolling = false;
	
	private ExpandCacheTask expandCacheTask;
	
	List<KlineBean> cacheKlines = null;
	/**
	 * Up to 240 entries, four times the default 60-day window.
	 */
	final int CacheCount = 240;
	private boolean caching = false;
	private boolean isHKStock = false;

	/**
	 * This buffer holds the same 8 rows as mDayInfos. setTempDataToMember copies its contents into
	 * the member arrays on the handler thread.
	 */
	protected double[][] tempDayInfos = new double[8][Units_DayK];// 组成波段
	
	private View dayBar;// 整个dayBar高度
	
	private StockChartDao stockChartDao;
	private FactorHttp factorHttp;
	
	/**
	 * The DAO and the HTTP helper are created once per view with the view's context.
	 */
	public KlineChart(Context context) {
		super(context);
		stockChartDao = new StockChartImpl(context);
		factorHttp = new FactorHttp(context);
	}
	
}
