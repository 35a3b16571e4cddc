package com.daldafen.stock.ui.chart;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.constant.StockChartConstant;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.dao.impl.StockChartImpl;
import com.daldafen.stock.factor.FactorHttp;
import com.daldafen.stock.factor.StockRightFactor;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class KlineChart extends RelativeLayout {
	// 当前页面打开的类型     天线    分时
	private int type = 359;
	private int savePos = -1;
	private int nowMode = 367;
	final int Units_Time = 240; // 默认分时显示坐标数(240单位)
	private Context mContext;
	private ChartThread chartThread;
	private View dayBar;
	private ExpandCacheTask expandCacheTask;
	private List<KlineBean> klineList;
	protected String mCode; // 当前显示的股票的代码
	
	Paint mPaintRect = new Paint(); // 画笔:线框,文字
	Paint mPaintSolidLine = new Paint(); // 画笔:
												// 实线(接近白色),分时黄线,十字虚线左上信息浅色字
	Paint mPaintLine = new Paint(); // 画笔: 实线(银色), 均线(均价线)
	Paint mPaintCharacter = new Paint(); // 画笔:坐标轴,十字虚线左上信息白色字
	Paint mPaintDotLine = new Paint(); // 画笔:坐标轴,十字虚线
	Paint mPaintVolume = new Paint();  // 画笔：成交量
	// 价格比例
	final DecimalFormat df = new DecimalFormat("0.00");
	// 均线价格比例
	final DecimalFormat dfAverage = new DecimalFormat("##0.000");
	protected boolean mIsDraw = false;
	protected boolean mIsShow = true;
	// 价格行数
	protected int rowNoPrice = 5; // 分五行
	protected int rowNoVolume = 3; // 分三行
	// 十字交叉线位置
	protected boolean drawTiny = false;
	// 十字交叉线在第几个柱子上
	protected int location = 0;
	// 表格数字
	protected String[] prices = new String[rowNoPrice];
	/**
	 * The temp arrays are filled off the UI thread and copied into the drawn members by
	 * setTempDataToMember in the handler.
	 */
	private String[] tempPrices = new String[rowNoPrice];
	protected String[] volumes = new String[rowNoVolume];
	private String[] tempVolumes = new String[rowNoVolume];
	protected String mas[] = new String[3];
	// 日线的横坐标个数  
	protected int Units_DayK = 60;
	private int tempUnits_Dayk = 60;
	
	private Rect rect = new Rect();
	protected boolean isStock = true;
	protected boolean isOption = false;
	protected int[] widthVolumes = new int[rowNoVolume];  // 柱子的宽幅
	private int[] tempWidthVolumes = new int[rowNoVolume];
	protected final int ZoomOutMax = 3;  // 日线缩小最大数
	protected final int ZoomOutMin = 0;
	protected final int defaultDays = 60;  // 默认日K显示天数
	/**
	 * One more than the number of zoom levels, so with a max of 3 and a min of 0 this is 4, and
	 * the cache holds four screens of data.
	 */
	private final int multiple = (ZoomOutMax - ZoomOutMin + 1); //缓存的倍数
	protected int daysCount = 0;
	private int tempDaysCount = 0;
	protected int zoomOutCount = 0;
	protected boolean isNoData = false; // 是否没有数据
	private ImageView zoomIn = null;
	private ImageView zoomOut = null;
	/**
	 * The arrays are sized with the initial width of 60. Assigning Units_DayK later does not
	 * resize them.
	 */
	protected double[][] mDayInfos = new double[8][Units_DayK];// 当前所有需要显示的数据  
	protected double[][] tempDayInfos = new double[8][Units_DayK];
	protected double[][] mMacds = new double[3][Units_DayK];
	private double[][] tempMacds = new double[3][Units_DayK];
	private double[][] defaultMacds = new double[3][Units_DayK];
	protected double[][] mKdjs = new double[3][Units_DayK];
	private double[][] tempKdjs = new double[3][Units_DayK];
	private double[][] defaultKdjs = new double[3][Units_DayK];
	protected double[][] mWrs = new double[2][Units_DayK];
	private double[][] tempWrs = new double[2][Units_DayK];
	private double[][] defaultWrs = new double[2][Units_DayK];
	protected double[][] mDmis = new double[4][Units_DayK];
	private double[][] tempDmis = new double[4][Units_DayK];
	private double[][] defaultDmis = new double[4][Units_DayK];
	protected double[] mObvs = new double[Units_DayK];
	protected double[] tempObvs = new double[Units_DayK];
	protected double[] defaultObvs = new double[Units_DayK];  // 默认的obv指标
	protected double[][] mRsis  = new double[3][Units_DayK];
	protected double[][] tempRsis = new double[3][Units_DayK];
	protected double[][] defaultRsis = new double[3][Units_DayK];
	protected  double[] mHsls = new double[Units_DayK];
	private  double[] tempHsls = new double[Units_DayK];
	protected double[] zdf = new double[Units_DayK];
	private double[] tempZdf = new double[Units_DayK];
	protected  double[] zde = new double[Units_DayK];
	private  double[] tempZde = new double[Units_DayK];
	private double[][] tempRightInfos = new double[8][Units_DayK];  // 除权的数据
	private String[] tempRightStates = new String[Units_DayK]; //除权的状态
	protected String[] rightStates = new String[Units_DayK];
	protected boolean isPreRight = false;  // 是否前复权
	private double[] tempRightZdf = new double[Units_DayK];
	private double[] tempRightZde = new double[Units_DayK];

	List<StockRightBean> stockRightBeans = null;  // 需要传入的前复权信息
	private  List<StockRightBean> rights = null;  // 请求的复权信息
	private List<StockRightFactor> rightFactors = null;  // 获得的复权因子

	protected SharedPreferences klineConfigPre = null;
	protected CheckBox rightCheckBox = null;
	/**
	 * Raw prices are divided by this value, such as 1, 10, 100 or 1000, to get the displayed
	 * price.
	 */
	protected double divisor = 0; // 获取到的数据中股价的除数(1,10,100,1000等)
	protected boolean doingFresh = false;  // 是否正在加载数据
	protected double unit = 0;  // 最小变动价位
	boolean hasAll = false;  // 是否加载好所有的数据
	protected boolean operating = false; // 用户是否正在操作图表
	/**
	 * lastSpan and nowSpan are compared to measure how far a pinch or drag has moved since the
	 * last step.
	 */
	protected int lastSpan = 0;   // 上一次拉伸活着移动操作的位离
	protected int nowSpan = 0;    // 当前拉伸活着移动操作的位离
	private ZoomOnclickListener zoomOnclickListener = null;  // 缩放按钮监听器
	protected String last_index = ChartType.FT_ZB1;
	protected RadioGroup rgpLayout = null; // 放按钮的RadioGroup
	protected RadioGroup indexPanel = null;  //指标面板
	// 消息通知类型
	protected final int ZoomType_Button_Click = 1;  // 按钮缩放
	protected final int ZoomType_DoubleFinger_Scroll = 2; // 双指拉伸
	
	// 界面类型
	protected String chartType = ChartType.DAY;  // 日K
	protected String ftType = ChartType.FT_ZB2;
	// 消息的通知
	protected final int ZoomIn_un = 102;  // 放大不可用
	protected final int ZoomOut_un = 104; // 缩小不可用
	protected final int ZoomInSuccess = 201; // 放大成功
	protected final int ZoomOutSuccess = 203; // 缩小成功
	
	protected final int ScrollUpdate = 302; // 移动更新数据
	protected final int ClearTiny = 301; // 清除十字线
	protected final int Special_Tiny_On_Preright = 304; //前复权状态，缩放后指标未见显示某些指标
	protected final int ZoomUpdate = 303; // 缩放更新数据
	
	protected final int Cache_Start = 601;  // 开始准备缓存数据
	protected final int Cache_End = 602;  // 准备缓存结束
	protected final int Left_Start = 603;  // 向左滑动越界
	protected final int Right_End= 604;   // 向右滑动越界
	
	protected final int SHOW_PROGRESSBAR = 1;
	protected final int HIDE_PROGRESSBAR = -1;
	protected final int SHOW_NODATA = 2;
	protected final int End_Init = 0;
	protected final int Do_ExcludeRight = 5;  // 正在除权
	protected final int Show_ExcludeRight = 3;  // 除权完毕
	protected final int Cancel_ExcludeRight = 10;  // 取消前复权
	protected final int No_RightInfos = 4;
	
	protected final int Miss_DayKlines_Right = 7;

	protected final int Doing_Waiting = 701;  // 拉数据，正在加载提示
	/**
	 * The Handler is bound to the thread that creates the view, so all of these view updates run
	 * on that thread. Loader threads only send messages.
	 */
	protected Handler klineHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// dayBar is looked up again for every message, so each case must still check it for
			// null.
			mIsShow = true;
			dayBar = findViewById(R.id.dayBar);
			switch (msg.what) {
			case Do_ExcludeRight:  // 正在除权
				if(rightCheckBox !=null)
				rightCheckBox.setClickable(false);
				break;
			case Show_ExcludeRight:  // 除权完毕
				// No break here: once right-exclusion finishes, this falls through into
				// Cancel_ExcludeRight, so the prepared data is copied, the checkbox is re-enabled
				// and the chart is redrawn in both cases.
				specialIndexStateWhenPreright();
			case Cancel_ExcludeRight:  // 取消前复权
				try {
					// arg1 and arg2 are passed through from the sender. Any exception is ignored,
					// and the chart is redrawn with whatever member data it already has.
					setTempDataToMember(msg.arg1,msg.arg2);
				} catch (Exception e) {
				}
				if(rightCheckBox !=null)
				rightCheckBox.setClickable(true);
				mIsDraw = true;
				hideProgressBar();
				postInvalidate();
				showUpper();
				break;
			case No_RightInfos: // 无除权数据
				if(dayBar!=null)
				dayBar.setVisibility(View.INVISIBLE);
				showToast(No_RightInfos);
				break;
			case Miss_DayKlines_Right:
				if(dayBar!=null)
				dayBar.setVisibility(View.INVISIBLE);
				showToast(Miss_DayKlines_Right);
				break;
			case SHOW_PROGRESSBAR:
				showProgressBar();
				break;
			case HIDE_PROGRESSBAR:
				hideProgressBar();
				break;
			case End_Init:
				isNoData = false;
				showRightCheckBox();
				if(isPreRight)
					specialIndexStateWhenPreright();
				try {
					setTempDataToMember(msg.arg1,msg.arg2);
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
			case SHOW_NODATA:
				isNoData = true;
				mIsDraw = false;
				if(dayBar!=null)
				dayBar.setVisibility(View.INVISIBLE);
				postInvalidate();
				showRefresh();
				hideIndexPanel();
				hideRightCheckBoxNoData();  // 隐藏复权
				hideZoomButtons();
				doingFresh = false;
				break;
			case ZoomInSuccess:
				// Zoom-in is disabled only at level 0, the narrowest view; zoom-out is always
				// re-enabled afterwards.
				if(zoomOutCount == 0){
				if(zoomIn != null){
				zoomIn.setEnabled(false);
				zoomIn.setImageResource(R.drawable.zoom_in_click);
				// The toast is shown only for a two-finger pinch; a button click only changes the
				// icon state.
				if(msg.arg1 == ZoomType_DoubleFinger_Scroll)
					showToastTiny(ZoomIn_un);
				}
				}
				if(zoomOut!=null){
					zoomOut.setEnabled(true);
					zoomOut.setImageResource(R.drawable.zoom_out_selector);
				}
				break;
			case ZoomOutSuccess:
				// Zoom-out is disabled at the widest level, or when fewer days were loaded than
				// the current width can show.
				if(zoomOutCount == ZoomOutMax || (daysCount < Units_DayK)){
					if(zoomOut != null){
					zoomOut.setEnabled(false);
					zoomOut.setImageResource(R.drawable.zoom_out_click);
					if(msg.arg1 == ZoomType_DoubleFinger_Scroll)
						showToastTiny(ZoomOut_un);
					}
				}
				if(zoomIn!=null){
					zoomIn.setEnabled(true);
					zoomIn.setImageResource(R.drawable.zoom_in_selector);
				}
				break;
			case ZoomIn_un://放大不可用
				if(zoomIn != null){
				zoomIn.setEnabled(false);
				zoomIn.setImageResource(R.drawable.zoom_in_click);
				if(msg.arg1 == ZoomType_DoubleFinger_Scroll)
					showToastTiny(ZoomIn_un);
				}
				break;
			case ZoomOut_un:  // 缩小不可用
				// Clears operating so a new gesture can start even though zooming stopped at the
				// limit.
				operating = false;
				if(zoomOut != null){
				zoomOut.setEnabled(false);
				zoomOut.setImageResource(R.drawable.zoom_out_click);
				if(msg.arg1 == ZoomType_DoubleFinger_Scroll)
					showToastTiny(ZoomOut_un);
				}
				break;
			case ClearTiny:
				drawTiny = false;
				// Moves the crosshair index to the last bar. With no bars, daysCount 0 gives -1.
				location = daysCount - 1;
				postInvalidate();
				showUpper();
				break;
			case ScrollUpdate:  // 左右拖动算完指标后刷新画布
				isNoData = false;
				try {
					setTempDataToMember(msg.arg1,msg.arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mIsDraw = true;
				hideProgressBar();
				postInvalidate();
				showUpper();
				// Both flags are reset only after the new data is applied, which blocks
				// overlapping scroll computations.
				scrolling = false;
				operating = false;
				break;
			case ZoomUpdate:  //按发大缩小按钮请求完数据后刷新操作,
				isNoData = false;
				try {
					setTempDataToMember(msg.arg1,msg.arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(dayBar!=null)
				dayBar.setVisibility(View.INVISIBLE);
				mIsDraw = true;
				hideProgressBar();
				postInvalidate();
				showUpper();
				scrolling = false;
				operating = false;
				break;
			case Cache_Start:
				// Starts the cache task only when no caching is running and the cache is empty.
				// The caching flag is cleared when Cache_End arrives.
				if(!caching && (cacheKlines==null || cacheKlines.size() == 0)){
					expandCacheTask = new ExpandCacheTask();
					expandCacheTask.execute(Units_Time);
				}
				break;
			case Cache_End:
				caching = false;
				break;
			case Left_Start:  // 左越界
				showToastTiny(Left_Start);
				break;
			case Right_End: // 右越界
				showToastTiny(Right_End);
				break;
			case Special_Tiny_On_Preright:
				showToastTiny(Special_Tiny_On_Preright);
				break;
			case Doing_Waiting:
				showToastTiny(Doing_Waiting);
				break;
			}
		};
	};
	boolean scrolling = false;  // 是否已经在计算数据
	List<KlineBean> cacheKlines = null;
	final int CacheCount = 240;
	private boolean caching = false;
	private boolean isHKStock = false;   //  是否是港股
	private StockChartDao stockChartDao;
	private FactorHttp factorHttp;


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
	
	public void getData(Context context, String code, String klinetype, String fttype, int units) {
		Units_DayK = units;
		// Each 60 units of width is one zoom-out level, for example 60 gives 0, 120 gives 1 and
		// 240 gives 3 (ZoomOutMax).
		zoomOutCount = (Units_DayK / 60 - 1);
		getData(context, code, klinetype, fttype);
	}
	/**
	 * 点一支股票就获取一次数据 
	 */
	public void getData(Context context, String code, String klinetype, String fttype) {
		isHKStock = StockTool.isHKStock(code);
		// While a load is running, new requests are dropped. isHKStock is set before this check,
		// so it is updated even for a dropped request.
		if(doingFresh)
			return;
		klineList = new ArrayList<KlineBean>();
		isStock = !UtilTool.isIndex(code);
		isOption = OpeStock.isOptional(code);

		chartType = klinetype;
		// A full setup (context, MA settings, first load) runs on the first stock or after a
		// no-data result. Otherwise a reload happens only when the code changes; the same code
		// loads nothing.
		if (mCode == null || isNoData) {
			
			// 初始化
			initContext(context);
			// 获取当前的均线配置
			String ma = klineConfigPre.getString("Local_MA_Config", "A0");
			String[] temp = StockChartConstant.getMA(ma);
			// These are the three MA labels drawn above the main chart, for example a period of 5
			// gives "MA5:".
			mas[0] = "MA" + temp[0] + ":";  // mas是显示在主图上面的三个ma指标
			mas[1] = "MA" + temp[1] + ":";
			mas[2] = "MA" + temp[2] + ":";
			KeyguardManager keyGuardManager = (KeyguardManager) mContext
					.getSystemService(Context.KEYGUARD_SERVICE);

			// Data is fetched only when the screen is not locked, but ftType and mCode are still
			// updated when it is locked.
			if (!keyGuardManager.inKeyguardRestrictedInputMode()) { // 解锁状态
				doingFresh = true;
				klineHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
				// The previous loader is shut down before a new one starts, so only one
				// ChartThread feeds the chart.
				if (chartThread != null) {
					chartThread.shutdown();
				}
				chartThread = new ChartThread(code,	klinetype, Units_DayK);
				new Thread(chartThread).start();
			}
			ftType = last_index;
		} else if (!code.equals(mCode)) {
			hideIndexPanel();
			mIsDraw = false;
			doingFresh = true;
			// Cached candles belong to the previous code and must not be mixed into the new
			// stock's data.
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
		// Set in every branch after the doingFresh check, so a later call with the same code does
		// not reload.
		mCode = code;
	}
	
	/**
	 * 加入自选股
	 */
	public void addOptional(){
		// An empty or missing list is skipped, so nothing is written to the database and isOption
		// stays unchanged.
		if(klineList == null || klineList.isEmpty())
			return;
		// 这里更新了数据库
		stockChartDao.addKlineToDB(klineList);
		isOption = true;
	}

	public void refresh() {
		// Only acts after a no-data result, when the chart shows the reload prompt; otherwise it
		// does nothing.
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
		// cancel(true) also interrupts the task's worker thread if it is already running.
		if(expandCacheTask != null)
			expandCacheTask.cancel(true);
    }
}
