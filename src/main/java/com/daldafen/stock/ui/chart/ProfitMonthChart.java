/*
 * Draws a monthly bar chart of yields as a custom view. setData stores a list of ProfitMonthBean,
 * or fetches one by account through CombInfoDao, and then calls postInvalidate. Each onDraw runs
 * initData, drawDotLineAndCharacter and drawLine in that order. initData turns the yields, divided
 * by 100, into a min/max range that depends on the chart type, and lays out the plot rectangle
 * from the measured width and height. The grid, the axis labels from getOrdinate and the bars all
 * read that shared range and rectangle, which only exist once onMeasure has set width and height.
 */
package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.trade.ProfitMonthBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.constant.StockChartConstant;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 盈亏月图
 */
public class ProfitMonthChart extends View {
	// 右矩形左边点，上边点，右边点，底下点，
	private int mLeft, mTop, mRight, mBottom;
	// 矩形宽度，高度，
	private int mWidth, mHeight;
	// 矩形和表格上下的距离
	private int mGap;
	/**
	 * Measured size in pixels, written by onMeasure and read by initData to place the right and
	 * bottom edges of the plot.
	 */
	public int width;
	public int height;
	private Paint mPaintRect = new Paint(), mPaintCharacter = new Paint(),
			mPaintDotLine = new Paint();

	/**
	 * Scratch bounds reused by every getTextBounds call; each call overwrites it, so its size must
	 * be read right after measuring.
	 */
	private Rect rect = new Rect();
	private Context mContext;
	/**
	 * mPaint fills bars for values above zero and also measures the axis labels in initData;
	 * mDownPaint fills every other bar.
	 */
	private Paint mPaint = null, mDownPaint = new Paint();

	/** 画第二条线的画笔 */
	private Paint mPaint2 = null;
	/** 股票数据 */
	private List<ProfitMonthBean> ProfitMonthBeans;
	/**
	 * Two decimals for percentage and value labels; df2 rounds to whole numbers for type 3.
	 */
	private DecimalFormat df = new DecimalFormat("##0.00");
	private DecimalFormat df2 = new DecimalFormat("##0");
	private int textGap = 5;
	// 图与图的 左右和topbase间隙
	private int paddingWidth = 5;
	// 图与图的 上下间隙
	private int paddingHeight = 5;
	/** 股票数据中最大值 */
	private double maxData = 0;
	/** 股票数据中最小值 */
	private double minData = 0;
	/**
	 * When true, setData builds mPaint2 in the profit_other colour.
	 */
	private boolean drawTwo = false;
	// 默认画盈亏图
	private int type = 0;

	/**
	 * Only set by setData(long) and passed to the DAO in getMyProfit.
	 */
	private long accountId;

	public ProfitMonthChart(Context context) {
		super(context);
		mContext = context;
		mPaint = new Paint();
	}

	public ProfitMonthChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setData(List<ProfitMonthBean> list) {
		this.ProfitMonthBeans = list;
		// postInvalidate may be called off the UI thread; the range and layout are recomputed on
		// the next onDraw.
		postInvalidate();
	}

	/**
	 * 设置数据，按盈亏图绘制
	 * 
	 * @param list
	 * @param twoLineShow
	 */
	public void setData(List<ProfitMonthBean> list, boolean twoLineShow) {
		this.ProfitMonthBeans = list;
		this.drawTwo = twoLineShow;
		// This overload always switches to the profit chart type, while the three-argument version
		// takes the type from the caller.
		type = ChartType.Chart_Profit;
		if (drawTwo) {
			mPaint2 = new Paint();
			mPaint2.setAntiAlias(true);
			mPaint2.setColor(mContext.getResources().getColor(
					R.color.profit_other));
		}
		postInvalidate();
	}

	/**
	 * 设置数据和图类型
	 * 
	 * @param list
	 * @param twoLineShow
	 * @param type
	 */
	public void setData(List<ProfitMonthBean> list, boolean twoLineShow, int type) {
		this.ProfitMonthBeans = list;
		this.drawTwo = twoLineShow;
		this.type = type;
		if (drawTwo) {
			mPaint2 = new Paint();
			mPaint2.setAntiAlias(true);
			mPaint2.setColor(mContext.getResources().getColor(
					R.color.profit_other));
		}
		postInvalidate();
	}

	/**
	 * 根据账户加载数据
	 * 
	 * @param accountId
	 */
	public void setData(long accountId) {
		// An id of 0 is ignored and the current data stays; any other id starts an asynchronous
		// fetch that replaces the list when it returns.
		if (accountId != 0) {
			drawTwo = false;
			this.accountId = accountId;
			if (drawTwo) {
				mPaint2 = new Paint();
				mPaint2.setAntiAlias(true);
				mPaint2.setColor(mContext.getResources().getColor(
						R.color.profit_other));
			}
			getMyProfit();
		}
	}

