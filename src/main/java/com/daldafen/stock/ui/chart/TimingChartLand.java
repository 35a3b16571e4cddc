/*
 * Draws a landscape intraday chart: a price panel with the price line, the average-price line and
 * an optional index comparison line, and a volume panel with bars, plus grid lines, axis labels
 * and a touch-driven crosshair. onLayout records the view size. Each onDraw either draws the
 * no-data text or calls drawMin, which derives every panel edge from measured label widths before
 * drawGrid draws the grid, then the labels, then the lines and bars. Drawing also refills the
 * inherited rects array, which onTouchEvent hit-tests, so touches only resolve after a frame has
 * been drawn. Touches move the inherited location, invalidate the view and post hide/show messages
 * to landHandler.
 */
package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.constant.StockChartConstant;
import com.daldafen.stock.tool.Logs;
import com.dalvivex.stock.R;

public class TimingChartLand extends TimingChartLayout {

	/**
	 * Tag for the log entry written when the maximum volume is not positive.
	 */
	private final String TAG = "Min_Bs_Stat_Chart";

	// 文字的颜色
	private int colorCharater;
	// 边框和虚线的颜色
	private int colorRect;
	// 成交量柱状图下跌
	private int colorDec;
	// 成交量柱状图上涨
	private int colorInc;
	// 分时折线图的画笔的颜色
	private int colorPrice;

	private int colorAverage;// 均价
	// 大盘的颜色
	private int colorIndex;// 大盘

	/**
	 * X position of the volume caption drawn at the top when the crosshair is shown.
	 */
	private float startxTopcharacter;
	// 顶部文字的大小
	private float textsize_time_kline_upper;
	// 小圆圈的半径
	private float circus;
	// Tiny中文本，成交量果成交额
	private String turnover_volume;
	// 暂无成交
	private String tiny_delist;
	// 高宽
	private int mHeightAll, mWidthAll;
	/**
	 * Derived sizes, recomputed in drawMin on every frame from the edges below.
	 */
	private int mHeightPrice, mHeightVolume, mWidthTime;
	// 画布的左上右边
	private int mLeft, mRight, mTopTime, mTopPrice, mTopVolume, mBottomTime,
			mBottomPrice, mBottomVolume;
	// 在横屏的时候分时图界面的布局
	private LinearLayout layout;

	/**
	 * These paints are reconfigured in onDraw and the draw helpers each frame, so their colors and
	 * sizes at construction do not matter.
	 */
	private Paint mPaintRect = new Paint();
	private Paint mPaintSolidLine = new Paint();
	private Paint mPaintCharacter = new Paint();
	private Paint mPaintDotLine = new Paint();
	private Paint mPaintVolume = new Paint();

	/**
	 * Shared scratch rectangle for getTextBounds; each call overwrites it, so its width or height
	 * must be read before the next measurement.
	 */
	private Rect rect = new Rect();

