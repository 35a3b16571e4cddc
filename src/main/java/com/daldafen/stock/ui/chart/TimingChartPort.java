/*
 * Draws a portrait intraday stock chart onto a Canvas. It has an upper price box with a dotted
 * grid, side labels and time labels, and a lower box of volume bars. The constructors inflate a
 * child layout and read sizes, counts and colors from resources. onLayout caches the view size,
 * and onDraw either shows a delist message or calls drawMin. drawMin computes the box geometry
 * into fields, then runs three helpers in a fixed order that read those fields and the data arrays
 * and flags inherited from TimingChartLayout.
 */
package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.constant.StockChartConstant;
import com.daldafen.stock.tool.Logs;
import com.dalvivex.stock.R;

public class TimingChartPort extends TimingChartLayout {

	// 横竖线画笔
	private Paint mPaintRect = new Paint();
	private Paint mPaintSolidLine = new Paint();
	/**
	 * Its text size is switched: onDraw sets textsize_time_kline_upper, which the no-data message
	 * uses, and drawMin resets it to textsize_time_kline for all chart labels.
	 */
	private Paint mPaintCharacter = new Paint();
	private Paint mPaintDotLine = new Paint();
	/**
	 * Shared bounds buffer overwritten by every getTextBounds call, so its width and height are
	 * valid only right after the call that filled it.
	 */
	private Rect rect = new Rect();

	// 成交量画笔
	private Paint mPaintVolume = new Paint();

	/**
	 * These three defaults are replaced in initContext by resource dimensions.
	 */
	private int paddingTop = 0;
	private int paddingBottom = 10;
	private int paddingWidth = 5;

	// 控件的宽
	private int mWidthAll;
	// 控件的高度
	private int mHeightAll;

	private float textsize_time_kline = 11f;

	// 分时时间刻度
	private final String[] times = new String[] { "9:30", "10:30", "11:30/13:00", "14:00", "15:00" };
	/**
	 * hktimes is used only when VolumeNO is 10, and only its entries 0, 3 and 6 are drawn;
	 * otherwise times is used.
	 */
	private final String[] hktimes = new String[] { "9:30", "10:00", "11:00", "12:00/13:00", "14:00", "15:00", "16:00" };

	/**
	 * Pixel widths of the five times labels, measured in drawMin at textsize_time_kline and used
	 * to centre or right-align them.
	 */
	private int[] widthTimes = new int[5];

	/**
	 * Reset in drawMin to half the width of the glyph "0"; it is the gap between a box edge and
	 * the side labels.
	 */
	private int banWidth = 2;

	// 左右画框，集合竞价和成交量画框上线位置
	private int mTopTime;
	/**
	 * These box bounds and sizes are recomputed from mWidthAll and mHeightAll on every drawMin
	 * call.
	 */
	private int mTopPrice;
	private int mTopVolume;

	// 左右画框，集合竞价和成交量画框下线位置
	private int mBottomTime;
	private int mBottomPrice;
	private int mBottomVolume;

	// 左右画框的高度，集合竞价和成交量的画框高度
	private int mHeightPrice;
	private int mHeightVolume;

	// 左右画框，集合竞价和成交量的画框宽度
	private int mLeft;
	private int mRight;
	private int mWidthTime;

	// 集合竞价边框线和分时成交之间的纵向间隔
	private int gap_time_in;

	// 集合竞价画图至成交量画图的间隔
	private int gap_time_volume;

	// 实线宽度
	private float sizeSolidLine = 0;

	private float sizeRectLine = 0;

	// 时间字符串区域和底部成交量的分割线纵向间隔
	private int gap_timecharacter_bottom_rect;

	private float textsize_time_kline_upper;

	private RelativeLayout upperPanel;

	private String tiny_delist;

	/**
	 * Height of the glyph "0", measured in drawMin and used to shift text baselines by half a
	 * line.
	 */
	private int heightText;

