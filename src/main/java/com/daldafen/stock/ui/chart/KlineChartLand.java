/*
 * Draws a landscape candlestick chart and turns touches into crosshair, scroll and pinch-zoom
 * actions. The chart has a price box on top, a middle strip for indicator text and a lower box for
 * volume or the chosen indicator. Construction inflates the layout, reads sizes, colours and
 * strings, and wires radio groups that switch the lower indicator or the price-adjustment mode.
 * onLayout fixes the vertical split, then each onDraw recomputes box edges and calls
 * drawUpperCharacter, drawKline and drawFtIndex in that order. drawKline also stores the candle
 * width and hit rectangles that touch handling reads. Fling steps reach onScrollKline through
 * mHandler, and crosshair state goes to landHandler as hide or show messages.
 */
package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.constant.StockChartConstant;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

/**
 * K线图
 */
public class KlineChartLand extends KlineChart
{
	/**
	 * Kept from initContext and used for preferences, dp conversion, network checks and
	 * config-string lookup.
	 */
	Context mContext;

	/**
	 * Left x of both chart boxes. onDraw derives it from the width of the minimum-price label, so
	 * the price labels fit between paddingWidth and the frame.
	 */
	private int mLeft = 0;

	/**
	 * Top y of the price box. The initial 10 is replaced in initContext by paddingTop plus both
	 * background gaps and the background-rect height, which leaves room for the upper text rows.
	 */
	private int mTopDay = 10;

	/**
	 * Top y of the lower box, one gap_in below the middle indicator strip.
	 */
	private int mTopVolume;

	/**
	 * Bottom y of the price box. onDraw keeps it heightDate plus two gap_in above
	 * mBottomIndexsPanel, so the date row drawn at mBottomIndexsPanel - gap_in fits below the
	 * frame.
	 */
	private int mBottomDay = 0;

	/**
	 * Bottom y of the lower box, which is the view height minus paddingBottom.
	 */
	private int mBottomVolume;

	private int mHeightAll;

	private int mWidthAll;

	private int mRight;

	/**
	 * Prices are mapped between mTopPrice and mBottomPrice, each one gap_in inside the price
	 * frame, so the highest and lowest values do not sit on the border.
	 */
	private int mTopPrice;

	private int mBottomPrice;
	
	/**
	 * Plot width shared by all candle columns. drawKline divides it by Units_DayK to get unit, the
	 * width of one candle.
	 */
	private int mWidthDay;
	
	private int mHeightPrice;
	
	private int mHeightVolume;

	/**
	 * Height of the middle strip that carries the indicator title and values, taken from
	 * resources.
	 */
	private int mHeightIndexsPanel;

	/**
	 * Bottom of the band used by the price box and its date row. onLayout sets it three fifths of
	 * the way from mTopDay to the view bottom.
	 */
	private int mBottomIndexsPanel;

	/**
	 * Scratch rectangle for text measuring. drawKline also replaces it with icon bounds, so its
	 * contents are only valid right after a getTextBounds call.
	 */
	private Rect rect = new Rect();

	// 边距
	private int paddingTop = 10;
    private int paddingBottom = 10;
    private int paddingWidth = 0;
       
    /**
     * Half the width of a measured "0", recomputed on every draw and used as the gap between axis
     * labels and the frame.
     */
    private int banWidth = 2;
	/**
	 * Number of dotted vertical grid lines. The plot width is split into volumeNo + 1 equal
	 * columns.
	 */
	private int volumeNo = 8;
	
	private float sizeSolidLine;
	private float sizeRectLine;

	// 间隔
	private int gap_in;

	// 背景矩形框上边缘与上窗口的间隔
	private int gap_bkrect_bottom;

	// 背景矩形框与指标面板的间隔
	private int gap_bkrect_panel;

	//背景矩形框的高度
	private int height_background_rect;

	/**
	 * Height of the measured minimum-price text, reused as the line height for dates and lower-box
	 * labels.
	 */
	private int heightDate = 0;

	/**
	 * Intrinsic size of the xr drawable. All three right-state icons are drawn with these bounds.
	 */
	private int widthXRPic;

	private int heightXRPic;

	private float textsize_time_kline_upper;
	
	private float textsize_kline_index_upper;
	
	private int colorRect;
	
	private int colorDec;
	
	private int colorInc;
	
	private int colorDay5;
	
	private int colorDay10;
	
	private int colorDay20;
	
	/**
	 * Radius of the dots placed on the moving-average lines at the crosshair day.
	 */
	private float circus;
	
	private Drawable pic_xd = null;
	
	private Drawable pic_xr = null;

	private Drawable pic_dr = null;

	/**
	 * Labels for the upper text rows. drawUpperCharacter shows them beside rows 2, 3, 0 and 1 of
	 * mDayInfos.
	 */
	private String open;
	
	private String close;
	
	private String high;
	
	private String low;

	/**
	 * Replaced by a new Message before every send, because a sent Message is owned by the queue
	 * and cannot be sent again.
	 */
	private Message toLandMessage = new Message();
	
	/**
	 * Receiver of the hide and show messages. It has to be set through setLandHandler before any
	 * touch reaches sendHideMessageToLand or sendShowMessageToLand.
	 */
	private Handler landHandler = null;
	
	/**
	 * True from a hide message until the next show message, so each of the two messages is sent
	 * only when the state changes.
	 */
	private boolean IsHideUpperButtonRow = false;
	
	/**
	 * Set by onShowPress when a finger rests on the chart. While it is true, moves drag the
	 * crosshair and scroll steps are ignored. It is cleared on finger up or cancel.
	 */
	private boolean showPress = false;
	
	private LinearLayout layout;

	private LinearLayout maLayout;
	
	/**
	 * Latches so that message 603 or 604 goes to klineHandler once when scrolling reaches an end.
	 * A scroll that moves away from that end re-arms it.
	 */
	private boolean left_start_tiny = false;
	
	private boolean right_end_tiny = false;
	
	private int startxTopcharacter;
	private int gap_firstline_top;
	private int gap_secondline_top;

	/**
	 * what codes for the messages sent to landHandler.
	 */
	private final int Hide_Upper_Button = 400;
	private final int Show_Upper_Button = 401;
	
	private int colorWR6;
	private int colorWR10;

	private int colorDMI1, colorDMI2, colorDMI3, colorDMI4;

	private int colorRSI6, colorRSI12, colorRSI24;
	
	/**
	 * X positions of both fingers when the second finger goes down and when a finger lifts.
	 * Comparing them separates a spread from a pinch.
	 */
	private float pointerX2Up;
	private float pointerX2Down;
	private float pointerX1Up;
	private float pointerX1Down;
	 
	private int colorCharater;
	private int colorDefaultCharater;

	/**
	 * Collects single-finger movement for fling speed. It is released after each gesture ends and
	 * obtained again lazily by getVelocity.
	 */
	private VelocityTracker velocity = VelocityTracker.obtain();
	
	/**
	 * Loop condition of ThreadShow. clear sets it and stop clears it, so a fling runs until stop
	 * is called or its step limit is reached.
	 */
	private boolean flag = true;

	private final double gap = 3;
	
	public KlineChartLand(Context context)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated before initContext and initUpperPanel because both look up
		// children of it with findViewById.
		inflater.inflate(R.layout.stock_chart_kline_land, this);

		// A container skips onDraw by default, so drawing has to be enabled for the chart to
		// paint.
		setWillNotDraw(false);
		initContext(context);
		initUpperPanel();