	private void initData() {
		// The range is reset on each draw and starts at 0, so zero stays inside it; for
		// Chart_Money minData instead starts at 10000000 so the smallest yield becomes the
		// minimum.
		maxData = 0;
		minData = 0;
		if (!UtilTool.isExtNull(ProfitMonthBeans)) {
			if (type == ChartType.Chart_Money) {
				minData = 10000000;
			}
			for (int i = 0; i < ProfitMonthBeans.size(); i++) {
				// Yields are stored scaled by 100; for example 350 becomes 3.5.
				double y = ProfitMonthBeans.get(i).getYield() / 100.0;
				if (y > maxData) {
					maxData = y;
				}
				if (y < minData) {
					minData = y;
				}
				if (drawTwo) {
					y = ProfitMonthBeans.get(i).getYield() / 100.0;
					if (y > maxData) {
						maxData = y;
					}
					if (y < minData) {
						minData = y;
					}
				}
			}
		} else {
			// With no data, Chart_Money gets a flat range at 100000, which the type cases below
			// then widen.
			if (type == ChartType.Chart_Money) {
				maxData = 100000;
				minData = 100000;
			}
		}
		String m1 = "", m2 = "";
		double tongdao=0, nums = 0;
		switch (type) {
		case 0:// 盈亏图
			// Makes the profit range symmetric around zero: yields 3.5 and -1.2 give max 3.5 and
			// min -3.5, so the zero line sits on the middle row.
			if(Math.abs(maxData) >= Math.abs(minData)){
				minData = maxData*-1;
			}else{
				maxData = minData*-1;
			}
			// An all-zero list would otherwise leave a zero range, and drawLine divides by that
			// range to map values to pixels.
			if (maxData == 0 && minData == 0) {
				maxData = 5;
				minData = -5;
			}
			m1 = df.format(minData) + "%";
			m2 = df.format(maxData) + "%";
			break;
		case 1:// 盈亏率图
			if (maxData == 0 && minData == 0) {
				maxData = 10;
			}
			m1 = df.format(minData) + "%";
			m2 = df.format(maxData) + "%";
			break;
		// 总市值图
		case 2:
			// Widens a flat range upward; minData only drops when it stays at or above zero
			// afterwards.
			if (maxData == minData) {
				maxData += 10;
				if(minData >=10) minData -= 10;
			}
			m1 = df.format(minData);
			m2 = df.format(maxData);
			break;
		case 3:// 投资资金图
			// 把最大值补齐到能被4整除的范围
			tongdao = (int) ((maxData - minData) % 4);
			nums = tongdao>0?4-tongdao:0;
			if(nums > 0){
				maxData = maxData + 4 - tongdao;
			}else if(maxData == minData){
				maxData+=8;
			}
			m1 = df2.format(minData);
			// Only widens the text measured for the left margin; the drawn labels come from
			// getOrdinate.
			if(m1.length() == 1){
				m1 = m1+"0";
			}
			m2 = df2.format(maxData);
			break;
		}
		// The left margin fits the wider of the min and max labels, measured with mPaint, whose
		// text size onDraw sets just before calling initData.
		mPaint.getTextBounds(m1, 0, m1.length(), rect);
		int twidth1 = rect.width();
		mPaint.getTextBounds(m2, 0, m2.length(), rect);
		int twidth2 = rect.width();
		int textWidth = Math.max(twidth1, twidth2);
		mGap = (int) mContext.getResources().getDimension(
				R.dimen.gap_maxprice_top);
		mLeft = paddingWidth + textWidth + textGap;
		mRight = width - paddingWidth;
		mTop = 1;
		// Example: height 300, paddingHeight 16 and textGap 8 give mBottom 276 and mHeight 275,
		// leaving room below the plot for month labels.
		mBottom = height - (paddingHeight + textGap);

		mWidth = mRight - mLeft;
		mHeight = mBottom - mTop;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes as given, whatever the mode; the paddings below are converted from
		// dp here, so they keep their field defaults until the first measure pass.
		height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);

