package com.daldafen.stock.ui.chart;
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
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.dao.impl.StockChartImpl;
import com.daldafen.stock.factor.FactorHttp;
import com.daldafen.stock.factor.StockRightFactor;
import com.dalvivex.stock.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * K线图主类。<p>
 * includes and operates day kline data and mas,volumes,macds,kdjs,wrs,dmis,obvs,rsis data.
 */
public class KlineChart extends RelativeLayout {

    /**
     * for drawing
     */
    Paint mPaintRect = new Paint();
    Paint mPaintSolidLine = new Paint();
    Paint mPaintLine = new Paint();
    Paint mPaintCharacter = new Paint();
    Paint mPaintDotLine = new Paint();
    Paint mPaintVolume = new Paint();

    /**
     * Prices are shown with two decimals, e.g. 12.3456 becomes "12.35"; the average uses three.
     */
    final DecimalFormat df = new DecimalFormat("0.00");
    final DecimalFormat dfAverage = new DecimalFormat("##0.000");

    /**
     * Presumably minutes in a trading session; 240 also equals CacheCount.
     */
    final int Units_Time = 240;

    private int type = 359;
    private int savePos = -1;
    private  int nowMode = 367;

    protected boolean mIsDraw = false;
    protected boolean mIsShow = true;
    protected int rowNoPrice = 5;
    protected int rowNoVolume = 3;
    protected boolean drawTiny = false;

    protected int location = 0;

    /**
     * prices and volumes hold one axis label per grid row, so their lengths follow rowNoPrice (5)
     * and rowNoVolume (3) at construction time; changing the row counts later does not resize
     * them.
     */
    protected String[] prices = new String[rowNoPrice];
    private String[] tempPrices = new String[rowNoPrice];

    protected String[] volumes = new String[rowNoVolume];
    private String[] tempVolumes = new String[rowNoVolume];

    protected String[] mas = new String[3];

    /**
     * Number of day candles in the visible window; every m*, temp* and default* array below is
     * sized from it when the field initialisers run, so a later change to Units_DayK does not
     * resize them.
     */
    protected int Units_DayK = 60;

    private int tempUnits_Dayk = Units_DayK;

    private Rect rect = new Rect();

    protected boolean isStock = true;

    protected boolean isOption = false;

    protected int[] widthVolumes = new int[rowNoVolume];

    private int[] tempWidthVolumes = new int[rowNoVolume];

    /**
     * zoomOutCount moves between ZoomOutMin (0) and ZoomOutMax (3).
     */
    protected final int ZoomOutMax = 3;
    protected final int ZoomOutMin = 0;

    protected final int defaultDays = 60;

    private final int multiple = 4;

    protected int daysCount = 0;

    private int tempDaysCount = 0;

    protected int zoomOutCount = 0;

    protected boolean isNoData = false;

    private ImageView zoomIn = null;

    private ImageView zoomOut = null;

    private ExpandCacheTask expandCacheTask;

    // 日K数据
    protected double[][] mDayInfos = new double[8][Units_DayK];

    /**
     * Each temp* array is filled off the UI thread and copied into its m* counterpart by
     * setTempDataToMember on the handler, so drawing never reads a half-built window.
     */
    protected double[][] tempDayInfos = new double[8][Units_DayK];

    // 结构为：macds[0]->dif ,macds[1]->dea ,macds[2]->macd
    protected double[][] mMacds = new double[3][Units_DayK];

    private double[][] tempMacds = new double[3][Units_DayK];

    private double[][] defaultMacds = new double[3][Units_DayK];

    // 结构为：kdjs[0]->k ,kdjs[1]->d ,kdjs[2]->j
    protected double[][] mKdjs = new double[3][Units_DayK];

    private double[][] tempKdjs = new double[3][Units_DayK];

    private double[][] defaultKdjs = new double[3][Units_DayK];

    // 结构为： wrs[0]->wr ,wrs[1]->ar
    protected double[][] mWrs = new double[2][Units_DayK];

    private double[][] tempWrs = new double[2][Units_DayK];

    private double[][] defaultWrs = new double[2][Units_DayK];

    // 结构为：dmis[0]->+di ,dmis[1]->-di ,dmis[2]->adx ,dmis[3]->adxr
    protected double[][] mDmis = new double[4][Units_DayK];

    private double[][] tempDmis = new double[4][Units_DayK];

    private double[][] defaultDmis = new double[4][Units_DayK];

    protected double[] mObvs = new double[Units_DayK];

    protected double[] tempObvs = new double[Units_DayK];

    protected double[] defaultObvs = new double[Units_DayK];

    // 结构为：rsis[0]->rsi1 ,rsis[1]->rsi2 ,rsis[2]->rsi3
    protected double[][] mRsis = new double[3][Units_DayK];