	public TimingChartPort(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must be inflated before initContext, because initContext looks up its child
		// views by id.
		inflater.inflate(R.layout.stock_chart_time_port, this);
		this.initContext(context);
	}

	public TimingChartPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_chart_time_port, this);
		this.initContext(context);
	}

	/**
	 * LineTimeRowNO sets how many horizontal grid rows are drawn, and VolumeNO sets how many
	 * vertical dotted lines are drawn; both come from integer resources.
	 */
	private void initContext(Context context) {
		upperPanel = (RelativeLayout) findViewById(R.id.upper_panel);
		price_char = (TextView) findViewById(R.id.price_char);
		price_pic = (ImageView) findViewById(R.id.price_pic);
		average_char = (TextView) findViewById(R.id.average_char);
		average_pic = (ImageView) findViewById(R.id.average_pic);
		Resources res = context.getResources();
		paddingTop = (int) res.getDimension(R.dimen.gap_top_timing);
		paddingBottom = (int) res.getDimension(R.dimen.gap_down_timing);
		paddingWidth = (int) res.getDimension(R.dimen.left_gap);
		gap_time_volume = (int) res.getDimension(R.dimen.gap_time_volume);
		gap_time_in = (int) res.getDimension(R.dimen.gap_maxprice_top);
		LineTimeRowNO = res.getInteger(R.integer.timing_price_row_no);
		VolumeNO = res.getInteger(R.integer.timing_price_volume_no);
		sizeRectLine = res.getDimension(R.dimen.size_rect);
		sizeSolidLine = res.getDimension(R.dimen.size_solid_line);
		gap_timecharacter_bottom_rect = (int) res.getDimension(R.dimen.gap_timecharacter_bottom_rect);
		textsize_time_kline = context.getResources().getDimension(R.dimen.textsize_time_kline);
		textsize_time_kline_upper = context.getResources().getDimension(R.dimen.textsize_time_kline_upper);
		tiny_delist = res.getString(R.string.tiny_delist);
		colorRect = res.getColor(R.color.rect);
		colorDec = res.getColor(R.color.down);
		colorInc = res.getColor(R.color.up);
		colorCharater = res.getColor(R.color.character);
		colorPrice = res.getColor(R.color.price);
		colorAverage = res.getColor(R.color.average);
		colorIndex = res.getColor(R.color.time_index);

	}

	private int colorRect;
	private int colorDec;
	private int colorInc;
	private int colorCharater;
	private int colorPrice;
	private int colorAverage;
	private int colorIndex;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// checkParam is inherited; it runs before any branch on isNoData.
		checkParam();
		mPaintCharacter.setAntiAlias(true);
		mPaintCharacter.setStyle(Paint.Style.FILL);
		mPaintCharacter.setTextSize(textsize_time_kline_upper);
		// Without data, only the optional delist message is drawn and the price icon is hidden;
		// the boxes and grid are skipped.
		if (isNoData) {
			hidePricePic();
			drawNoData(canvas);
		} else {
			// The paints are reconfigured on each draw; only the character paint is set up in both
			// branches.
			mPaintRect.setStyle(Paint.Style.STROKE);
			mPaintRect.setColor(colorRect);
			mPaintRect.setStrokeWidth(sizeRectLine);

			mPaintSolidLine.setAntiAlias(true);
			mPaintSolidLine.setStrokeWidth(sizeSolidLine);

			mPaintVolume.setStyle(Paint.Style.FILL);

			mPaintDotLine.setStyle(Paint.Style.STROKE);
			mPaintDotLine.setColor(colorRect);
			mPaintDotLine.setPathEffect(StockChartConstant.dotLineEffect);

			drawMin(canvas);
		}
	}

	/**
	 * When isDelist is false this draws nothing. Otherwise the text is centred horizontally by
	 * subtracting half its measured width, and its baseline sits at half the view height.
	 */
	private void drawNoData(Canvas canvas) {
		mPaintCharacter.setColor(colorCharater);
		if (isDelist) {
			mPaintCharacter.getTextBounds(tiny_delist, 0, tiny_delist.length(), rect);
			canvas.drawText(tiny_delist, mWidthAll / 2 - rect.width() / 2, mHeightAll / 2, mPaintCharacter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// mIsShow is true between onLayout and detachment.
		mIsShow = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// drawMin and drawNoData size everything from these cached values, so a draw before the
		// first layout would use zero.
		mWidthAll = this.getWidth();
		mHeightAll = this.getHeight();
		mIsShow = true;
	}

	/**
	 * Scratch values for one volume bar, overwritten for each bar.
	 */
	private int left;
	private int top;
	private int right;
	double tempHeight;
	private Rect r;

	/**
	 * 画分时
	 * 
	 * @param canvas
	 */

	private void drawMin(Canvas canvas) {
		// Vertical layout example: with mHeightAll 400, gap_time_volume 20 and paddingBottom 10,
		// the price box ends at 280, and the volume box spans 300 to 390 with height 90. The price
		// scale is inset by gap_time_in inside the upper box.
		mTopTime = paddingTop;
		mTopPrice = mTopTime + gap_time_in;

		mPaintCharacter.setTextSize(textsize_time_kline);
		String mixPrice = formatNumber(mMinPrice);

		mPaintCharacter.getTextBounds("0", 0, "0".length(), rect);
		heightText = rect.height();
		banWidth = rect.width() / 2;

		if (mixPrice != null) {
			// The left margin is sized from the formatted minimum price with every '1' measured as
			// '0'. If formatting returns null, a sample string is measured instead: "100000.00"
			// when isStock is false, "100.00" otherwise.
			String temp = mixPrice.replace("1", "0");
			mPaintCharacter.getTextBounds(temp, 0, temp.length(), rect);

		} else {
			if (!isStock) {
				mPaintCharacter.getTextBounds("100000.00", 0, "100000.00".length(), rect);
			} else {
				mPaintCharacter.getTextBounds("100.00", 0, "100.00".length(), rect);

			}

		}
		// mLeft reserves the label width, the half-glyph gap and the padding.
		mLeft = rect.width() + banWidth + paddingWidth;

		// The right margin is sized from the first right label, or from the sample "00.00%" when
		// it is null.
		if (mRightVaules[0] != null) {
			mPaintCharacter.getTextBounds(mRightVaules[0], 0, mRightVaules[0].length(), rect);
		} else {
			mPaintCharacter.getTextBounds("00.00%", 0, "00.00%".length(), rect);

		}
		mRight = mWidthAll - rect.width() - banWidth - paddingWidth;

		for (int i = 0; i < times.length; i++) {
			mPaintCharacter.getTextBounds(times[i], 0, times[i].length(), rect);
			widthTimes[i] = rect.width();
		}

		mBottomTime = mHeightAll * 3 / 4 - gap_time_volume;
		mBottomPrice = mBottomTime - gap_time_in;

		mWidthTime = mRight - mLeft;
		mHeightPrice = mBottomPrice - mTopPrice;

		mBottomVolume = mHeightAll - paddingBottom;
		mTopVolume = mBottomTime + gap_time_volume;
		mHeightVolume = mBottomVolume - mTopVolume;

		// Later steps paint over earlier ones, so the outlines come first, then the grid and
		// labels, then the price lines and volume bars.
		canvas.drawRect(new Rect(mLeft, mTopTime, mRight, mBottomTime), mPaintRect);
		canvas.drawRect(new Rect(mLeft, mTopVolume, mRight, mBottomVolume), mPaintRect);

		drawLineHorizontalAndTwoSidesCharacter(canvas);
		drawLineVerticalAndTimes(canvas);
		drawLinePriceAndAverageAndVolume(canvas);

	}

	/**
	 * Point i is centred at mLeft + unitTime/2 + i*unitTime; with mWidthTime 240 and Units_Time
	 * 240, point 0 sits at mLeft + 0.5.
	 */
	private void drawLinePriceAndAverageAndVolume(Canvas canvas) {

		// 每个时间单位所占宽度
		float unitTime = (float) mWidthTime / Units_Time;

		// The box's mid-height is the last close, and max_last_between spans half the box.
		// Example: top 10, height 200, close 10, max 11; a price of 10.5 maps to y 60 and a price
		// of 9.5 maps to y 160.
		double max_last_between = mMaxPrice - mLastClosedPrice;
		double max_last_between_index = indexMaxPoint - indexZS;

		float startX = 0;
		float startY_price = 0;
		float startY_average = 0;
		float startY_Index = 0;
		boolean beginDrawLine = false;
		int maxPosition = 0;
		double indexHeightScale = 0;
		// In compare mode only the shorter of the two series is drawn. indexHeightScale shrinks
		// the index line by indexMaxPct/currentMaxPct when the stock's own percentage is larger,
		// otherwise it is 1.
		if (isCompare && indexMaxPosition > 0) {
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
		for (int i = 0; i <= maxPosition; i++) {
			float tempPrice = 0;
			float tempIndex = 0;
			// The first positive price only sets the start point. Each later positive price draws
			// a segment from the previous point, and zero prices are skipped without moving the
			// start, so the next segment bridges the gap.
			if (beginDrawLine && mTimesPrice[i] > 0) {
				mPaintSolidLine.setColor(colorPrice);
				float endX = mLeft + unitTime / 2 + i * unitTime;
				tempPrice = (float) (mTimesPrice[i] - mLastClosedPrice);
				float endY_price = 0;
				if (tempPrice >= 0) {
					endY_price = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice * Math.abs(tempPrice)
							/ (2 * max_last_between));
				} else {
					endY_price = (float) (mTopPrice + mHeightPrice / 2 + mHeightPrice * Math.abs(tempPrice)
							/ (2 * max_last_between));
				}
				canvas.drawLine(startX, startY_price, endX, endY_price, mPaintSolidLine);
				if (isCompare) {
					Logs.v("TAG", "indexPoints_____" + indexPoints[i]);
					tempIndex = (float) (indexPoints[i] - indexZS);
					// The index line uses the signed offset from indexZS, scaled by
					// max_last_between_index and indexHeightScale.
					float endY_Index = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice * tempIndex
							* indexHeightScale / (2 * max_last_between_index));
					mPaintSolidLine.setColor(colorIndex);
					canvas.drawLine(startX, startY_Index, endX, endY_Index, mPaintSolidLine);
					startY_Index = endY_Index;
				}
				mPaintSolidLine.setColor(colorPrice);

				startY_price = endY_price;
				mPaintSolidLine.setColor(colorAverage);
				tempPrice = (float) (mAveragesPrice[i] - mLastClosedPrice);
				float endY_average = 0;
				if (tempPrice >= 0) {
					endY_average = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice * Math.abs(tempPrice)
							/ (2 * max_last_between));
				} else {
					endY_average = (float) (mTopPrice + mHeightPrice / 2 + mHeightPrice * Math.abs(tempPrice)
							/ (2 * max_last_between));
				}
				canvas.drawLine(startX, startY_average, endX, endY_average, mPaintSolidLine);
				mPaintSolidLine.setColor(colorPrice);
				startY_average = endY_average;
				startX = endX;
			} else if (mTimesPrice[i] > 0) {
				startX = mLeft + unitTime / 2 + i * unitTime;
				tempPrice = (float) (mTimesPrice[i] - mLastClosedPrice);
				if (tempPrice >= 0) {
					startY_price = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice * Math.abs(tempPrice)
							/ (2 * max_last_between));
				} else {
					startY_price = (float) (mTopPrice + mHeightPrice / 2 + mHeightPrice * Math.abs(tempPrice)
							/ (2 * max_last_between));
				}
				if (isCompare) {
					tempIndex = (float) (indexPoints[i] - indexZS);
					startY_Index = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice * tempIndex * indexHeightScale
							/ (2 * max_last_between_index));
				}
				tempPrice = (float) (mAveragesPrice[i] - mLastClosedPrice);
				if (tempPrice >= 0) {
					startY_average = (float) (mTopPrice + mHeightPrice / 2 - mHeightPrice * Math.abs(tempPrice)
							/ (2 * max_last_between));
				} else {
					startY_average = (float) (mTopPrice + mHeightPrice / 2 + mHeightPrice * Math.abs(tempPrice)
							/ (2 * max_last_between));
				}
				beginDrawLine = true;
			}
			// A bar is drawn for each positive volume. Its color compares the price with the
			// previous minute, or with the last close at i 0; an equal price takes the decrease
			// color.
			if (mVolumes[i] > 0) {
				if (i != 0) {
					if (mTimesPrice[i - 1] < mTimesPrice[i]) {
						mPaintVolume.setColor(colorInc);
					} else {
						mPaintVolume.setColor(colorDec);
					}
				} else {
					if (mTimesPrice[i] > mLastClosedPrice) {
						mPaintVolume.setColor(colorInc);
					} else {
						mPaintVolume.setColor(colorDec);
					}
				}
				// Replacing a non-positive maximum avoids division by zero, and the replacement
				// stays in the inherited field.
				if (mMaxVolume <= 0) {
					mMaxVolume = 1e8d;
				}
				// Example: volume 500, mHeightVolume 90 and mMaxVolume 1000 give a bar 45 pixels
				// tall, spanning the slot from mLeft+i*unitTime to mLeft+(i+1)*unitTime.
				tempHeight = (int) (mVolumes[i] * mHeightVolume / mMaxVolume);
				left = (int) (mLeft + i * unitTime);
				top = (int) (mBottomVolume - tempHeight);
				right = (int) (mLeft + (i + 1) * unitTime);
				r = new Rect(left, top, right, mBottomVolume);
				canvas.drawRect(r, mPaintVolume);
			}
		}
	}

	private void drawLineVerticalAndTimes(Canvas canvas) {
		// The time labels' baseline sits below the price box by two gaps plus one text height.
		int timeY = mBottomTime + gap_timecharacter_bottom_rect * 2 + heightText;
		// VolumeNO lines split the width into VolumeNO+1 equal spans and are drawn through both
		// boxes.
		float spanWidhtTime = (float) mWidthTime / (VolumeNO + 1);
		mPaintCharacter.setColor(colorCharater);
		for (int i = 0; i < VolumeNO; i++) {
			float startsX = mLeft + (i + 1) * spanWidhtTime;
			canvas.drawLine(startsX, mTopTime, startsX, mBottomTime, mPaintDotLine);
			canvas.drawLine(startsX, mTopVolume, startsX, mBottomVolume, mPaintDotLine);
			if (VolumeNO == 10) {
				if (i == 0) {
					// The first label is left-aligned at mLeft, the last ends at or is centred on
					// mRight, and the others are centred on their line.
					canvas.drawText(hktimes[0], mLeft, timeY, mPaintCharacter);
				} else if (4 == i) {
					canvas.drawText(hktimes[3], startsX - widthTimes[3] / 2, timeY, mPaintCharacter);
				} else if (9 == i) {
					canvas.drawText(hktimes[6], mRight - widthTimes[4] / 2, timeY, mPaintCharacter);
				}
			} else {
				if (i == 0) {
					canvas.drawText(times[0], mLeft, timeY, mPaintCharacter);
				} else if (1 == i) {
					canvas.drawText(times[1], startsX - widthTimes[1] / 2, timeY, mPaintCharacter);
				} else if (3 == i) {
					canvas.drawText(times[2], startsX - widthTimes[2] / 2, timeY, mPaintCharacter);
				} else if (5 == i) {
					canvas.drawText(times[3], startsX - widthTimes[3] / 2, timeY, mPaintCharacter);
				} else if (6 == i) {
					canvas.drawText(times[4], mRight - widthTimes[4], timeY, mPaintCharacter);
				}
			}
		}
	}

	private void drawLineHorizontalAndTwoSidesCharacter(Canvas canvas) {
		// 每一个横行间的间隔
		float spanHeightTime = (float) mHeightPrice / 4;
		int paddingWidth = (int) this.paddingWidth;
		int startRightX = mRight + banWidth;
		int startLeftY = mTopPrice + 5;
		mPaintCharacter.setTextSize(textsize_time_kline);
		mPaintCharacter.setColor(colorInc);
		// 画横向线
		int max = LineTimeRowNO - 1;
		// ban is the middle row. With LineTimeRowNO 5, ban is 2: rows 0 and 1 sit above the middle
		// in the increase color, row 2 is at mid-height in the character color, and rows 3 and 4
		// reach the bottom in the decrease color.
		int ban = max / 2;
		for (int i = 0; i <= LineTimeRowNO - 1; i++) {
			if (i < ban) {
				mPaintCharacter.setColor(colorInc);
				canvas.drawLine(mLeft, i * spanHeightTime + mTopPrice, mRight, i * spanHeightTime + mTopPrice,
						mPaintDotLine);
			} else if (i == ban) {
				mPaintCharacter.setColor(colorCharater);
				canvas.drawLine(mLeft, mTopPrice + mHeightPrice / 2, mRight, mTopPrice + mHeightPrice
						/ 2, mPaintDotLine);
			} else {
				mPaintCharacter.setColor(colorDec);
				canvas.drawLine(mLeft, (i - ban) * spanHeightTime + (mTopPrice + mHeightPrice / 2), mRight,
						(i - ban) * spanHeightTime + (mTopPrice + mHeightPrice / 2), mPaintDotLine);
			}

			// The paint color set for the row also colors its labels. Left labels are
			// right-aligned to mLeft - banWidth, right labels start at mRight + banWidth, and both
			// use baseline startLeftY + i*span. The label arrays must hold at least LineTimeRowNO
			// entries.
			if (mLeftVaules[i] != null) {
				mPaintCharacter.getTextBounds(mLeftVaules[i], 0, mLeftVaules[i].length(), rect);
				canvas.drawText(mLeftVaules[i], mLeft - rect.width() - banWidth, startLeftY + i * spanHeightTime,
						mPaintCharacter);
			}
			if (mRightVaules[i] != null) {
				canvas.drawText(mRightVaules[i], startRightX, startLeftY + i * spanHeightTime, mPaintCharacter);
			}
		}

		// 成交量左侧文字信息

		float spanHeightVolume = (float) mHeightVolume / 2;
		mPaintCharacter.setColor(colorCharater);

		// The volume labels are right-aligned against the left edge: entry 0 on the bottom line,
		// entry 1 half a text height below the middle, and entry 2 half a text height below the
		// top.
		if (volumeString[0] != null) {
			mPaintCharacter.getTextBounds(volumeString[0], 0, volumeString[0].length(), rect);
			canvas.drawText(volumeString[0], mLeft - rect.width() - banWidth, mBottomVolume, mPaintCharacter);
		}
		if (volumeString[1] != null) {
			mPaintCharacter.getTextBounds(volumeString[1], 0, volumeString[1].length(), rect);
			canvas.drawText(volumeString[1], mLeft - rect.width() - banWidth, mBottomVolume - spanHeightVolume
					+ heightText / 2, mPaintCharacter);
		}
		if (volumeString[2] != null) {
			mPaintCharacter.getTextBounds(volumeString[2], 0, volumeString[2].length(), rect);
			canvas.drawText(volumeString[2], mLeft - rect.width() - banWidth, mTopVolume + heightText / 2,
					mPaintCharacter);
		}

	}

	public void hidUpperPanel() {
		// The null check skips hiding when the inflated layout supplied no upper_panel.
		if (upperPanel != null) {
			upperPanel.setVisibility(View.GONE);
		}
	}
}