	/**
	 * The layout must be inflated into this view before initUpperPanel, because findViewById only
	 * finds the inflated children.
	 */
	public TimingChartLand(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_chart_time_land, this);
		initContext(context);
		initUpperPanel(context);
	}

	/**
	 * Same setup as the one-argument constructor, used when the view is created from XML.
	 */
	public TimingChartLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_chart_time_land, this);
		initContext(context);
		initUpperPanel(context);
	}

	/**
	 * Defaults only; initContext overwrites all three from dimension resources.
	 */
	private int paddingTop = 0, paddingBottom = 10, paddingWidth = 0;

	// 所有字体默认的大小
	private float textsize_time_kline = 11;

	// 横坐标时间的文字，沪深市场
	private final String[] hstimes = new String[] { "9:30", "10:30",
			"11:30/13:00", "14:00", "15:00" };
	// 横坐标时间的文字，港股市场
	private final String[] hktimes = new String[] { "9:30", "10:00", "11:00",
			"12:00/13:00", "14:00", "15:00", "16:00" };

	/**
	 * Holds the measured pixel width of each time label; at most seven slots are used, for the
	 * seven labels in hktimes.
	 */
	private int[] widthTimes = new int[10];

	/**
	 * gap_time_in insets the price plot inside its frame at the top and bottom; gap_time_volume
	 * separates the price frame from the volume frame and holds the time labels.
	 */
	private int gap_time_in, gap_time_volume;
	// 顶部文字距离顶部的位置
	private int gap_topcharacter_top;
	// 线宽
	private float sizeSolidLine = 0, sizeRectLine = 0;

	/**
	 * Reads spacing, grid counts, label strings and colors from resources once, at construction.
	 */
	private void initContext(Context context) {
		// 从资源文件中获取一些默认值
		Resources res = context.getResources();
		// 分时上面的和文字的距离
		paddingTop = (int) res.getDimension(R.dimen.gap_top_timing);
		// 坐标文字和横线的距离
		paddingWidth = (int) res.getDimension(R.dimen.left_gap);
		// 底部距离文字底部的位置
		paddingBottom = (int) res.getDimension(R.dimen.gap_down_timing);
		gap_time_volume = (int) res.getDimension(R.dimen.gap_time_volume);
		gap_time_in = (int) res.getDimension(R.dimen.gap_maxprice_top);
		// LineTimeRowNO sets how many horizontal price rows are drawn and VolumeNO how many
		// vertical dividers are drawn.
		LineTimeRowNO = res.getInteger(R.integer.timing_price_row_no);
		VolumeNO = res.getInteger(R.integer.timing_price_volume_no);
		sizeRectLine = res.getDimension(R.dimen.size_rect);
		sizeSolidLine = res.getDimension(R.dimen.size_solid_line);
		gap_topcharacter_top = (int) res
				.getDimension(R.dimen.gap_topcharacter_top);
		textsize_time_kline = context.getResources().getDimension(
				R.dimen.textsize_time_kline);
		textsize_time_kline_upper = context.getResources().getDimension(
				R.dimen.textsize_time_kline_upper);

		priceString = res.getString(R.string.price);
		turnover_volume = res.getString(R.string.turnover_volume);
		tiny_delist = res.getString(R.string.tiny_delist);

		colorRect = res.getColor(R.color.rect);
		colorDec = res.getColor(R.color.down);
		colorInc = res.getColor(R.color.up);
		circus = res.getDimension(R.dimen.circus);
		colorCharater = res.getColor(R.color.character);
		colorPrice = res.getColor(R.color.price);
		colorAverage = res.getColor(R.color.average);
		colorIndex = res.getColor(R.color.time_index);

		startxTopcharacter = res.getDimension(R.dimen.startx_topcharacter);
	}

	/**
	 * Binds the child views of the upper panel; the panel itself is hidden while there is no data.
	 */
	private void initUpperPanel(Context ctx) {
		layout = (LinearLayout) findViewById(R.id.upper_panel);
		time = (TextView) findViewById(R.id.time);
		price_char = (TextView) findViewById(R.id.price_char);
		average_char = (TextView) findViewById(R.id.average_char);
		index_pic = (ImageView) findViewById(R.id.index_pic);
		index_char = (TextView) findViewById(R.id.index_char);
		compareCheck = (CheckBox) findViewById(R.id.comparecheckbox);
	}

	/**
	 * Stores the full view size used by every later layout step; checkParam and mIsShow come from
	 * the parent class.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		checkParam();
		mWidthAll = getWidth();
		mHeightAll = getHeight();
		mIsShow = true;
	}

	/**
	 * banWidth becomes half the width of a "0" glyph and heightText its height; both are measured
	 * again in drawMin.
	 */
	private int banWidth = 2, heightText;

	/**
	 * Text paint settings are reset at the start of every frame because the helpers change its
	 * size and color.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		checkParam();

		mPaintCharacter.setAntiAlias(true);
		mPaintCharacter.setStyle(Paint.Style.FILL);
		mPaintCharacter.setTextSize(textsize_time_kline_upper);

		// With no data the upper panel is hidden and only the delisted text may be drawn; nothing
		// else is painted.
		if (isNoData) {
			layout.setVisibility(INVISIBLE);
			drawNoData(canvas);

		} else {
			mPaintRect.setStyle(Paint.Style.STROKE);
			mPaintRect.setColor(colorRect);
			mPaintRect.setStrokeWidth(sizeRectLine);
			mPaintSolidLine.setAntiAlias(true);
			mPaintSolidLine.setStrokeWidth(sizeSolidLine);
			mPaintVolume.setStyle(Paint.Style.FILL);
			mPaintDotLine.setStyle(Paint.Style.STROKE);
			mPaintDotLine.setColor(colorRect);
			mPaintDotLine.setPathEffect(StockChartConstant.dotLineEffect);
			layout.setVisibility(VISIBLE);
			drawMin(canvas);
		}
	}

	/**
	 * Draws text only when the stock is delisted; for other no-data cases the canvas stays blank.
	 */
	private void drawNoData(Canvas canvas) {
		mPaintCharacter.setColor(colorCharater);
		if (isDelist) {
			// 股票已退市
			mPaintCharacter.getTextBounds(tiny_delist, 0, tiny_delist.length(),
					rect);
			// Centers the text horizontally with its baseline at half height; for an 800 px width
			// and 120 px text, x = 400 - 60 = 340.
			canvas.drawText(tiny_delist, mWidthAll / 2 - rect.width() / 2,
					mHeightAll / 2, mPaintCharacter);
		}
	}

	/**
	 * Computes every panel edge for this frame from measured text widths, draws the two frames and
	 * the optional volume caption, then hands off to drawGrid.
	 */
	private void drawMin(Canvas canvas) {
		mTopTime = paddingTop;
		mTopPrice = mTopTime + gap_time_in;

		mPaintCharacter.setTextSize(textsize_time_kline);
		String mixPrice = formatNumber(mMinPrice);
		mPaintCharacter.getTextBounds("0", 0, "0".length(), rect);
		heightText = rect.height();
		banWidth = rect.width() / 2;

		if (mixPrice != null) {
			// Each "1" is measured as "0", so the left margin does not depend on how many "1"
			// digits the minimum price contains.
			String temp = mixPrice.replace("1", "0");
			mPaintCharacter.getTextBounds(temp, 0, temp.length(), rect);
		} else {
			// With no formatted price, a sample string sets the margin: a wider one when not a
			// stock, a shorter one for a stock.
			if (!isStock) {
				mPaintCharacter.getTextBounds("100000.00", 0,
						"100000.00".length(), rect);
			} else {
				mPaintCharacter.getTextBounds("100.00", 0, "100.00".length(),
						rect);
			}
		}

		// The left margin is label width plus half a digit plus padding, for example 40 + 3 + 5 =
		// 48 px.
		mLeft = rect.width() + banWidth + paddingWidth;

		if (mRightVaules[0] != null) {
			mPaintCharacter.getTextBounds(mRightVaules[0], 0,
					mRightVaules[0].length(), rect);
		} else {
			mPaintCharacter.getTextBounds("00.00%", 0, "00.00%".length(), rect);
		}

		// The right margin mirrors the left one, sized by the first right-hand percentage label or
		// by the sample "00.00%".
		mRight = mWidthAll - rect.width() - banWidth - paddingWidth;

		// Market 3 measures the seven hktimes labels; every other market measures the five hstimes
		// labels.
		if (mMarket==3){
			for (int i = 0; i < hktimes.length; i++) {
				mPaintCharacter.getTextBounds(hktimes[i], 0,
						hktimes[i].length(), rect);
				widthTimes[i] = rect.width();
			}
		}else{
			for (int i = 0; i < hstimes.length; i++) {
				mPaintCharacter.getTextBounds(hstimes[i], 0,
						hstimes[i].length(), rect);
				widthTimes[i] = rect.width();
			}
		}
		// The price frame ends a quarter of the height above the bottom, less the gap; with height
		// 400 and gap 20 it ends at 280, and the volume frame runs from 300 to 400 minus
		// paddingBottom.
		mBottomTime = mHeightAll * 3 / 4 - gap_time_volume;
		// The price plot is inset by gap_time_in at both ends of its frame, so mHeightPrice is
		// smaller than the frame height.
		mBottomPrice = mBottomTime - gap_time_in;
		mWidthTime = mRight - mLeft;
		mHeightPrice = mBottomPrice - mTopPrice;
		mBottomVolume = mHeightAll - paddingBottom;
		mTopVolume = mBottomTime + gap_time_volume;
		mHeightVolume = mBottomVolume - mTopVolume;

		// 内容区的矩形框
		canvas.drawRect(new Rect(mLeft, mTopTime, mRight, mBottomTime),
				mPaintRect);
		canvas.drawRect(new Rect(mLeft, mTopVolume, mRight, mBottomVolume),
				mPaintRect);

		// 画顶部的成交量字符
		if (drawTiny) {
			// The caption shows the volume at the crosshair index divided by divisor, followed by
			// the unit string in parentheses; bottomY is used as the text baseline.
			mPaintCharacter.setTextSize(textsize_time_kline_upper);
			int bottomY = gap_topcharacter_top;
			mPaintCharacter.setColor(colorCharater);
			canvas.drawText(turnover_volume
					+ df.format(mVolumes[location] / divisor)
					+ "(" + volumeString[0] + ")", startxTopcharacter, bottomY,
					mPaintCharacter);
		}
		// Grid drawing needs all the edges set above, so it must run after them.
		drawGrid(canvas);
	}

	/**
	 * The grid and labels are drawn before the data lines so that the lines paint over them.
	 */
	private void drawGrid(Canvas canvas) {
		drawLineHorizontalAndTwoSidesCharacter(canvas);
		drawLineVerticalAndTimes(canvas);
		drawLinePriceAndAverageAndVolume(canvas);
	}

	/**
	 * Draws one slot per minute index up to maxPosition and records a touch rectangle for each
	 * slot.
	 */
	private void drawLinePriceAndAverageAndVolume(Canvas canvas) {
		// Each index i has its point at mLeft + unitTime/2 + i*unitTime, the center of its slot.
		float unitTime = (float) mWidthTime / (float) Units_Time;
		// 分时总持价值(最大价值-昨收)
		double max_last_between = mMaxPrice - mLastClosedPrice;

		// 大盘持价值
		double max_last_between_index = indexMaxPoint - indexZS;

		float startX = 0f;
		float startY_price = 0f;
		float startY_average = 0f;
		float startY_Index = 0;

		boolean beginDrawLine = false;
		// 两个 最大值的比
		double indexHeightScale = 0;

		// In compare mode the loop stops at the smaller of the two last positions, and when the
		// stock's maximum percent exceeds the index's, the index line is scaled by their ratio;
		// for 4% and 2% the scale is 0.5.
		int maxPosition;
		// 如果是比较模式，点
		if (isCompare && indexMaxPosition > 0) {
			// 在比较模式下的最后一个点取值
			if (indexMaxPosition > mMaxPosition) {
				maxPosition = mMaxPosition;
			} else {
				maxPosition = indexMaxPosition;
			}

			if (currentMaxPct > indexMaxPct) {
				indexHeightScale = indexMaxPct / currentMaxPct;
			} else {
				indexHeightScale = 1;
			}

		} else {
			maxPosition = mMaxPosition;
		}
		float endX;
		float endY_price;
		float endY_Index;
		float endY_average;

		// The bound is inclusive; with mMaxPosition 99 the loop covers 100 slots.
		for (int i = 0; i <= maxPosition; i++) {
			// Segments are drawn only once a valid start exists; a non-positive price neither
			// draws nor resets the start, so the line bridges such gaps to the next valid point.
			if (beginDrawLine == true && mTimesPrice[i] > 0) {
				mPaintSolidLine.setColor(colorPrice);
				endX = mLeft + unitTime / 2 + i * unitTime;
				// Prices are placed around the previous close at mid-height, with mMaxPrice minus
				// the close as half the plot height; with height 200, close 10 and max 11, a price
				// of 10.5 lands 50 px below the top of the plot and 9.5 lands 150 px below it.
				float tempPrice = (float) (mTimesPrice[i] - mLastClosedPrice);
				if (tempPrice >= 0) {

					endY_price = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice
							* Math.abs(tempPrice) / (2 * max_last_between));
				} else {
					// 昨收下
					endY_price = (float) (mTopPrice + mHeightPrice / 2 + mHeightPrice
							* Math.abs(tempPrice) / (2 * max_last_between));
				}
				canvas.drawLine(startX, startY_price, endX,
						endY_price, mPaintSolidLine);
				if (isCompare) {
					// The index line uses the signed difference directly, so no branch is needed;
					// points below indexZS fall under the middle.
					float tempIndex = (float) (indexPoints[i] - indexZS);
					endY_Index = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice
							* tempIndex * indexHeightScale
							/ (2 * max_last_between_index));
					mPaintSolidLine.setColor(colorIndex);
					// 绘制大盘线
					canvas.drawLine(startX, startY_Index, endX, endY_Index,
							mPaintSolidLine);
					startY_Index = endY_Index;
				}

				mPaintSolidLine.setColor(colorPrice);

				// At the crosshair index, vertical lines cross both panels and circles mark the
				// price and the average.
				if (drawTiny && i == location) {
					// 竖直中间的线

					canvas.drawLine(endX, mTopTime, endX,
							mBottomTime, mPaintSolidLine);
					canvas.drawLine(endX, mTopVolume, endX,
							mBottomVolume, mPaintSolidLine);
				}
				// 画一个小圆圈
				if (drawTiny && i == location) {
					canvas.drawCircle(endX, endY_price, circus,
							mPaintSolidLine);
				}
				// The end points become the start of the next segment.
				startY_price = endY_price;

				// The average uses the same scale as the price, so both lines share one axis.
				mPaintSolidLine.setColor(colorAverage);// 绘制均价线，横屏也需要绘制
				tempPrice = (float) (mAveragesPrice[i] - mLastClosedPrice);
				if (tempPrice >= 0) {
					endY_average = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice
							* Math.abs(tempPrice) / (2 * max_last_between));
				} else {
					endY_average = (float) (mTopPrice + mHeightPrice / 2 + mHeightPrice
							* Math.abs(tempPrice) / (2 * max_last_between));
				}
				if (drawTiny && i == location) {
					canvas.drawCircle(endX, endY_average, circus,
							mPaintSolidLine);
				}
				canvas.drawLine(startX, startY_average, endX,
						endY_average, mPaintSolidLine);
				startY_average = endY_average;
				startX = endX;
			} else if (mTimesPrice[i] > 0) {
				// 表示上一个点没有值，当前点有值
				startX = mLeft + unitTime / 2 + i * unitTime;
				// The first valid point only fixes the start positions of the price, index and
				// average lines; drawing begins from the next valid point.
				float tempPrice = (float) (mTimesPrice[i] - mLastClosedPrice);
				if (tempPrice >= 0) {
					startY_price = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice
							* Math.abs(tempPrice) / (2 * max_last_between));
				} else {
					startY_price = (float) (mTopPrice + mHeightPrice / 2 + mHeightPrice
							* Math.abs(tempPrice) / (2 * max_last_between));
				}
				if (isCompare) {
					// 相同的时间点，比较大盘和当前的指数点数高度比较
					float tempIndex = (float) (indexPoints[i] - indexZS);
					startY_Index = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice
							* tempIndex * indexHeightScale
							/ (2 * max_last_between_index));
				}

				// 均价
				tempPrice = (float) (mAveragesPrice[i] - mLastClosedPrice);
				if (tempPrice >= 0) {
					startY_average = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice
							* Math.abs(tempPrice) / (2 * max_last_between));
				} else {
					startY_average = (float) (mTopPrice + mHeightPrice / 2 + mHeightPrice
							* Math.abs(tempPrice) / (2 * max_last_between));
				}
				// 可以开始划线
				beginDrawLine = true;
			}

			// A bar is red or green by comparing its price to the previous minute's price; an
			// equal price uses the falling color, and index 0 compares to the previous close.
			if (mVolumes[i] > 0) {
				// 量能柱状图，比上一个点高用上涨色，否则用下跌色
				if (i != 0) {
					if (mTimesPrice[i - 1] < mTimesPrice[i]) {
						mPaintVolume.setColor(colorInc);
					} else {
						mPaintVolume.setColor(colorDec);
					}
				} else {
					// 开始点，当前点和昨收比较
					if (mTimesPrice[i] > mLastClosedPrice) {
						mPaintVolume.setColor(colorInc);
					} else {
						mPaintVolume.setColor(colorDec);
					}
				}

				// A non-positive maximum is replaced in the shared field and logged, which avoids
				// dividing by zero for all following bars.
				if (mMaxVolume <= 0) {
					mMaxVolume = 100000000;// 1亿
					Logs.e(TAG, "error mMaxVolume=0");
				}
				int left, top, right;
				// Bar height is proportional to the maximum volume; for volume 5000, panel height
				// 100 and maximum 20000, the bar is 25 px tall.
				double tempHeight = (int) (mVolumes[i] * mHeightVolume / mMaxVolume);
				left = (int) (mLeft + i * unitTime);
				top = (int) (mBottomVolume - tempHeight);
				right = (int) (mLeft + (i + 1) * unitTime);
				Rect r = new Rect(left, top, right, mBottomVolume);
				canvas.drawRect(r, mPaintVolume);
			}
			// Every slot up to maxPosition gets a touch rectangle from the top of the price plot
			// to the bottom of the volume panel, even when it holds no price.
			int rectLeft = (int) (mLeft + i * unitTime);
			int rectRight = (int) (rectLeft + unitTime);
			// A rectangle is kept at least 1 px wide when slots are narrower than a pixel, so
			// contains can still match it.
			if (rectLeft == rectRight) {
				rectRight = rectLeft + 1;
			}
			rects[i] = new Rect(rectLeft, mTopPrice, rectRight,
					mBottomVolume);
		}
	}

	private void drawLineVerticalAndTimes(Canvas canvas) {
		// 竖线和X轴上的文字
		int timeY = mBottomTime + gap_time_volume - heightText / 2 - 2;
		// VolumeNO dividers split the width into VolumeNO + 1 equal columns; divider i sits at
		// mLeft + (i+1)*span.
		float spanWidhtTime = (float) mWidthTime / (VolumeNO + 1);
		mPaintCharacter.setColor(colorCharater);
		// Time labels are put on the baseline timeY, inside the gap between the two frames.
		for (int i = 0; i < VolumeNO; i++) {
			float startsX = mLeft + (i + 1) * spanWidhtTime;
			canvas.drawLine(startsX, mTopTime, startsX,
					mBottomTime, mPaintDotLine);
			canvas.drawLine(startsX, mTopVolume, startsX,
					mBottomVolume, mPaintDotLine);

			// The label set is chosen by the divider count, not by mMarket; the first label is
			// left-aligned to mLeft, the last right-aligned to mRight, and the others are centered
			// on selected dividers.
			if (VolumeNO != 10) {
				if (i == 0) {
					canvas.drawText(hstimes[0], mLeft,
							timeY, mPaintCharacter);
				} else if (1 == i) {
					canvas.drawText(hstimes[1], startsX - widthTimes[1] / 2,
							timeY, mPaintCharacter);
				} else if (3 == i) {
					canvas.drawText(hstimes[2], startsX - widthTimes[2] / 2,
							timeY, mPaintCharacter);
				} else if (5 == i) {
					canvas.drawText(hstimes[3], startsX - widthTimes[3] / 2,
							timeY, mPaintCharacter);
				} else if (6 == i) {
					canvas.drawText(hstimes[4], mRight - widthTimes[4], timeY,
							mPaintCharacter);
				}
			} else {
				// With ten dividers, the seven hktimes labels are placed at dividers 0, 1, 2, 4,
				// 6, 8 and 9.
				if (i == 0) {
					canvas.drawText(hktimes[0], mLeft,
							timeY, mPaintCharacter);
				} else if (1 == i) {
					canvas.drawText(hktimes[1], mLeft
							+ spanWidhtTime / 2 + widthTimes[1] / 2, timeY,
							mPaintCharacter);
				} else if (2 == i) {
					canvas.drawText(hktimes[2], startsX - widthTimes[2] / 2,
							timeY, mPaintCharacter);
				} else if (4 == i) {
					canvas.drawText(hktimes[3], startsX - widthTimes[3] / 2,
							timeY, mPaintCharacter);
				} else if (6 == i) {
					canvas.drawText(hktimes[4], startsX - widthTimes[4] / 2,
							timeY, mPaintCharacter);
				} else if (8 == i) {
					canvas.drawText(hktimes[5], startsX - widthTimes[5] / 2,
							timeY, mPaintCharacter);
				}else if (9 == i) {
					canvas.drawText(hktimes[6], mRight-widthTimes[5] / 2,
							timeY, mPaintCharacter);
				}
			}
		}
	}

	/**
	 * Draws the price rows with their left price and right percentage labels, then the volume
	 * scale lines and labels.
	 */
	private void drawLineHorizontalAndTwoSidesCharacter(Canvas canvas) {
		// 均分4份，分别画横线
		float spanHeightTime = (float) mHeightPrice / 4;
		// Rows are spaced at a quarter of the price height, whatever LineTimeRowNO is; the
		// right-hand labels start just right of mRight.
		int startRightX = mRight + banWidth;
		int startLeftY = mTopPrice + 5;
		mPaintCharacter.setTextSize(textsize_time_kline);

		mPaintCharacter.setColor(colorInc);
		// ban is the middle row; with LineTimeRowNO 5 it is 2, giving rows at 0, 1, 2 (the
		// middle), 3 and 4 quarters down.
		int max = LineTimeRowNO - 1;
		int ban = max / 2;
		for (int i = 0; i <= LineTimeRowNO - 1; i++) {
			// The paint color set in each branch also colors that row's labels: rising color above
			// the middle, neutral on it, falling color below it.
			if (i < ban) {
				mPaintCharacter.setColor(colorInc);
				canvas.drawLine(mLeft, i * spanHeightTime + mTopPrice, mRight,
						i * spanHeightTime + mTopPrice, mPaintDotLine);
			} else if (i == ban) {
				// 中间的线
				mPaintCharacter.setColor(colorCharater);
				canvas.drawLine(mLeft, mTopPrice + mHeightPrice / 2, mRight,
						mTopPrice + mHeightPrice / 2, mPaintDotLine);
			} else {
				mPaintCharacter.setColor(colorDec);
				// Rows below the middle are offset from the middle line, which gives the same
				// positions as i*span from the top.
				canvas.drawLine(mLeft, (i - ban) * spanHeightTime
						+ (mTopPrice + mHeightPrice / 2), mRight,
						(i - ban) * spanHeightTime
								+ (mTopPrice + mHeightPrice / 2), mPaintDotLine);
			}

			// 左边的价格文字
			if (mLeftVaules[i] != null) {
				// Price labels are right-aligned against the left margin; each sits 5 px below its
				// row line, so it starts at mTopPrice + 5 + i*span.
				mPaintCharacter.getTextBounds(mLeftVaules[i], 0,
						mLeftVaules[i].length(), rect);
				canvas.drawText(mLeftVaules[i], mLeft - rect.width() - banWidth,
						startLeftY + i * spanHeightTime, mPaintCharacter);
			}
			// 右边的涨跌百分比文字
			if (mRightVaules[i] != null) {
				canvas.drawText(mRightVaules[i], startRightX, startLeftY + i
						* spanHeightTime, mPaintCharacter);
			}
		}
		// The volume panel has a bottom, middle and top label, with a dashed line at half its
		// height.
		mPaintCharacter.setColor(colorCharater);
		// 成交量或者额的线和刻度值
		float spanHeightVolume = mHeightVolume / 2.0F;

		// The bottom label's baseline is the panel bottom; the middle and top labels are moved
		// down by half the text height to sit centered on their lines.
		if (volumeString[0] != null) {
			mPaintCharacter.getTextBounds(volumeString[0], 0,
					volumeString[0].length(), rect);
			canvas.drawText(volumeString[0],
					mLeft - rect.width() - banWidth, mBottomVolume,
					mPaintCharacter);
		}

		// 中间的横线
		canvas.drawLine(mLeft, mBottomVolume - spanHeightVolume, mRight,
				mBottomVolume - spanHeightVolume, mPaintDotLine);

		if (volumeString[1] != null) {
			mPaintCharacter.getTextBounds(volumeString[1], 0,
					volumeString[1].length(), rect);
			canvas.drawText(volumeString[1], mLeft - rect.width() - banWidth,
					mBottomVolume - spanHeightVolume + heightText / 2,
					mPaintCharacter);
		}

		if (volumeString[2] != null) {
			mPaintCharacter.getTextBounds(volumeString[2], 0,
					volumeString[2].length(), rect);
			// 顶部的刻度文字
			canvas.drawText(volumeString[2], mLeft - rect.width() - banWidth,
					+mTopVolume + heightText / 2, mPaintCharacter);

		}
	}

	/**
	 * Always returns true, so the view keeps getting the MOVE and UP events that follow the DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the x coordinate decides the out-of-data test; the y coordinate is used only for
		// the rectangle hit test.
		float locationX = event.getX();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// A touch right of the last data slot snaps the crosshair to mMaxPosition; otherwise
			// each rectangle that contains the point moves the crosshair to its index.
			if (false == isNoData) {
				// 还有数据
				if (isInvalidateArea(locationX)) {
					// 右边的无效区域
					if (mMaxPosition >= 0) {
						drawTiny(mMaxPosition);
					}
				} else {
					for (int i = 0; i < rects.length; i++) {
						if (rects[i] != null
								&& rects[i].contains((int) locationX,
										(int) event.getY())) {
							drawTiny(i);
						}
					}
				}
			}
			break;
		// Same as DOWN, except that the crosshair does not follow a move while stockState equals
		// "5".
		case MotionEvent.ACTION_MOVE:
			if (false == isNoData) {
				// 还有数据
				if (isInvalidateArea(locationX)) {
					// 右边的无效区域
					if (mMaxPosition >= 0) {
						drawTiny(mMaxPosition);
					}
				} else {
					for (int i = 0; i < rects.length; i++) {
						if (rects[i] != null
								&& rects[i].contains((int) locationX,
										(int) event.getY())) {
							if (!"5".equals(stockState)) {
								drawTiny(i);
							}
						}
					}
				}
			}
			break;
		// Lifting or cancelling hides the crosshair, returns location to the last point (0 with no
		// data), redraws and sends the show message.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 取消十字线，回到最新的点
			drawTiny = false;
			// 没有数据时回到第一个点
			if (mMaxPosition < 0) {
				location = 0;
			} else {
				location = mMaxPosition;
			}
			postInvalidate();
			showUpper();
			sendShowMessageToLand();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * mIsShow is cleared before the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		mIsShow = false;
		super.onDetachedFromWindow();
	}

	/**
	 * Uses a fixed 240 slots for the width; with a 480 px width each slot is 2 px, so for
	 * mMaxPosition 99 any x past mLeft + 200 counts as right of the data.
	 */
	private boolean isInvalidateArea(float locationX) {
		float unitTime = mWidthTime / 240.0F;
		if (locationX > mLeft + (mMaxPosition + 1) * unitTime) {
			// 在右边的空白处
			return true;
		}
		return false;
	}

	/**
	 * Moves the crosshair to index, requests a redraw, refreshes the upper panel and tells
	 * landHandler to hide the upper button.
	 */
	private void drawTiny(int index) {
		location = index;
		drawTiny = true;
		postInvalidate();
		showUpper();
		sendHideMessageToLand();
	}

	/**
	 * A default handler is created at construction and is replaced through setLandHandler.
	 */
	private Handler landHandler = new Handler();

	/**
	 * Replaced with a new Message on every send, so an already queued message is never reused.
	 */
	private Message msg = new Message();
	/**
	 * The what codes that the handler receives for hiding and for showing the upper button.
	 */
	private final int Hide_Upper_Button = 400;
	private final int Show_Upper_Button = 401;

	/**
	 * Sets the handler that receives the hide and show messages; it must be set before touches for
	 * them to reach the owner.
	 */
	public void setLandHandler(Handler landHandler) {
		this.landHandler = landHandler;
	}

	/**
	 * Sends the hide code when the crosshair appears.
	 */
	private void sendHideMessageToLand() {
		msg = new Message();
		msg.what = Hide_Upper_Button;
		msg.setTarget(landHandler);
		msg.sendToTarget();
	}

	/**
	 * Sends the show code when the crosshair is cleared on UP or CANCEL.
	 */
	private void sendShowMessageToLand() {
		msg = new Message();
		msg.what = Show_Upper_Button;
		msg.setTarget(landHandler);
		msg.sendToTarget();
	}
}