    protected double[][] tempRsis = new double[3][Units_DayK];

    protected double[][] defaultRsis = new double[3][Units_DayK];

    // 换手率
    protected double[] mHsls = new double[Units_DayK];

    private double[] tempHsls = new double[Units_DayK];

    //涨跌幅
    protected double[] zdf = new double[Units_DayK];
    private double[] tempZdf = new double[Units_DayK];
    //涨跌额
    protected double[] zde = new double[Units_DayK];
    private double[] tempZde = new double[Units_DayK];

    private double[][] tempRightInfos = new double[8][Units_DayK];
    private String[] tempRightStates = new String[Units_DayK];
    //每个位置对应的权息状态
    protected String[] rightStates = new String[Units_DayK];
    //是否为前复权显示
    protected boolean isPreRight = false;
    private double[] tempRightZdf = new double[Units_DayK];
    private double[] tempRightZde = new double[Units_DayK];

    List<StockRightBean> stockRightBeans = null;
    private List<StockRightBean> rights = null;
    private List<StockRightFactor> rightFactors = null;

    protected SharedPreferences klineConfigPre = null;
    protected CheckBox rightCheckBox = null;
    protected double divisor = 0;
    /**
     * True while a refresh is in progress; the no-data path resets it.
     */
    protected boolean doingFresh = false;
    //权息后的单位
    protected double unit = 0;

    boolean hasAll = false;
    protected boolean operating = false;
    protected int lastSpan = 0;
    protected int nowSpan = 0;
    private ZoomOnclickListener zoomOnclickListener = null;
    protected String last_index = ChartType.FT_ZB1;
    protected RadioGroup rgpLayout = null;

    protected RadioGroup indexPanel = null;

    private View dayBar ;


    /**
     * 是否港股
     */
    private boolean isHKStock = false;


    // 缩放类型
    protected final int ZoomType_Button_Click = 1;
    /**
     * Passed in msg.arg1 of zoom messages to decide whether a toast is shown.
     */
    protected final int ZoomType_DoubleFinger_Scroll = 2;
    // 图形类型
    protected String chartType = ChartType.DAY;
    protected String ftType = ChartType.FT_ZB2;


    /**
     * Message codes for klineHandler; they must stay distinct, and SHOW_PROGRESSBAR (1) equals
     * ZoomType_Button_Click only because the two are never compared.
     */
    protected final int ZoomIn_un = 102;
    protected final int ZoomOut_un = 104;
    protected final int ZoomInSuccess = 201;
    protected final int ZoomOutSuccess = 203;
    protected final int ScrollUpdate = 302;
    protected final int ClearTiny = 301;
    protected final int Special_Tiny_On_Preright = 304;
    protected final int ZoomUpdate = 303;

    protected final int Cache_Start = 601;
    protected final int Cache_End = 602;

    // 是否到首根或者末根日K
    protected final int Left_Start = 603;
    protected final int Right_End = 604;

    //显示，隐藏ProgressBar
    protected final int SHOW_PROGRESSBAR = 1;
    protected final int HIDE_PROGRESSBAR = -1;

    protected final int SHOW_NODATA = 2;

    protected final int End_Init = 0;

    protected final int Do_ExcludeRight = 5;
    protected final int Show_ExcludeRight = 3;
    protected final int Cancel_ExcludeRight = 10;
    protected final int No_RightInfos = 4;

    //所有klines缺失权息数据
    protected final int Miss_DayKlines_Right = 7;

    //重复点击，等待取消
    protected final int Doing_Waiting = 701;