		// The listener is created first so the detector wraps this instance. onTouchEvent later
		// calls clearSum on it.
		gestureListener = new GestureListener();
		gestureDetector = new GestureDetector(mContext,
				gestureListener);
	}

	public KlineChartLand(Context context, AttributeSet attrs)
	{
		// Same setup order as the one-argument constructor.
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_chart_kline_land, this);

		setWillNotDraw(false);
		initContext(context);
		initUpperPanel();

		gestureListener = new GestureListener();
		gestureDetector = new GestureDetector(mContext,
				gestureListener);
	}

	public KlineChartLand(Context context, AttributeSet attrs, int defStyle)
	{
		// Same setup order as the one-argument constructor.
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_chart_kline_land, this);

		setWillNotDraw(false);
		initContext(context);
		initUpperPanel();

		gestureListener = new GestureListener();
		gestureDetector = new GestureDetector(mContext,
				gestureListener);
	}
	
	private void initContext(Context context)
	{
		mContext = context;
		// The preferences file holds the chosen indicator and the per-indicator config codes that
		// drawFtIndex reads.
		klineConfigPre = mContext.getSharedPreferences("Pref_Local_Data", Context.MODE_PRIVATE); 
		// The listeners are attached before resources load. They act only on later clicks, so the
		// order does not affect the values read below.
		initRgpLayout();
		initIndexPanel();
		Resources resource = context.getResources();
		paddingTop = (int) resource.getDimension(R.dimen.gap_top_quote);
		mHeightIndexsPanel = (int) resource
				.getDimension(R.dimen.kline_middle_height);
		paddingWidth = (int)resource.getDimension(R.dimen.left_gap);
		
		paddingBottom = (int) resource.getDimension(R.dimen.gap_down_quote);
		
		sizeSolidLine = resource.getDimension(R.dimen.size_solid_line);
		sizeRectLine = resource.getDimension(R.dimen.size_rect);
		
		gap_in = (int)resource.getDimension(R.dimen.gap_maxprice_top);
		gap_bkrect_bottom = (int) resource
				.getDimension(R.dimen.gap_bkrect_bottom);
		
		gap_bkrect_panel = (int) resource
				.getDimension(R.dimen.gap_bkrect_panel);
		height_background_rect = (int) resource
				.getDimension(R.dimen.height_background_rect);
		pic_dr = resource.getDrawable(R.drawable.dr);
		pic_xr = resource.getDrawable(R.drawable.xr);
		pic_xd = resource.getDrawable(R.drawable.xd);
		
		gap_firstline_top = (int) resource.getDimension(R.dimen.gap_firstline_top);
		gap_secondline_top = (int) resource.getDimension(R.dimen.gap_secondline_top);
		widthXRPic = pic_xr.getIntrinsicWidth();
		heightXRPic = pic_xr.getIntrinsicHeight();
		
		textsize_time_kline = resource.getDimension(R.dimen.textsize_time_kline);
		textsize_time_kline_upper = resource
				.getDimension(R.dimen.textsize_time_kline_upper);
		
		textsize_kline_index_upper = resource
				.getDimension(R.dimen.textsize_kline_index_upper);
		
		open = resource.getString(R.string.open);
		
		close = resource.getString(R.string.close);
		
		high = resource.getString(R.string.high);
		
		low = resource.getString(R.string.low);
		
		colorRect = resource.getColor(R.color.rect);
		
		colorDec = resource.getColor(R.color.down);
		
		colorInc = resource.getColor(R.color.up);
		
		colorDay5 = resource.getColor(R.color.ma5);
		
		colorDay10 = resource.getColor(R.color.ma10);
		
		colorDay20 = resource.getColor(R.color.ma20);
		
		circus = resource.getDimension(R.dimen.circus);
		
		colorCharater = resource.getColor(R.color.character);
		colorWR6 = resource.getColor(R.color.character);
		colorWR10 = resource.getColor(R.color.pie_yellowNew);

		colorDMI1 = resource.getColor(R.color.character);
		colorDMI2 = resource.getColor(R.color.pie_yellowNew);
		colorDMI3 = resource.getColor(R.color.ma5);
		colorDMI4 = resource.getColor(R.color.pie_greenNew);
		
		colorRSI6 = resource.getColor(R.color.ma5);
		colorRSI12 = resource.getColor(R.color.pie_yellowNew);
		colorRSI24 = resource.getColor(R.color.character);
		
		colorDefaultCharater = resource.getColor(R.color.default_character);
		
		// These row counts set how many dotted price and volume grid lines drawDotLineCharacter
		// lays out and which label indices it reads.
		rowNoPrice = resource.getInteger(R.integer.kline_price_row_no);
		rowNoVolume = resource.getInteger(R.integer.kline_volume_row_no);
		volumeNo = resource.getInteger(R.integer.kline_price_volume_no);
		
		startxTopcharacter = (int) resource
				.getDimension(R.dimen.startx_topcharacter);
		
		// Example: paddingTop 10, gaps 4 and 6 and a background height of 40 give mTopDay = 60.
		mTopDay = paddingTop + gap_bkrect_bottom +
				gap_bkrect_panel + height_background_rect;
	}
	
	private void initRgpLayout()
	{
		// With the no-adjustment button, isPreRight is cleared and a cancel message is sent. The
		// other two buttons set doingFresh, post messages 1 and 5 to klineHandler and start
		// ExcludeRightThread on a new thread with mCode and an argument of 365 or 366.
		rgpLayout = (RadioGroup) findViewById(R.id.rgp_layout);
		rgpLayout
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId)
					{
						switch (checkedId)
						{
						case R.id.rbtn_no:
							isPreRight = false;
							sendCancelExcludeRightMessage();
							break;
						case R.id.rbtn_exclu_before:
							// doingFresh blocks pinch zoom, scroll steps and crosshair updates in
							// the touch code while new data is fetched.
							doingFresh = true;
							klineHandler
									.sendEmptyMessage(1);
							klineHandler
									.sendEmptyMessage(5);
							isPreRight = true;
							new Thread(new ExcludeRightThread(mCode,
									365)).start();
							break;
						case R.id.rbtn_exclu_after:
							doingFresh = true;
							klineHandler
									.sendEmptyMessage(1);
							klineHandler
									.sendEmptyMessage(5);
							isPreRight = true;
							new Thread(new ExcludeRightThread(mCode,
									366)).start();
							break;
						}
					}
				});
	}

	private void initIndexPanel()
	{
		// Each button stores its indicator code under Local_Kline_FTIndex and copies it to
		// last_index. commit writes synchronously, so the choice is saved before the redraw.
		indexPanel = (RadioGroup) findViewById(R.id.index_panel);
		indexPanel
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId)
					{
						switch (checkedId)
						{
						case R.id.index_vol:
							klineConfigPre.edit().putString("Local_Kline_FTIndex", ChartType.FT_ZB1).commit();
							last_index = ChartType.FT_ZB1;
							break;
						case R.id.index_macd:
							klineConfigPre.edit().putString("Local_Kline_FTIndex", ChartType.FT_ZB2).commit();
							last_index = ChartType.FT_ZB2;
							break;
						case R.id.index_kdj:
							klineConfigPre.edit().putString("Local_Kline_FTIndex", ChartType.FT_ZB3).commit();
							last_index = ChartType.FT_ZB3;
							break;
						case R.id.index_dmi:
							klineConfigPre.edit().putString("Local_Kline_FTIndex", ChartType.FT_ZB5).commit();
							last_index = ChartType.FT_ZB5;
							break;
						case R.id.index_wr:
							klineConfigPre.edit().putString("Local_Kline_FTIndex", ChartType.FT_ZB4).commit();
							last_index = ChartType.FT_ZB4;
							break;
						case R.id.index_obv:
							klineConfigPre.edit().putString("Local_Kline_FTIndex", ChartType.FT_ZB6).commit();
							last_index = ChartType.FT_ZB6;
							break;
						case R.id.index_rsi:
							klineConfigPre.edit().putString("Local_Kline_FTIndex", ChartType.FT_ZB7).commit();
							last_index = ChartType.FT_ZB7;
							break;
						}
						// A redraw happens only when the code differs from ftType, so re-checking
						// the same indicator does nothing. An id not listed leaves last_index at
						// its earlier value.
						if (!ftType.equals(last_index))
						{
							ftType = last_index;
							postInvalidate();
							showUpper();
						}
					}
				});
	}
	
	private void initUpperPanel()
	{
		// The upper panel is shown or hidden by onDraw depending on isNoData. maLayout is made
		// visible on every draw.
		layout = (LinearLayout) findViewById(R.id.upper_panel);
		
		maLayout = (LinearLayout) findViewById(R.id.ma_layout);
		date = (TextView) findViewById(R.id.date);
		ma1 = (TextView) findViewById(R.id.ma1_char);
		ma2 = (TextView) findViewById(R.id.ma2_char);
		ma3 = (TextView) findViewById(R.id.ma3_char);
		rightCheckBox = (CheckBox) findViewById(R.id.excluderight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// onDraw depends on mBottomIndexsPanel from here. Example: height 600 and mTopDay 100 give
		// (500 * 3) / 5 + 100 = 400.
		mWidthAll = getWidth();
		mHeightAll = getHeight();
		mBottomIndexsPanel = (mHeightAll - mTopDay) * 3 / 5 + mTopDay;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// With no data only the upper panel is hidden. With data but mIsDraw false the canvas
		// stays blank and the panel keeps its previous visibility.
		if (isNoData)
		{
			layout.setVisibility(View.GONE);
		}
		else
		{
			mPaintCharacter.setAntiAlias(true);
			if (mIsDraw)
			{	
				mPaintRect.setStyle(Paint.Style.STROKE);
				mPaintRect.setColor(colorRect);
				mPaintRect.setStrokeWidth(sizeRectLine);
				
				mPaintLine.setStyle(Paint.Style.STROKE);
				mPaintLine.setStrokeWidth(sizeRectLine);
				
				mPaintSolidLine.setAntiAlias(true);
				mPaintSolidLine.setStrokeWidth(sizeSolidLine);
				
				mPaintCharacter.setStyle(Paint.Style.FILL);
				
				mPaintCharacter.setTextSize(textsize_time_kline);
				
				// All edges are recomputed on every draw, so a change in text size or data range
				// moves the frames on the next frame.
				mTopPrice = mTopDay + gap_in;
				String minPrice = df.format(mMinPrice);

				// The half width of "0" becomes banWidth before the label width is measured,
				// because mLeft adds it.
				mPaintCharacter.getTextBounds("0", 0, "0".length(),
						rect);
				banWidth = rect.width() / 2;

				if (minPrice != null)
				{
					// The formatted minimum price is measured with each 1 turned into 0. That
					// width plus banWidth and paddingWidth becomes mLeft, and the height of the
					// same bounds becomes heightDate.
					String temp = minPrice.replace("1", "0");
					mPaintCharacter.getTextBounds(temp, 0, temp.length(),
							rect);
				}
				else if (!isStock)
				{
					mPaintCharacter.getTextBounds("00000.00", 0, "00000.00".length(),
							rect);
				}
				else
				{
					mPaintCharacter.getTextBounds("100.00", 0,
							"100.00".length(), rect);
				}
				mLeft = rect.width() + banWidth + paddingWidth;
				
				heightDate = rect.height();
				
				// The right edge leaves paddingWidth plus 50 dp free on the right side.
				mRight = mWidthAll - paddingWidth
									- UtilTool.dip2px(mContext, 50.0F);

				// Example: mBottomIndexsPanel 400, heightDate 10 and gap_in 5 give mBottomDay 380
				// and mBottomPrice 375. If mTopPrice is 105, the price span is 270 px.
				mBottomDay = mBottomIndexsPanel - heightDate - gap_in * 2;

				// The middle strip lies between mBottomIndexsPanel and mBottomIndexsPanel +
				// mHeightIndexsPanel, and the lower box starts gap_in below it.
				mTopVolume = mBottomIndexsPanel + mHeightIndexsPanel + gap_in;
				
				mBottomPrice = mBottomDay - gap_in;
				mBottomVolume = mHeightAll - paddingBottom;
				
				mWidthDay = mRight - mLeft;
				
				mHeightPrice = mBottomPrice - mTopPrice;
				mHeightVolume = mBottomVolume - mTopVolume;
				
				// The frames come before the content, so candles and lines paint over the border.
				canvas.drawRect(mLeft, mTopDay, mRight, mBottomDay, mPaintRect);
				canvas.drawRect(mLeft, mTopVolume, mRight, mBottomVolume, mPaintRect);
				
				layout.setVisibility(View.VISIBLE);
				
				// This order matters: drawKline sets unit, rects and heightDate-based labels, and
				// drawFtIndex draws its title in the colorCharater that drawKline leaves on the
				// paint.
				drawUpperCharacter(canvas);
				
				drawKline(canvas);
				
				drawFtIndex(canvas);
			}
		}
	}
	
	private void drawFtIndex(Canvas canvas)
	{
		mPaintCharacter.setTextSize(textsize_time_kline);
		Rect r = new Rect();
		int left = paddingWidth;
		// Places the baseline so text of height heightDate is centred in the middle strip.
		// mTopVolume - gap_in is the strip bottom, and half the strip height plus half the text
		// height lifts it to the centre.
		int indexInfoBottom = mTopVolume - gap_in - mHeightIndexsPanel / 2 
				+ heightDate / 2;
		// Volume has no title row. Only the other indicators write a title and values into the
		// strip.
		if (!ftType.equals(ChartType.FT_ZB1))
		{
            String[] macds = { "  DIF:", "  DEA:", "  MACD:" };
            String[] kdjs = { "  K:", "  D:", "  J:" };
            String[] wrs = { "  WR10:", "  WR6:" };
            String[] dmis = { "  PDI:", "  MDI:", "  ADX:", "  ADXR:" };
            String[] rsis = { "  RSI6:", "  RSI12:", "  RSI24:" };
            
            // Each indicator reads its saved config code, with a default when none is stored.
            // StockChartConstant.getConfigString turns it into the bracketed text after ftType in
            // the title.
            String config = "";
	    	if (ftType.equals(ChartType.FT_ZB2))
	    	{
	    		config = klineConfigPre.getString(
						"Local_MACD_Config", "M0");
	    	}
	    	else if (ftType.equals(ChartType.FT_ZB3))
	    	{
	    		config = klineConfigPre.getString(
						"Local_KDJ_Config", "K0");
	    	}
	    	else if (ftType.equals(ChartType.FT_ZB4))
	    	{
	    		config = klineConfigPre.getString(
						"Local_WR_Config", "W0");
	    	}
	    	else if (ftType.equals(ChartType.FT_ZB5))
	    	{
	    		config = klineConfigPre.getString(
						"Local_WR_Config", "D0");
	    	}
	    	else if (ftType.equals(ChartType.FT_ZB6))
	    	{
	    		config = klineConfigPre.getString(
						"Local_OBV_Config", "O0");
	    	}
	    	else if (ftType.equals(ChartType.FT_ZB7))
	    	{
	    		config = klineConfigPre.getString(
						"Local_OBV_Config", "R0");
	    	}
	    	String temp = ftType + "("
	    			+ StockChartConstant.getConfigString(mContext,config) + ")";
	    	
	    	// Each value starts banWidth + 3 px after the measured width of the previous text, in
	    	// the colour of the matching line in drawKline. MACD and KDJ use the three-array
	    	// getRelativeValue, and the rest use the five-array form with a series index.
	    	if (ftType.equals(ChartType.FT_ZB2) || ftType.equals(ChartType.FT_ZB3))
	    	{
	    		canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
	    		mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorDay5);
				temp = getRelativeValue(macds, kdjs, 0);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
				mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorDay10);
				temp = getRelativeValue(macds, kdjs, 1);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
				mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorDay20);
				temp = getRelativeValue(macds, kdjs, 2);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
	    	}
	    	else if (ftType.equals(ChartType.FT_ZB4))
	    	{
	    		canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
	    		mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorWR10);
				temp = getRelativeValue(macds, kdjs, wrs, dmis, rsis, 0);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
				mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorWR6);
				temp = getRelativeValue(macds, kdjs, wrs, dmis, rsis, 1);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
	    	}
	    	else if (ftType.equals(ChartType.FT_ZB5))
	    	{
	    		canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
	    		mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorDMI1);
				temp = getRelativeValue(macds, kdjs, wrs, dmis, rsis, 0);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
				mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorDMI2);
				temp = getRelativeValue(macds, kdjs, wrs, dmis, rsis, 1);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
				mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorDMI3);
				temp = getRelativeValue(macds, kdjs, wrs, dmis, rsis, 2);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
				mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorDMI4);
				temp = getRelativeValue(macds, kdjs, wrs, dmis, rsis, 3);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
	    	}
	    	else if (ftType.equals(ChartType.FT_ZB6))
	    	{
	    		canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
	    		mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorDMI1);
				temp = getRelativeValue(macds, kdjs, wrs, dmis, rsis, 0);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
	    	}
	    	else if (ftType.equals(ChartType.FT_ZB7))
	    	{
	    		canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
	    		mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorRSI6);
				temp = getRelativeValue(macds, kdjs, wrs, dmis, rsis, 0);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
				mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorRSI12);
				temp = getRelativeValue(macds, kdjs, wrs, dmis, rsis, 1);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
				mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
				left = left + r.width() + banWidth + 3;
				mPaintCharacter.setColor(colorRSI24);
				temp = getRelativeValue(macds, kdjs, wrs, dmis, rsis, 2);
				canvas.drawText(temp, left,
						indexInfoBottom, mPaintCharacter);
	    	}
		}
	}

	private void drawKline(Canvas canvas)
	{
		mPaintCharacter.setTextSize(textsize_time_kline);
		mPaintRect.setStyle(Paint.Style.FILL);

		// Example: a plot width of 600 and Units_DayK of 60 give unit = 10 px. Day i then occupies
		// mLeft + 10i to mLeft + 10i + 10, with its wick at + 5.
		unit = mWidthDay / (double) Units_DayK;

		double spanPrice = mMaxPrice - mMinPrice;

		double prePointX5 = 0, prePointX10 = 0,prePointX20 = 0;
		double prePointY5 = 0, prePointY10 = 0, prePointY20 = 0;
		
		float preFtX1 = 0 , preFtX2 = 0, preFtX3 = 0, preFtX4 = 0  ;
		float preFtY1 = 0 , preFtY2 = 0, preFtY3 = 0, preFtY4 = 0  ;
		
		double startY, endY;
		float startXLine, endXLine;
		// 蜡烛实体的左右边界
		double startX, endX;
		boolean isLine = false;
		double temp;
		boolean drawMA5 = false, drawMA10 = false, drawMA20 = false;
		
		double spanKdj = mMaxKDJ - mMinKDJ;
		double spanMacd = mMaxMACD - mMinMACD;
		double spanWr = mMaxWR - mMinWR;
		double spanDmi = mMaxDMI - mMinDMI;
		double spanObv = mMaxOBV - mMinOBV;
		double spanRsi = mMaxRSI - mMinRSI;
		float startYMacd;
		// Because spanMacd is max minus min, this test holds only when mMinMACD is negative.
		// Example: max 2, min -2, height 100 and mTopVolume 300 put the zero line at 300 + 2 * 100
		// / 4 = 350. Otherwise the histogram base is the box bottom.
		if (mMaxMACD < spanMacd)
		{
			startYMacd = (float)(mTopVolume + mMaxMACD * mHeightVolume / spanMacd);
		}
		else
		{
			startYMacd = mBottomVolume;
		}
		
		// The grid and axis labels are drawn before the loop, so candles and lines cover the
		// dotted lines.
		drawDotLineCharacter(canvas, spanKdj, spanMacd, spanWr,
				spanDmi, spanRsi, startYMacd);
		for (int i = 0; i < daysCount; i++)
		{
			// Rows 2 and 3 are the values shown as open and close. A day is coloured down when row
			// 2 is above row 3 and up when it is below. On a tie, the day is compared with the
			// previous day's row 3, the first day defaults to down, and isLine marks it for a flat
			// body.
			if (mDayInfos[2][i] > mDayInfos[3][i])
			{
				mPaintRect.setColor(colorDec);
				mPaintLine.setColor(colorDec);
			}
			else if (mDayInfos[2][i] < mDayInfos[3][i])
			{
				mPaintRect.setColor(colorInc);
				mPaintLine.setColor(colorInc);
			}
			else
			{
				if (i > 0)
				{
					if (mDayInfos[3][i] >= mDayInfos[3][i - 1])
					{
						mPaintRect.setColor(colorInc);
						mPaintLine.setColor(colorInc);
					}
					else
					{
						mPaintRect.setColor(colorDec);
						mPaintLine.setColor(colorDec);
					}
				}
				else
				{
					mPaintRect.setColor(colorDec);
					mPaintLine.setColor(colorDec);
				}
				isLine = true;
			}
			// The wick runs through the column centre from the row 0 value to the row 1 value,
			// which are shown as high and low.
			startXLine = (float) (mLeft + i * unit + unit / 2);

			// Prices map linearly from mMaxPrice at mTopPrice down to mMinPrice at mBottomPrice.
			// Example: max 12, min 10, span 200 px and value 11 give mTopPrice + 100.
			startY = mTopPrice + (mMaxPrice - mDayInfos[0][i]) * mHeightPrice
					/ spanPrice;
			endXLine = startXLine;
			endY = mTopPrice + (mMaxPrice - mDayInfos[1][i]) * mHeightPrice
					/ spanPrice;
			canvas.drawLine(startXLine, (float) startY, endXLine,
					(float) endY, mPaintLine);
			
			// At the crosshair day a vertical line crosses both boxes in the candle colour.
			if (drawTiny && i == location)
			{
				canvas.drawLine(startXLine, mTopDay, startXLine, mBottomDay, mPaintLine);
				canvas.drawLine(startXLine, mTopVolume, startXLine, mBottomVolume, mPaintLine);
			}

			// Right-state icons sit at the top of the price box, centred on the wick. The left
			// edge is clamped to mLeft, so the first day's icon stays inside the frame.
			if (isStock && rightStates[i] != null)
			{
				startY = mTopDay + 1;
				endY = startY + heightXRPic;
				int left = (int) (startXLine - widthXRPic / 2);
				if (left < mLeft)
				{
					left = mLeft;
				}
				if (rightStates[i].equals(ChartType.CQCX_XD))
				{
					rect = new Rect(left, 
							(int) startY,
							(int) (widthXRPic / 2 + startXLine), (int) endY);
					pic_xd.setBounds(rect);
					pic_xd.draw(canvas);
				}
				else if (rightStates[i].equals(ChartType.CQCX_XR))
				{
					rect = new Rect(left, 
							(int) startY,
							(int) (widthXRPic / 2 + startXLine), (int) endY);
					pic_xr.setBounds(rect);
					pic_xr.draw(canvas);
				}
				else if (rightStates[i].equals(ChartType.CQCX_DR))
				{
					rect = new Rect(left, 
							(int) startY,
							(int) (widthXRPic / 2 + startXLine), (int) endY);
					pic_dr.setBounds(rect);
					pic_dr.draw(canvas);
				}
			}
			
			// The body is inset 1.5 px on each side of the column, so neighbouring candles keep a
			// gap of about 3 px.
			startX = mLeft + i * unit + 1.5;
			endX = mLeft + i * unit + unit - 1.5;
			startY = mTopPrice + (mMaxPrice - mDayInfos[2][i]) * mHeightPrice
					/ spanPrice;
			endY = mTopPrice + (mMaxPrice - mDayInfos[3][i]) * mHeightPrice
					/ spanPrice;

			// After the swap startY is the upper edge, as drawRect expects.
			if (startY > endY)
			{
				temp = startY;
				startY = endY;
				endY = temp;
			}
			
			// A flat day is drawn as a line across the body, and the flag is reset so the next day
			// is judged afresh.
			if (isLine)
			{
				canvas.drawLine((float) startX, (float) startY, (float) endX, (float) endY, mPaintRect);
				isLine = false;
			}
			
			// A body is at least 1 px tall, so equal values still show a mark.
			if (endY - startY < 1)
			{
				endY = startY + 1;
			}
			
			canvas.drawRect((float) startX, (float) startY, (float) endX, (float) endY,
					mPaintRect);
			
			// The hit box spans the whole column from mTopPrice to mBottomVolume. Crosshair and
			// zoom touches anywhere in that column select day i.
			rects[i] = new Rect((int) (mLeft+ i * unit), mTopPrice,
					(int) (mLeft+ i * unit + unit), mBottomVolume);
			
			if (ftType.equals(ChartType.FT_ZB1))
			{
				// Volume bars rise from the box bottom. Example: mMaxVolume 1000, volume 250 and
				// height 100 put the bar top at mTopVolume + 75.
				startY = mTopVolume + (mMaxVolume - mDayInfos[4][i]) * mHeightVolume
						/ mMaxVolume;
				endY = mBottomVolume;
				canvas.drawRect((float) startX, (float) startY, (float) endX, (float) endY, mPaintRect);
			}
			else if (ftType.equals(ChartType.FT_ZB2))
			{
				// The MACD histogram is drawn from the zero line to the value, coloured up when
				// positive and down otherwise.
				if (mMacds[2][i] > 0)
				{
					mPaintSolidLine.setColor(colorInc);
				}
				else
				{
					mPaintSolidLine.setColor(colorDec);
				}
				endY = (float)(mTopVolume + (mMaxMACD - mMacds[2][i])
						* mHeightVolume / spanMacd);
				canvas.drawLine(startXLine, startYMacd, startXLine, (float)endY, mPaintSolidLine);
				
				// Each indicator line joins the previous day's point to today's. Day 0 only seeds
				// the previous points, so no segment starts at x = 0.
				if (i != 0)
				{
					float nowFtY1 = (float)(mTopVolume + (mMaxMACD - mMacds[0][i])
							* mHeightVolume / spanMacd);
					mPaintSolidLine.setColor(colorDay5);
					canvas.drawLine(preFtX1,
							(float) preFtY1, startXLine, nowFtY1, mPaintSolidLine);
					float nowFtY2 = (float)(mTopVolume + (mMaxMACD - mMacds[1][i])
							* mHeightVolume / spanMacd);
					mPaintSolidLine.setColor(colorDay10);
					canvas.drawLine(preFtX2, 
							(float) preFtY2, startXLine, nowFtY2, mPaintSolidLine);
					
					preFtX1 = startXLine;
					preFtX2 = startXLine;
					preFtY1 = nowFtY1;
					preFtY2 = nowFtY2;
				}
				else
				{
					preFtX1 = startXLine;
					preFtX2 = startXLine;
					preFtY1 = (float)(mTopVolume + (mMaxMACD - mMacds[0][i])
							* mHeightVolume / spanMacd);
					preFtY2 = (float) (mTopVolume + (mMaxMACD - mMacds[1][i])
							* mHeightVolume / spanMacd);
				}
			}
			else if (ftType.equals(ChartType.FT_ZB3))
			{
				if (i != 0)
				{
					float nowFtY1 = (float) (mTopVolume + (mMaxKDJ - mKdjs[0][i])
							* mHeightVolume / spanKdj);
					mPaintSolidLine.setColor(colorDay5);
					canvas.drawLine(preFtX1,
							(float) preFtY1, startXLine, nowFtY1, mPaintSolidLine);
					float nowFtY2 = (float) (mTopVolume + (mMaxKDJ - mKdjs[1][i])
							* mHeightVolume / spanKdj);
					mPaintSolidLine.setColor(colorDay10);
					canvas.drawLine(preFtX2,
							(float) preFtY2, startXLine, nowFtY2, mPaintSolidLine);
					float nowFtY3 = (float) (mTopVolume + (mMaxKDJ - mKdjs[2][i])
							* mHeightVolume / spanKdj);
					mPaintSolidLine.setColor(colorDay20);
					canvas.drawLine(preFtX3,
							(float) preFtY3, startXLine, nowFtY3, mPaintSolidLine);
					
					preFtX1 = startXLine;
					preFtX2 = startXLine;
					preFtX3 = startXLine;
					preFtY1 = nowFtY1;
					preFtY2 = nowFtY2;
					preFtY3 = nowFtY3;
				}
				else
				{
					preFtX1 = startXLine;
					preFtX2 = startXLine;
					preFtX3 = startXLine;
					preFtY1 = (float) (mTopVolume + (mMaxKDJ - mKdjs[0][i])
							* mHeightVolume / spanKdj);
					preFtY2 = (float) (mTopVolume + (mMaxKDJ - mKdjs[1][i])
							* mHeightVolume / spanKdj);
					preFtY3 = (float) (mTopVolume + (mMaxKDJ - mKdjs[2][i])
							* mHeightVolume / spanKdj);
				}
			}
			else if (ftType.equals(ChartType.FT_ZB4))
			{
				if (i != 0)
				{
					float nowFtY1 = (float) (mTopVolume + (mMaxWR - mWrs[0][i])
							* mHeightVolume / spanWr);
					mPaintSolidLine.setColor(colorWR10);
					canvas.drawLine(preFtX1,
							(float) preFtY1, startXLine, nowFtY1, mPaintSolidLine);
					float nowFtY2 = (float) (mTopVolume + (mMaxWR - mWrs[1][i])
							* mHeightVolume / spanWr);
					mPaintSolidLine.setColor(colorWR6);
					canvas.drawLine(preFtX2,
							(float) preFtY2, startXLine, nowFtY2, mPaintSolidLine);
					
					preFtX1 = startXLine;
					preFtX2 = startXLine;
					preFtY1 = nowFtY1;
					preFtY2 = nowFtY2;
				}
				else
				{
					preFtX1 = startXLine;
					preFtX2 = startXLine;
					preFtY1 = (float) (mTopVolume + (mMaxWR - mWrs[0][i])
							* mHeightVolume / spanWr);
					preFtY2 = (float) (mTopVolume + (mMaxWR - mWrs[1][i])
							* mHeightVolume / spanWr);
				}
			}
			else if (ftType.equals(ChartType.FT_ZB5))
			{
				if (i != 0)
				{
					float nowFtY1 = (float) (mTopVolume + (mMaxDMI - mDmis[0][i])
							* mHeightVolume / spanDmi);
					mPaintSolidLine.setColor(colorDMI1);
					canvas.drawLine(preFtX1,
							(float) preFtY1, startXLine, nowFtY1, mPaintSolidLine);
					float nowFtY2 = (float) (mTopVolume + (mMaxDMI - mDmis[1][i])
							* mHeightVolume / spanDmi);
					mPaintSolidLine.setColor(colorDMI2);
					canvas.drawLine(preFtX2,
							(float) preFtY2, startXLine, nowFtY2, mPaintSolidLine);
					float nowFtY3 = (float) (mTopVolume + (mMaxDMI - mDmis[2][i])
							* mHeightVolume / spanDmi);
					mPaintSolidLine.setColor(colorDMI3);
					canvas.drawLine(preFtX3,
							(float) preFtY3, startXLine, nowFtY3, mPaintSolidLine);
					float nowFtY4 = (float) (mTopVolume + (mMaxDMI - mDmis[3][i])
							* mHeightVolume / spanDmi);
					mPaintSolidLine.setColor(colorDMI4);
					canvas.drawLine(preFtX4,
							(float) preFtY4, startXLine, nowFtY4, mPaintSolidLine);
					
					preFtX1 = startXLine;
					preFtX2 = startXLine;
					preFtX3 = startXLine;
					preFtX4 = startXLine;
					preFtY1 = nowFtY1;
					preFtY2 = nowFtY2;
					preFtY3 = nowFtY3;
					preFtY4 = nowFtY4;
				}
				else
				{
					preFtX1 = startXLine;
					preFtX2 = startXLine;
					preFtX3 = startXLine;
					preFtX4 = startXLine;
					preFtY1 = (float) (mTopVolume + (mMaxDMI - mDmis[0][i])
							* mHeightVolume / spanDmi);
					preFtY2 = (float) (mTopVolume + (mMaxDMI - mDmis[1][i])
							* mHeightVolume / spanDmi);
					preFtY3 = (float) (mTopVolume + (mMaxDMI - mDmis[2][i])
							* mHeightVolume / spanDmi);
					preFtY4 = (float) (mTopVolume + (mMaxDMI - mDmis[3][i])
							* mHeightVolume / spanDmi);
				}
			}
			else if (ftType.equals(ChartType.FT_ZB6))
			{
				if (i != 0)
				{
					float nowFtY1 = (float) (mTopVolume + (mMaxOBV - mObvs[i])
							* mHeightVolume / spanObv);
					mPaintSolidLine.setColor(colorDMI1);
					canvas.drawLine(preFtX1,
							(float) preFtY1, startXLine, nowFtY1, mPaintSolidLine);
					
					preFtX1 = startXLine;
					preFtY1 = nowFtY1;
				}
				else
				{
					preFtX1 = startXLine;
					preFtY1 = (float) (mTopVolume + (mMaxOBV - mObvs[i])
							* mHeightVolume / spanObv);
				}
			}
			else if (ftType.equals(ChartType.FT_ZB7))
			{
				if (i != 0)
				{
					float nowFtY1 = (float) (mTopVolume + (mMaxRSI - mRsis[0][i])
							* mHeightVolume / spanRsi);
					mPaintSolidLine.setColor(colorRSI6);
					canvas.drawLine(preFtX1,
							(float) preFtY1, startXLine, nowFtY1, mPaintSolidLine);
					float nowFtY2 = (float) (mTopVolume + (mMaxRSI - mRsis[1][i])
							* mHeightVolume / spanRsi);
					mPaintSolidLine.setColor(colorRSI12);
					canvas.drawLine(preFtX2,
							(float) preFtY2, startXLine, nowFtY2, mPaintSolidLine);
					float nowFtY3 = (float) (mTopVolume + (mMaxRSI - mRsis[2][i])
							* mHeightVolume / spanRsi);
					mPaintSolidLine.setColor(colorRSI24);
					canvas.drawLine(preFtX3,
							(float) preFtY3, startXLine, nowFtY3, mPaintSolidLine);
					
					preFtX1 = startXLine;
					preFtX2 = startXLine;
					preFtX3 = startXLine;
					preFtY1 = nowFtY1;
					preFtY2 = nowFtY2;
					preFtY3 = nowFtY3;
				}
				else
				{
					preFtX1 = startXLine;
					preFtX2 = startXLine;
					preFtX3 = startXLine;
					preFtY1 = (float) (mTopVolume + (mMaxRSI - mRsis[0][i])
							* mHeightVolume / spanRsi);
					preFtY2 = (float) (mTopVolume + (mMaxRSI - mRsis[1][i])
							* mHeightVolume / spanRsi);
					preFtY3 = (float) (mTopVolume + (mMaxRSI - mRsis[2][i])
							* mHeightVolume / spanRsi);
				}
			}

			// An average line is drawn only after it has been started and only for days whose
			// value is positive. Days at or below zero are skipped, and the line bridges them from
			// the last drawn point.
			if (drawMA5 && mDayInfos[5][i] > 0)
			{
				double nowPointX = startXLine;
				double nowPointY5 = mTopPrice + (mMaxPrice - mDayInfos[5][i]) * mHeightPrice
						/ spanPrice;
				mPaintSolidLine.setColor(colorDay5);
				canvas.drawLine((float) (prePointX5), (float) prePointY5,
						(float) (nowPointX), (float) (nowPointY5), mPaintSolidLine);
				
				if (drawTiny && i == location)
				{
					canvas.drawCircle((float)nowPointX, (float)(nowPointY5), circus, mPaintSolidLine);
				}
				prePointX5 = nowPointX;
				prePointY5 = nowPointY5;
			}

			if (drawMA10 && mDayInfos[6][i] > 0)
			{
				double nowPointX = startXLine;
				double nowPointY10 = mTopPrice + (mMaxPrice - mDayInfos[6][i]) * mHeightPrice
						/ spanPrice;
				mPaintSolidLine.setColor(colorDay10);
				canvas.drawLine((float) (prePointX10), (float) prePointY10,
						(float) (nowPointX), (float) (nowPointY10), mPaintSolidLine);
				if (drawTiny && i == location)
				{
					canvas.drawCircle((float)nowPointX, (float)(nowPointY10), circus, mPaintSolidLine);
				}
				prePointX10 = nowPointX;
				prePointY10 = nowPointY10;
			}

			if (drawMA20 && mDayInfos[7][i] > 0)
			{
				double nowPointX = startXLine;
				double nowPointY20 = mTopPrice + (mMaxPrice - mDayInfos[7][i]) * mHeightPrice
						/ spanPrice;
				mPaintSolidLine.setColor(colorDay20);
				canvas.drawLine((float) (prePointX20), (float) prePointY20,
						(float) (nowPointX), (float) (nowPointY20), mPaintSolidLine);
				if (drawTiny && i == location)
				{
					canvas.drawCircle((float)nowPointX, (float)(nowPointY20), circus, mPaintSolidLine);
				}
				prePointX20 = nowPointX;
				prePointY20 = nowPointY20;
			}

			// A line starts at the first day whose average lies within the price range. That day's
			// point is stored but not drawn, because the drawing block above ran first.
			if (!drawMA5 && mDayInfos[5][i] <= mMaxPrice && mDayInfos[5][i] >= mMinPrice)
			{
				prePointX5 = startXLine;
				prePointY5 = mTopPrice + (mMaxPrice - mDayInfos[5][i]) * mHeightPrice
						/ spanPrice;
				drawMA5 = true;
			}

			if (!drawMA10 && mDayInfos[6][i] <= mMaxPrice && mDayInfos[6][i] >= mMinPrice)
			{
				prePointX10 = startXLine;
				prePointY10 = mTopPrice + (mMaxPrice - mDayInfos[6][i]) * mHeightPrice
						/ spanPrice;
				drawMA10 = true;
			}

			if (!drawMA20 && mDayInfos[7][i] <= mMaxPrice && mDayInfos[7][i] >= mMinPrice)
			{
				prePointX20 = startXLine;
				prePointY20 = mTopPrice + (mMaxPrice - mDayInfos[7][i]) * mHeightPrice
						/ spanPrice;
				drawMA20 = true;
			}

			temp = mDayInfos[0][i];
		}
		
		mPaintCharacter.setColor(colorCharater);
		int x, y, u;
		// Dates sit gap_in above mBottomIndexsPanel, below the price frame. Their width is
		// measured from a sample date string.
		y = mBottomIndexsPanel - gap_in;
		mPaintCharacter.getTextBounds("2012-12-26", 0,
				"2012-12-26".length(), rect);
		int widthDate = rect.width();
		
		// With fewer days than columns, the last date ends under the last candle. Example: plot
		// width 600, Units_DayK 60 (u 10), 40 days, date width 70 and mRight 700 give x = 700 - 70
		// - 200 = 430, clamped to mLeft.
		if (daysCount < Units_DayK)
		{
			u = mWidthDay / Units_DayK;
			x = mRight - widthDate
					- (Units_DayK - daysCount) * u;
			if (x < mLeft)
			{
				x = mLeft;
			}
			if (mDates[daysCount - 1] != null && !mDates[daysCount - 1].equals(""))
			{
				canvas.drawText(mDates[daysCount - 1], x, y, mPaintCharacter);
			}
			
			// The first date is drawn only when at least half the columns are filled, so it does
			// not run into the last date.
			if (daysCount >= Units_DayK / 2)
			{
				if (mDates[0] != null && !mDates[0].equals(""))
				{
					canvas.drawText(mDates[0], mLeft, y, mPaintCharacter);
				}
			}
		}
		else
		{
			// With a full window, dates are drawn at the left edge, centred at the middle column
			// and right-aligned at the end.
			if (mDates[0] != null && !mDates[0].equals(""))
			{
				canvas.drawText(mDates[0], mLeft, y, mPaintCharacter);
			}
			if (mDates[Units_DayK / 2] != null && !mDates[Units_DayK / 2].equals(""))
			{
				canvas.drawText(mDates[Units_DayK / 2], mLeft + mWidthDay / 2
						- widthDate / 2, y, mPaintCharacter);
			}
			if (mDates[Units_DayK - 1] != null && !mDates[Units_DayK - 1].equals(""))
			{
				canvas.drawText(mDates[Units_DayK - 1], mRight - widthDate, y,
						mPaintCharacter);
			}
		}
	}
	
	private void drawUpperCharacter(Canvas canvas)
	{
		mPaintCharacter.setTextSize(textsize_time_kline_upper);
		maLayout.setVisibility(View.VISIBLE);
		// The text rows are painted only while a crosshair day is selected. location must be a
		// valid index into mDayInfos, mHsls, zde and zdf.
		if (drawTiny)
		{
			int[] sx = new int[2];
			if (isStock)
			{				
				// Column widths come from measuring a prefix of sample strings. Non-stock data
				// switches to the index text size first, and that size stays for the rest of this
				// method.
				mPaintCharacter.getTextBounds("开:100.0001", 0, 9,
						rect);
				sx[0] = rect.width() + 1;

				mPaintCharacter.getTextBounds("换手率:000.00%1", 0,
						12, rect);
				sx[1] = rect.width();
			}
			else
			{
				
				mPaintCharacter.setTextSize(textsize_kline_index_upper);
				mPaintCharacter.getTextBounds("开:10000.00.0", 0,
						12, rect);
				sx[0] = rect.width();

				mPaintCharacter.getTextBounds("量:00.00(千万)11", 0,
						13, rect);
				sx[1] = rect.width();
			}
			mPaintCharacter.setColor(Color.BLACK);

			int firstLineY = gap_firstline_top;
			int secondLineY = gap_secondline_top;
			mPaintCharacter.getTextBounds(open, 0,
					open.length(), rect);
	
			int cha_value_gap = rect.width() + 2;
			mPaintCharacter.setColor(colorDefaultCharater);
			int startX = startxTopcharacter;
			canvas.drawText(open, startX,
					firstLineY, mPaintCharacter);
			// Each value is coloured against the previous day's row 3 value: up when higher, down
			// when lower. On a tie or on day 0 it keeps the default colour set just before.
			if (location > 0)
			{
				if (mDayInfos[2][location] > mDayInfos[3][location - 1])
				{
					mPaintCharacter.setColor(colorInc);
				}
				else if (mDayInfos[2][location] < mDayInfos[3][location - 1])
				{
					mPaintCharacter.setColor(colorDec);
				}
			}
			canvas.drawText(formatNumber(mDayInfos[2][location]),
					startX + cha_value_gap, firstLineY, mPaintCharacter);
			
			mPaintCharacter.setColor(colorDefaultCharater);
			canvas.drawText(close, startX,
					secondLineY, mPaintCharacter);
			if (location > 0)
			{
				if (mDayInfos[3][location] > mDayInfos[3][location - 1])
				{
					mPaintCharacter.setColor(colorInc);
				}
				else if (mDayInfos[3][location] < mDayInfos[3][location - 1])
				{
					mPaintCharacter.setColor(colorDec);
				}
			}
			canvas.drawText(formatNumber(mDayInfos[3][location]),
					startX + cha_value_gap, secondLineY, mPaintCharacter);
	
			startX += sx[0];
	
			mPaintCharacter.setColor(colorDefaultCharater);
			canvas.drawText(high, startX,
					firstLineY, mPaintCharacter);
			if (location > 0)
			{
				if (mDayInfos[0][location] > mDayInfos[3][location - 1])
				{
					mPaintCharacter.setColor(colorInc);
				}
				else if (mDayInfos[0][location] < mDayInfos[3][location - 1])
				{
					mPaintCharacter.setColor(colorDec);
				}
			}
			canvas.drawText(formatNumber(mDayInfos[0][location]),
					startX + cha_value_gap, firstLineY, mPaintCharacter);
			
			mPaintCharacter.setColor(colorDefaultCharater);
			canvas.drawText(low, startX,
					secondLineY, mPaintCharacter);
			if (location > 0)
			{
				if (mDayInfos[1][location] > mDayInfos[3][location - 1])
				{
					mPaintCharacter.setColor(colorInc);
				}
				else if (mDayInfos[1][location] < mDayInfos[3][location - 1])
				{
					mPaintCharacter.setColor(colorDec);
				}
			}
			canvas.drawText(formatNumber(mDayInfos[1][location]),
					startX + cha_value_gap, secondLineY, mPaintCharacter);
	
			startX += sx[0];
			
			mPaintCharacter.setColor(colorDefaultCharater);
			canvas.drawText(("量:"), startX,
					firstLineY, mPaintCharacter);
			mPaintCharacter.getTextBounds(("量:"), 0,
					("量:").length(), rect);
			cha_value_gap = rect.width() + 2;
			// Volume is divided by divisor and shown with the unit text in volumes[0]. Turnover
			// follows with a percent sign.
			canvas.drawText(df.format(mDayInfos[4][location]
					/ divisor)
					+ "(" + volumes[0] + ")",
					startX + cha_value_gap, firstLineY, mPaintCharacter);
			
			canvas.drawText(("换手率:"), startX,
					secondLineY, mPaintCharacter);
			mPaintCharacter.getTextBounds(("换手率:"), 0,
					("换手率:").length(), rect);
			cha_value_gap = rect.width() + 2;
			canvas.drawText(df.format(mHsls[location]) + "%",
					startX + cha_value_gap, secondLineY, mPaintCharacter);
			
			startX += sx[1];
			
			mPaintCharacter.setColor(colorDefaultCharater);
			canvas.drawText(("涨跌:"), startX, firstLineY, mPaintCharacter);
			canvas.drawText(("涨幅:"), startX, secondLineY, mPaintCharacter);
			mPaintCharacter.getTextBounds(("涨跌:"), 0,
					("涨跌:").length(), rect);
			// The change and change-percent share one colour, chosen by the sign of zde at the
			// crosshair day.
			int color = Color.WHITE;
			
			if (zde[location] > 0)
			{
				color = colorInc;
			}
			else if (zde[location] == 0)
			{
				color = colorDefaultCharater;
			}
			else if (zde[location] < 0)
			{
				color = colorDec;
			}
			mPaintCharacter.setColor(color);
			canvas.drawText(formatNumber(zde[location]),
					startX + rect.width() + 2, firstLineY, mPaintCharacter);
			canvas.drawText(df.format(zdf[location]) + "%",
					startX + rect.width() + 2, secondLineY, mPaintCharacter);
		}
	}

	private void drawDotLineCharacter(Canvas canvas, double spanKdj, 
			double spanMacd, double spanWr,
			double spanDmi, double spanRsi, float startYMacd)
	{
		mPaintDotLine.setStyle(Paint.Style.FILL);
		mPaintDotLine.setColor(colorRect);
		mPaintDotLine.setPathEffect(StockChartConstant.dotLineEffect);
		float startX, startY, span;
		
		span = mWidthDay / (float)(volumeNo + 1);
		for (int i = 1; i <= volumeNo; i++)
		{
			startX = mLeft + i * span;
			canvas.drawLine(startX, mTopDay, startX, mBottomDay, mPaintDotLine);
			canvas.drawLine(startX, mTopVolume, startX, 
					mTopVolume + mHeightVolume, mPaintDotLine);
		}
		
		// Price rows run from mTopPrice to mBottomPrice. j counts down, so prices[rowNoPrice - 1]
		// labels the top line. Example: 5 rows over 270 px are 67.5 px apart. Labels are
		// right-aligned banWidth left of mLeft with a 5 px baseline shift.
		span = mHeightPrice / (float)((rowNoPrice - 1));
		mPaintCharacter.setColor(colorCharater);
		int x;
		for (int i = 0, j = rowNoPrice - 1; i < rowNoPrice; i++, j--)
		{
			startY = mTopPrice + i * span;
			canvas.drawLine(mLeft, startY, mLeft + mWidthDay, startY,
					mPaintDotLine);
			if (prices[j] != null)
			{
				mPaintCharacter.getTextBounds(prices[j], 0,
						prices[j].length(), rect);
				x = rect.width();
				canvas.drawText(prices[j], mLeft - x - banWidth,
						startY + 5, mPaintCharacter);
			}
		}
		
		// Volume labels go at the bottom and the top of the box. Only the inner rows 1 to
		// rowNoVolume - 2 get dotted lines, because the frame already draws the outer edges.
		if (ftType.equals(ChartType.FT_ZB1))
		{
			if (volumes[0] != null)
			{
				canvas.drawText(volumes[0], mLeft - widthVolumes[0]
						- banWidth, mBottomVolume, mPaintCharacter);
			}
			if (volumes[rowNoVolume - 1] != null)
			{
				canvas.drawText(volumes[rowNoVolume -1], 
						mLeft - widthVolumes[rowNoVolume - 1]
						- banWidth, mTopVolume + heightDate, mPaintCharacter);
			}
			span = mHeightVolume / (float)((rowNoVolume - 1));
			for (int i = 1; i < rowNoVolume - 1; i++)
			{
				startY = mTopVolume + i * span;
				canvas.drawLine(mLeft, startY, mLeft + mWidthDay, startY,
						mPaintDotLine);
				if (volumes[i] != null)
				{
					canvas.drawText(volumes[i], mLeft - widthVolumes[i]
							- banWidth, heightDate/ 2 + startY, mPaintCharacter);
				}
			}
		}
		else if (ftType.equals(ChartType.FT_ZB2))
		{
			// MACD limits are printed with plain string concatenation, so every digit of the
			// double appears. The dotted zero line is drawn at the same y as the histogram base.
			mPaintCharacter.getTextBounds(mMaxMACD + "", 0,
					(mMaxMACD + "").length(), rect);
			canvas.drawText(mMaxMACD + "", mLeft - rect.width() - banWidth,
					mTopVolume + heightDate, mPaintCharacter);
			mPaintCharacter.getTextBounds(mMinMACD + "", 0,
					(mMinMACD + "").length(), rect);
			canvas.drawText(mMinMACD + "", mLeft - rect.width() - banWidth,
					mBottomVolume, mPaintCharacter);
			canvas.drawLine(mLeft, startYMacd, mLeft + mWidthDay, startYMacd,
					mPaintDotLine);
		}
		else if (ftType.equals(ChartType.FT_ZB3))
		{
			// The zero line is drawn only when the range crosses zero, at mMaxKDJ * height / span
			// below the box top.
			if (mMinKDJ < 0)
			{
				startY = (float)(mTopVolume + mMaxKDJ
						* mHeightVolume / spanKdj);
				canvas.drawLine(mLeft, startY, mLeft + mWidthDay, startY,
						mPaintDotLine);
			}
			mPaintCharacter.getTextBounds((mMaxKDJ) + "", 0,
					(mMaxKDJ + "").length(), rect);
			canvas.drawText((mMaxKDJ) + "", mLeft - rect.width() - banWidth,
					mTopVolume + heightDate, mPaintCharacter);
			mPaintCharacter.getTextBounds((mMinKDJ) + "", 0,
					(mMinKDJ + "").length(), rect);
			canvas.drawText((mMinKDJ) + "", mLeft - rect.width() - banWidth,
					mBottomVolume, mPaintCharacter);
		}
		else if (ftType.equals(ChartType.FT_ZB4))
		{
			if (mMinWR < 0)
			{
				startY = (float)(mTopVolume + mMaxWR
						* mHeightVolume / spanWr);
				canvas.drawLine(mLeft, startY, mLeft + mWidthDay, startY,
						mPaintDotLine);
			}
			mPaintCharacter.getTextBounds((mMaxWR) + "", 0,
					((mMaxWR) + "").length(), rect);
			canvas.drawText((mMaxWR) + "", mLeft - rect.width() - banWidth,
					mTopVolume + heightDate, mPaintCharacter);
			mPaintCharacter.getTextBounds((mMinWR) + "", 0,
					((mMinWR) + "").length(), rect);
			canvas.drawText((mMinWR) + "", mLeft - rect.width() - banWidth,
					mBottomVolume, mPaintCharacter);
		}
		else if (ftType.equals(ChartType.FT_ZB5))
		{
			if (mMinDMI < 0)
			{
				startY = (float)(mTopVolume + mMaxDMI
						* mHeightVolume / spanDmi);
				canvas.drawLine(mLeft, startY, mLeft + mWidthDay, startY,
						mPaintDotLine);
			}
			mPaintCharacter.getTextBounds((mMaxDMI) + "", 0,
					((mMaxDMI) + "").length(), rect);
			canvas.drawText((mMaxDMI) + "", mLeft - rect.width() - banWidth,
					mTopVolume + heightDate, mPaintCharacter);
			mPaintCharacter.getTextBounds((mMinDMI) + "", 0,
					((mMinDMI) + "").length(), rect);
			canvas.drawText((mMinDMI) + "", mLeft - rect.width() - banWidth,
					mBottomVolume, mPaintCharacter);
		}
		else if (ftType.equals(ChartType.FT_ZB6))
		{
			// OBV is scaled by successive divisions while the quotient exceeds 1. Example:
			// 250,000,000 becomes 25000 (万), then 25 (千万), then 2.5 (亿), and stops there because
			// 2.5 / 100 is not above 1. Below 10000 the unit text stays "0".
			String unit = "0";
			double tempMax = mMaxOBV;
			if ((mMaxOBV / 10000) > 1)
			{
				tempMax = mMaxOBV / 10000;
				unit = "万";
				if ((tempMax / 1000) > 1)
				{
					tempMax = tempMax / 1000;
					unit = "千万";
					if ((tempMax / 10) > 1)
					{
						tempMax = tempMax / 10;
						unit = "亿";
						if ((tempMax / 100) > 1)
						{
							tempMax = tempMax / 100;
							unit = "百亿";
						}
					}
				}
			}
			// Formatting with df and parsing back rounds the top label to df's pattern before it
			// is printed.
			tempMax = Double.parseDouble(df.format(tempMax));
			mPaintCharacter.getTextBounds((tempMax) + "", 0,
					((tempMax) + "").length(), rect);
			canvas.drawText((tempMax) + "", mLeft - rect.width() - banWidth,
					mTopVolume + heightDate, mPaintCharacter);
			mPaintCharacter.getTextBounds((unit) + "", 0,
					((unit) + "").length(), rect);
			canvas.drawText((unit) + "", mLeft - rect.width() - banWidth,
					mBottomVolume, mPaintCharacter);
		}
		else if (ftType.equals(ChartType.FT_ZB7))
		{
			if (mMinRSI < 0)
			{
				startY = (float)(mTopVolume + mMaxDMI
						* mHeightVolume / spanRsi);
				canvas.drawLine(mLeft, startY, mLeft + mWidthDay, startY,
						mPaintDotLine);
			}
			mPaintCharacter.getTextBounds((mMaxRSI) + "", 0,
					((mMaxRSI) + "").length(), rect);
			canvas.drawText((mMaxRSI) + "", mLeft - rect.width() - banWidth,
					mTopVolume + heightDate, mPaintCharacter);
			mPaintCharacter.getTextBounds((mMinRSI) + "", 0,
					((mMinRSI) + "").length(), rect);
			canvas.drawText((mMinRSI) + "", mLeft - rect.width() - banWidth,
					mBottomVolume, mPaintCharacter);
		}
		
	}
	
	public void setLandHandler(Handler handler)
	{
		// Handler that receives the hide and show codes when the crosshair appears or goes away.
		landHandler = handler;
	}
	
	private void sendHideMessageToLand()
	{
		// The flag is set before sending here and cleared after sending in the show method. Both
		// orders leave it matching the last message sent.
		IsHideUpperButtonRow = true;
		toLandMessage = new Message();
		toLandMessage.what = Hide_Upper_Button;
		toLandMessage.setTarget(landHandler);
		toLandMessage.sendToTarget();
	}
	
	private void sendShowMessageToLand()
	{
		toLandMessage = new Message();
		toLandMessage.what = Show_Upper_Button;
		toLandMessage.setTarget(landHandler);
		toLandMessage.sendToTarget();
		IsHideUpperButtonRow = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int pointerCount = event.getPointerCount();
		// Masking strips the pointer index, so a second-finger down or up matches whichever finger
		// index it is.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (mIsDraw && mIsShow)
		{
			// The pinch path needs exactly two fingers, no refresh in progress and a network
			// connection. Otherwise events fall through to the single-finger branch.
			if (pointerCount == 2 && !doingFresh
					&& UtilTool.checkNetworkState(mContext))
			{
				// Zoom is only considered when at least 59 days are loaded.
				if (daysCount >= 59)
				{
					switch (action)
					{
						case MotionEvent.ACTION_POINTER_1_DOWN:
							pointerX1Down = event.getX(0);
							pointerX2Down = event.getX(1);
							break;
						case MotionEvent.ACTION_MOVE:
	
							break;
						case MotionEvent.ACTION_POINTER_1_UP:
							pointerX1Up = event.getX(0);
							pointerX2Up = event.getX(1);
							// Lifting a finger restores the hidden button row unless a
							// press-and-hold crosshair is still active.
							if (IsHideUpperButtonRow && !showPress)
							{
								sendShowMessageToLand();
							}
							// Finger order at touch-down decides which direction means spreading.
							// In both arrangements fingers moving apart zoom in, down to
							// zoomOutCount 0, and fingers moving together zoom out, up to
							// zoomOutCount 3.
							if (pointerX1Down > pointerX2Down)
							{
								if (!doingFresh && !scrolling
										&& pointerX1Up > pointerX1Down
										&& pointerX2Up < pointerX2Down)
								{
									if (zoomOutCount > 0)
									{
										operating = true;
										int position = 0;
										position = computerZoomLocation(
												(pointerX1Up + pointerX2Up) / (float) 2,
												(event.getY(0) + event.getY(1)) / (float) 2);
										
										// count is zoomOutCount * 60 when zooming in and
										// (zoomOutCount + 2) * 60 when zooming out. Example:
										// zoomOutCount 1 gives 60 in or 180 out.
										int count = (zoomOutCount - 1) * 60
												+ 60;
										
										// The right-edge position is moved first, using the day
										// under the midpoint between the fingers, so doZoomIn and
										// doZoomOut start from the shifted window.
										getImgRightLocation(count, position);
										
										doZoomIn(count, 2);
										klineHandler
												.sendEmptyMessage(301);
									}
								}
								else if (!doingFresh && !scrolling
										&& pointerX1Up < pointerX1Down
										&& pointerX2Up > pointerX2Down)
								{
									if (zoomOutCount < 3)
									{
										operating = true;
										int position = 0;
										position = computerZoomLocation(
												(pointerX1Up + pointerX2Up) / (float) 2,
												(event.getY(0) + event.getY(1)) / (float) 2);
										
										int count = (zoomOutCount + 1) * 60
												+ 60;
										
										getImgRightLocation(count, position);
										
										doZoomOut(count, 2);
										
										klineHandler
												.sendEmptyMessage(301);
									}
								}
							}
							else
							{
								if (!doingFresh && !scrolling
										&& pointerX1Up < pointerX1Down
										&& pointerX2Up > pointerX2Down)
								{
									if (zoomOutCount > 0)
									{
										operating = true;
										int position = 0;
										position = computerZoomLocation(
												(pointerX1Up + pointerX2Up) / (float) 2,
												(event.getY(0) + event.getY(1)) / (float) 2);
										
										int count = (zoomOutCount - 1) * 60
												+ 60;
										
										getImgRightLocation(count, position);
										
										doZoomIn(count, 2);
										klineHandler
												.sendEmptyMessage(301);
									}
								}
								else if (!doingFresh && !scrolling
										&& pointerX1Up > pointerX1Down
										&& pointerX2Up < pointerX2Down)
								{
									if (zoomOutCount < 3)
									{
										operating = true;
										int position = 0;
										position = computerZoomLocation(
												(pointerX1Up + pointerX2Up) / (float) 2,
												(event.getY(0) + event.getY(1)) / (float) 2);
										
										int count = (zoomOutCount + 1) * 60
												+ 60;
										
										getImgRightLocation(count, position);
										
										doZoomOut(count, 2);
									}
								}
							}
							break;
					}
				}
			}
			else
			{
				// Single-finger events feed the velocity tracker for fling detection.
				getVelocity();
				velocity.addMovement(event);
				int x = (int) event.getX();
				int y = (int) event.getY();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						// While a press-and-hold is active, moving the finger moves the crosshair
						// to the column under it.
						if (showPress && !doingFresh)
						{
							for (int i = 0; i < rects.length; i++)
							{
								if (rects[i] != null
										&& rects[i].contains(x, y)
										&& !doingFresh)
								{
									if (!IsHideUpperButtonRow && !doingFresh)
									{
										sendHideMessageToLand();
									}
									location = i;
									drawTiny = true;
									postInvalidate();
									showUpper();
								}
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// Speed is measured in px per second and capped at 5000. A fling needs at
						// least 50000 * 96 / 1000 = 4800 px/s, so only speeds between 4800 and the
						// cap start a scroll.
						velocity.computeCurrentVelocity(1000, 5000);
						final float xVelocity = velocity.getXVelocity();
						if (xVelocity >= (float)50000 * 96 / 1000)
						{
							start(1);
						}
						else if (xVelocity <= -(float)50000 * 96 / 1000)
						{
							start(-1);
						}
						// With no break, ACTION_UP continues into the ACTION_CANCEL steps, so both
						// end a gesture the same way. The second releaseVelocity finds null and
						// does nothing.
						releaseVelocity();
					case MotionEvent.ACTION_CANCEL:
						releaseVelocity();
						if (!doingFresh)
						{
							// On release, message 301 goes to klineHandler, the button row is
							// restored, the press and operating flags reset, and the drag totals
							// are cleared for the next scroll.
							klineHandler
							.sendEmptyMessage(301);
							if (IsHideUpperButtonRow)
							{
								sendShowMessageToLand();
							}
						}
						showPress = false;
						operating = false;
						if (gestureListener != null)
						{
							gestureListener.clearSum();
						}
						break;
				}
			}
			// The detector sees every event while the chart is drawn and shown, including
			// two-finger ones. The listener itself rejects multi-finger scrolls and presses.
			gestureDetector.onTouchEvent(event);
		}
		// Returning true keeps this view receiving the rest of each gesture.
		return true;
	}

	// 获取VelocityTracker实例
	private void getVelocity()
	{
		// The tracker is obtained again if an earlier release nulled it.
		if (velocity == null)
		{
			velocity = VelocityTracker.obtain(); // 获得VelocityTracker类实例
		}
	}

	// 释放VelocityTracker实例
	private void releaseVelocity()
	{
		if (velocity != null)
		{
			velocity.clear();
			velocity.recycle();
			velocity = null;
		}
	}

	// 开始滚动
	private void start(int span)
	{
		clear();
		// Step size is Units_DayK * span / 30 * 2 in integer arithmetic. With 60 columns that is 4
		// days per step, or -4 for a fling to the right.
		int i = Units_DayK * span / 30 * 2;
		new Thread(new ThreadShow(0, i)).start(); // 开始线程
	}

	// 初始化标志位
	private void clear()
	{
		flag = true;
	}

	private void stop()
	{
		flag = false;
	}
	
	/**
	 * Returns the index of the first hit rectangle containing the point, or 0 when none does.
	 */
	private int computerZoomLocation(float averageX, float averageY)
	{
		for (int i = 0; i < rects.length; i++)
		{
			if (rects[i] != null
					&& rects[i].contains((int) averageX, (int) averageY))
			{
				return i;
			}
		}
		return 0;
	}
	
	private void getImgRightLocation(int count, int position)
	{
		// Example: Units_DayK 60, position 20 and count 120 change imgRightLocation by 40 - 60 =
		// -20.
		imgRightLocation = imgRightLocation + (Units_DayK - position) - count
				/ 2;
	}
	
	/**
	 * Created with no Looper argument, so it uses the Looper of the constructing thread.
	 * ThreadShow's steps therefore run onScrollKline there, and a refused step stops the fling.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int span = msg.arg1;
			boolean isSucc = onScrollKline(span);
			if (!isSucc)
			{
				stop();
			}
		}
	};
	
	/**
	 * Returns false only while a refresh runs, which ends the fling. A step is skipped but still
	 * counts as success while operating or showPress is set. A step that lands sets scrolling and
	 * calls doScroll, and later steps are skipped until scrolling is cleared.
	 */
	private boolean onScrollKline(int span)
	{
		boolean result = false;
		if (!doingFresh)
		{
			if (!operating && !showPress)
			{
				operating = true;
				if (!scrolling)
				{
					if (span > 0)
					{
						// && binds tighter than ||. Moving toward older days is allowed when there
						// is room within tempDayInfos, when hasAll is false, or when cached klines
						// remain. With hasAll the position is clamped. Example: 300 days and 60
						// columns give a maximum of 240.
						if (imgRightLocation < tempDayInfos[0].length - Units_DayK
								&& tempDayInfos[0].length > Units_DayK || !hasAll
								|| (cacheKlines != null && !cacheKlines.isEmpty()))
						{
							left_start_tiny = false;
							imgRightLocation += span;
							if (hasAll && imgRightLocation >= tempDayInfos[0].length
									- Units_DayK)
							{
								imgRightLocation = tempDayInfos[0].length - Units_DayK;
							}
						}
						else
						{
							// At the older end the fling stops and message 603 is sent once until
							// a later move re-arms the latch.
							if (!left_start_tiny)
							{
								stop();
								left_start_tiny = true;
								klineHandler.sendEmptyMessage(603);
							}
						}
					}
					else if (span < 0)
					{
						// At position 0 a backward fling stops and message 604 is sent once.
						// Otherwise the position moves back and is clamped at 0.
						if (imgRightLocation == 0)
						{
							if (!right_end_tiny)
							{
								stop();
								right_end_tiny = true;
								klineHandler.sendEmptyMessage(604);
							}
						}
						else
						{
							right_end_tiny = false;
							imgRightLocation += span;
							if (imgRightLocation <= 0)
							{
								imgRightLocation = 0;
							}
						}
					}
					scrolling = true;
					doScroll();
				}
				// Any scroll step drops the crosshair and asks landHandler to show the button row
				// again.
				drawTiny = false;
				sendShowMessageToLand();
			}
			result = true;
		}
		return result;
	}
	
	class ThreadShow implements Runnable
	{
		/**
		 * Counts the steps posted so far. The loop stops after 180 steps of about 10 ms, or
		 * earlier when flag goes false.
		 */
		private int count = 0;
		private int span = 1;

		public ThreadShow(int count, int span)
		{
			this.count = count;
			this.span = span;
		}

		@Override
		public void run()
		{
			while (flag)
			{
				try
				{
					if (count < 180)
					{
						count++;
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = span;
						mHandler.sendMessage(msg);
					}
					else
					{
						stop();
						break;
					}
				}
				catch (Exception e)
				{
					// An exception in a step is printed and the loop carries on while flag stays
					// set.
					e.printStackTrace();
					System.out.println("thread error...");
				}
			}
		}
	}
	
	private GestureListener gestureListener;

	/**
	 * Only onScroll and onShowPress act; the other callbacks return false or do nothing.
	 */
	public class GestureListener extends
			GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY)
		{
			if (!doingFresh && !operating && !showPress
					&& e1 != null && e1.getPointerCount() < 2
					&& e2 != null && e2.getPointerCount() < 2)
			{
				operating = true;
				// The whole drag since touch-down is turned into whole candles, and only the
				// change since the last applied step is used. Example: unit 10 and a 37 px drag
				// give nowSpan 3. With lastSpan 1, the chart moves 2 days.
				nowSpan = (int)((e2.getX() - e1.getX())/ unit);
				int span = nowSpan - lastSpan;
				if (!scrolling)
				{
					if (span > 0)
					{
						if (imgRightLocation < tempDayInfos[0].length - Units_DayK
								&& tempDayInfos[0].length > Units_DayK || !hasAll
								|| (cacheKlines != null && !cacheKlines.isEmpty()))
						{
							left_start_tiny = false;
							
							imgRightLocation += span;
							if (hasAll && imgRightLocation >= tempDayInfos[0].length
									- Units_DayK)
							{
								imgRightLocation = tempDayInfos[0].length - Units_DayK;
							}
							
						}
						else
						{
							sendLeftStartMessage();
						}
					}
					else if (span < 0)
					{
						if (imgRightLocation == 0)
						{
							sendRightEndMessage();
						}
						else
						{
							right_end_tiny = false;
							imgRightLocation += span;
							if (imgRightLocation <= 0)
							{
								imgRightLocation = 0;
							}
						}
					}
					scrolling = true;
					doScroll();
					// lastSpan advances only when a step is applied. A drag made while scrolling
					// is still true is carried into the next step.
					lastSpan = nowSpan;
				}
				drawTiny = false;
				sendShowMessageToLand();
			}
			return false;
		}
		
		private void sendRightEndMessage()
		{
			if (!right_end_tiny)
			{
				right_end_tiny = true;
				klineHandler.sendEmptyMessage(604);
			}
		}
		
		private void sendLeftStartMessage()
		{
			if (!left_start_tiny)
			{
				left_start_tiny = true;
				klineHandler.sendEmptyMessage(603);
			}
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY)
		{
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{
			// Presses during another operation or with two fingers are ignored, so a pinch does
			// not open the crosshair.
			if (operating || e.getPointerCount() >= 2)
			{
				return;
			}
			showPress = true;
			if (!doingFresh)
			{
				// The press selects the column under the finger, hides the button row once, stores
				// location and redraws with the crosshair and upper text.
				for (int i = 0; i < rects.length; i++)
				{
					if (rects[i] != null
							&& rects[i].contains((int) e.getX(),
									(int) e.getY())
							&& !doingFresh)
					{
						if (!IsHideUpperButtonRow && !doingFresh)
						{
							sendHideMessageToLand();
						}
						location = i;
						drawTiny = true;
						postInvalidate();
						showUpper();
					}
				}
			}
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}
		
		public void clearSum()
		{
			// Resets the drag totals so the next scroll measures from zero.
			lastSpan = 0;
			nowSpan = 0;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			return false;
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}
	}
	
	/**
	 * Receives every event from onTouchEvent while the chart is drawn and shown, and routes
	 * scrolls and presses to gestureListener.
	 */
	private GestureDetector gestureDetector;
}