		textGap = UtilTool.dip2px(mContext, 4);
		paddingWidth = UtilTool.dip2px(mContext, 6);
		paddingHeight = UtilTool.dip2px(mContext, 8);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Text size must be set before initData, because the label widths it measures decide
		// mLeft.
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mContext.getResources().getDimension(
				R.dimen.textsize_profit));
		mPaint.setStrokeWidth(mContext.getResources().getDimension(
				R.dimen.size_solid_line));
		// 初始化数据
		initData();
		mPaint.setColor(mContext.getResources().getColor(R.color.up));
		mDownPaint.setAntiAlias(true);
		mDownPaint.setTextSize(mContext.getResources().getDimension(
				R.dimen.textsize_profit));
		mDownPaint.setStrokeWidth(mContext.getResources().getDimension(
				R.dimen.size_solid_line)); // 设置画笔的宽度
		mDownPaint.setColor(mContext.getResources().getColor(R.color.down)); // 设置画笔的颜色

		drawDotLineAndCharacter(canvas);

		drawLine(canvas);
	}

	/**
	 * 网格和刻度
	 * 
	 * @param canvas
	 */
	private void drawDotLineAndCharacter(Canvas canvas) {
		int volumeNo = mContext.getResources().getInteger(
				R.integer.kline_price_volume_no);
		int rowNo = mContext.getResources().getInteger(
				R.integer.timing_price_row_no);
		// 画纵线
		mPaintDotLine.setStyle(Paint.Style.STROKE);
		mPaintDotLine.setColor(mContext.getResources().getColor(R.color.rect));
		mPaintDotLine.setPathEffect(StockChartConstant.dotLineEffect);

		// volumeNo inner vertical lines split the width into volumeNo+1 equal columns; the left
		// and right edges get no line.
		float span = (float) mWidth / (volumeNo + 1);
		int i, x;

		for (i = 1; i <= volumeNo; i++) {
			float startX = mLeft + span * i;
			float stopX = startX;
			float startY = mTop;
			float stopY = mBottom;
			canvas.drawLine(startX, startY, stopX, stopY, mPaintDotLine);
		}

		// Rows run from mTop+mGap to mBottom-mGap, the same band drawLine maps maxData and minData
		// onto, so labels line up with the bars.
		span = (float) (mHeight - mGap * 2) / (rowNo - 1);

		String[] rowNum = getOrdinate(rowNo);

		// x is the middle row; on the profit chart rows above it take the up colour, rows below it
		// the down colour, and it holds the zero label.
		x = (rowNo - 1) / 2;
		mPaintCharacter.setAntiAlias(true);
		mPaintCharacter.setColor(mContext.getResources().getColor(R.color.flat));
		mPaintCharacter.setTextSize(mContext.getResources().getDimension(
				R.dimen.textsize_profit));
		for (i = 0; i < rowNo; i++) {
			float startX = mLeft;
			float stopX = mRight;
			float startY = mTop + mGap + span * i;
			float stopY = startY;
			if (type == ChartType.Chart_Profit) {
				if (i < x) {
					mPaintCharacter.setColor(mContext.getResources().getColor(
							R.color.up));
				} else if (i > x) {
					mPaintCharacter.setColor(mContext.getResources().getColor(
							R.color.down));
				} else {
					mPaintCharacter.setColor(mContext.getResources().getColor(
							R.color.flat));
				}
			} else if (type == ChartType.Chart_Money) {
				double tempNum = Double.parseDouble(rowNum[i]);
				if(tempNum > 100000){
					mPaintCharacter.setColor(mContext.getResources().getColor(
							R.color.up));
				}else if(tempNum < 100000){
					mPaintCharacter.setColor(mContext.getResources().getColor(
							R.color.down));
				}else{
					mPaintCharacter.setColor(mContext.getResources().getColor(
							R.color.flat));
				}
			}
			canvas.drawLine(startX, startY, stopX, stopY, mPaintDotLine);
			mPaintCharacter.getTextBounds(rowNum[i], 0, rowNum[i].length(),
					rect);
			// 对第一个行话作特殊处理，保证不被第一条线覆盖
			if (i == 0 && rect.height() / 2 >= startY) {
				canvas.drawText(rowNum[i], mLeft - rect.width() - 5, mTop
						+ rect.height(), mPaintCharacter);
			} else if (i == rowNo - 1 && rect.height() / 2 > mGap) {
				canvas.drawText(rowNum[i], mLeft - rect.width() - 5, mBottom,
						mPaintCharacter);
			} else
				canvas.drawText(rowNum[i], mLeft - rect.width() - 5, rect
						.height() / 2 + startY, mPaintCharacter);

		}
	}

	/**
	 * 绘制第一条线
	 * 
	 * @param canvas
	 */
	private void drawLine(Canvas canvas) {
		if (!UtilTool.isExtNull(ProfitMonthBeans)) {
			int size = ProfitMonthBeans.size();
			// d is value units per pixel over the labelled band; a range of -3.5 to 3.5 over 140
			// pixels gives 0.05 per pixel.
			float d = (float) (maxData - minData) / (mHeight - mGap * 2);
			// The width is split into 12 slots; each bar is half a slot wide and starts a quarter
			// slot in, so it is centred in its slot.
			float xbe = (float) mWidth / 12;
			float x = mLeft + xbe / 4;
			float y = 0;
			// The baseline is the zero level, or the nearest range edge when zero lies outside it.
			float base = (float) (mBottom - mGap)
					- (float) ((Math.max(minData, Math.min(0, maxData)) - minData) / d);
			mPaintCharacter.setColor(mContext.getResources()
					.getColor(R.color.black));
			// Iterates from the end of the list, so the last element is drawn in the leftmost
			// slot.
			for (int i = size - 1; i >= 0; i--) {
				String time = ProfitMonthBeans.get(i).getMonth();
				// The label is the text after index 4 of getMonth parsed as an integer, so a tail
				// of "03" shows as 3月; strings shorter than 4 characters make substring throw.
				time = UtilTool.toInteger(time.substring(4)) +"月";
				mPaintCharacter.getTextBounds(time, 0, time.length(), rect);
				double realData = ProfitMonthBeans.get(i).getYield()/100.0;
				// Same mapping as the grid: minData lands on mBottom-mGap and maxData on
				// mTop+mGap.
				y = (float) (mBottom - mGap) - (float) ((realData - minData) / d);
				if(realData > 0){
					// Bars run from the value's y to base, which acts as the baseline.
					// Positive values use the up colour.
					canvas.drawRect(x, y, x+ xbe / 2, base, mPaint);
				}else{
					canvas.drawRect(x, y, x+ xbe / 2, base, mDownPaint);
				}
				// Centres the month label horizontally under the bar, on the baseline.
				canvas.drawText(time, (xbe/2 - rect.width())/2+x-2, base
						+ rect.height() / 2, mPaintCharacter);
				x += xbe;
			}
		}
		mPaintRect.setStyle(Paint.Style.STROKE);
		mPaintRect.setColor(mContext.getResources().getColor(R.color.rect));
		mPaintRect.setStrokeWidth(mContext.getResources().getDimension(
				R.dimen.size_solid_line));
		canvas.drawRect(mLeft, mTop, mLeft, mBottom, mPaintRect);
	}

	/**
	 * 获取刻度
	 * 
	 * @param rowNo
	 * @return
	 */
	private String[] getOrdinate(int rowNo) {
		// Labels run top to bottom, from maxData down to minData.
		String[] rowNum = new String[rowNo];
		int middle = (rowNo - 1) / 2;
		switch (type) {
		case 0:// 盈亏图
			rowNum[middle] = "0%";
			for (int i = 0; i < middle; i++) {
				// Each half is scaled from the middle row: rowNo 5 and max 3.5 give 3.50%, 1.75%,
				// 0%, -1.75%, -3.50%.
				rowNum[i] = df.format((maxData / middle) * (middle - i)) + "%";
				rowNum[rowNo - i - 1] = df
						.format((minData / middle) * (middle - i))
						+ "%";
			}
			break;
		case 1:// 盈亏率图
			rowNum[rowNo - 1] = df.format(minData) + "%";
			// The other types step evenly; a range of 0 to 10 over 5 rows gives a step of 2.5.
			double jump = (double) (maxData - minData) / (rowNo - 1);
			for (int i = 0; i < rowNo - 1; i++) {
				rowNum[i] = df.format(maxData - i * jump) + "%";
			}
			break;
		case 2:// 市值
			rowNum[rowNo - 1] = df.format(minData);
			double jump2 = (double) (maxData - minData) / (rowNo - 1);
			for (int i = 0; i < rowNo - 1; i++) {
				rowNum[i] = df.format(maxData - i * jump2);
			}
			break;
		case 3:// 投资资金
			rowNum[rowNo - 1] = df2.format(minData);
			double jump3 = (double) (maxData - minData) / (rowNo - 1);
			for (int i = 0; i < rowNo - 1; i++) {
				rowNum[i] = df2.format(maxData - i * jump3);
			}
			break;
		}
		return rowNum;
	}

	/**
	 * 获取日期：截取前10位
	 * 
	 * @param date
	 * @return
	 */
	public String getDate(String date) {
		// Returns at most the first 10 characters, and an empty string for null.
		if (date == null)
			return "";
		else
			return date.length() > 10 ? UtilTool.substring(date, 0, 10) : date;
	}

	public void getMyProfit() {
		// The result arrives through the listener; onSucc replaces the list and requests a redraw,
		// while type and drawTwo keep their current values.
		CombInfoDao combInfoDao = new CombInfoImpl(mContext);
		combInfoDao.getCombMonthProf(accountId, new ResultListener<List<ProfitMonthBean>>() {

			@Override
			public void onSucc(List<ProfitMonthBean> result) {
				// The result is copied into a new list before redrawing; empty or null results
				// leave the list empty.
				ProfitMonthBeans = new ArrayList<ProfitMonthBean>();
				if (!UtilTool.isExtNull(result)) {
					ProfitMonthBeans.addAll(result);
				}
				postInvalidate();
			}

			@Override
			public void onRequestEnd() {
				
			}

		});
	}
}