    /**
     * Handler
     */
    protected Handler klineHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mIsShow = true;
            dayBar = findViewById(R.id.dayBar);
            // All UI messages for the chart funnel through this switch, so it runs on the thread
            // that created the handler; every case resets mIsShow and looks up dayBar again before
            // acting.
            switch (msg.what) {
                case Do_ExcludeRight:
                    if (rightCheckBox != null) {
                        rightCheckBox.setClickable(false);
                    }
                    break;
                case Show_ExcludeRight:
                    // Show_ExcludeRight runs the pre-right index adjustment and then deliberately
                    // falls through into Cancel_ExcludeRight, so both paths copy temp data,
                    // re-enable the checkbox and redraw.
                    specialIndexStateWhenPreright();
                    // falls through
                case Cancel_ExcludeRight:
                    // Any exception while copying temp data is swallowed here so the checkbox is
                    // still made clickable again; otherwise a failed copy would leave it disabled
                    // after Do_ExcludeRight.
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
                case ZoomIn_un:
                    if (zoomIn != null) {
                        zoomIn.setEnabled(false);
                        zoomIn.setImageResource(R.drawable.zoom_in_click);
                        // The toast only appears for pinch zooms; a button click just greys out
                        // the button.
                        if(msg.arg1 == ZoomType_DoubleFinger_Scroll) {
                            showToastTiny(ZoomIn_un);
                        }
                    }
                    break;
                case ZoomOut_un:
                    operating = false;
                    if (zoomOut != null) {
                        zoomOut.setEnabled(false);
                        zoomOut.setImageResource(R.drawable.zoom_out_click);
                        if(msg.arg1 == ZoomType_DoubleFinger_Scroll) {
                            showToastTiny(ZoomOut_un);
                        }
                    }
                    break;
                case ZoomInSuccess:
                    // After zooming in, the zoom-in button is disabled only once zoomOutCount is
                    // back to 0, the ZoomOutMin level; zoom-out is always re-enabled.
                    if (zoomOutCount == 0 && zoomIn != null) {
                        zoomIn.setEnabled(false);
                        zoomIn.setImageResource(R.drawable.zoom_in_click);
                        if(msg.arg1 == ZoomType_DoubleFinger_Scroll) {
                            showToastTiny(ZoomIn_un);
                        }
                    }
                    if (zoomOut != null) {
                        zoomOut.setEnabled(true);
                        zoomOut.setImageResource(R.drawable.zoom_out_selector);
                    }
                    break;
                case ZoomOutSuccess:
                    // Zoom-out stops at ZoomOutMax (3), or earlier when fewer days are loaded than
                    // Units_DayK currently shows, since there is nothing further to widen to.
                    if (zoomOutCount == ZoomOutMax || daysCount < Units_DayK) {
                        if (zoomOut != null) {
                            zoomOut.setEnabled(false);
                            zoomOut.setImageResource(R.drawable.zoom_out_click);
                            if(msg.arg1 == ZoomType_DoubleFinger_Scroll) {
                                showToastTiny(ZoomOut_un);
                            }
                        }
                    }

                    if (zoomIn != null) {
                        zoomIn.setEnabled(true);
                        zoomIn.setImageResource(R.drawable.zoom_in_selector);
                    }

                    break;
                case ClearTiny:
                    drawTiny = false;
                    // Clearing the crosshair parks location on the last loaded day, so daysCount
                    // must already be set; with no data this gives -1.
                    location = daysCount - 1;

                    postInvalidate();
                    showUpper();
                    break;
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
                    // scrolling and operating are released only after the new data is copied and
                    // drawn, so input arriving meanwhile does not start a second update.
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

                case Special_Tiny_On_Preright:
                    showToastTiny(Special_Tiny_On_Preright);
                    break;

                case Cache_Start:
                    //不在扩展数据，并且缓存没有数据
                    if (!caching && (cacheKlines == null || cacheKlines.size() == 0)) {
                        expandCacheTask = new ExpandCacheTask();
                        // Requests CacheCount (240) more klines per expansion, four times the
                        // default 60-day window.
                        expandCacheTask.execute(CacheCount);
                    }
                    break;
                case Cache_End:
                    caching = false;
                    break;

                case Left_Start:
                    showToastTiny(Left_Start);
                    break;
                case Right_End:
                    showToastTiny(Right_End);
                    break;
                case Doing_Waiting:
                    showToastTiny(Doing_Waiting);
                    break;

                case SHOW_PROGRESSBAR:
                    showProgressBar();
                    break;
                case HIDE_PROGRESSBAR:
                    hideProgressBar();
                    break;
                case SHOW_NODATA:
                    // The no-data state clears mIsDraw before invalidating, so the next draw
                    // renders the empty state instead of stale arrays, and it hides the controls
                    // that need data.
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

                    // Releasing doingFresh here lets a refresh be retried after an empty result.
                    doingFresh = false;
                    break;
                case Miss_DayKlines_Right:
                    if (dayBar != null) {
                        dayBar.setVisibility(View.INVISIBLE);
                    }
                    showToast(Miss_DayKlines_Right);
                    break;
                case End_Init:
                    isNoData = false;
                    showRightCheckBox();

                    // On first load with pre-right display already chosen, the indexes are
                    // adjusted before the temp data is copied, matching the Show_ExcludeRight
                    // order.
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
                default:
                    break;
            }
        }
    };




    protected boolean scrolling = false;

    List<KlineBean> cacheKlines = null;
    /**
     * Number of extra klines fetched per cache expansion.
     */
    final int CacheCount = 240;
    private boolean caching = false;

    private StockChartDao stockChartDao;
    private FactorHttp factorHttp;

    public KlineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        stockChartDao = new StockChartImpl(context);
        factorHttp = new FactorHttp(context);
    }
}
