/*
 * Draws two yield series as lines on an Android view, with dotted grid lines, scale labels on both
 * sides derived from each row's percentage, and start and end time labels. setData stores the two
 * ScoreBean lists, their colours and each list's first index number, then requests a redraw. Every
 * onDraw sets up the paints and calls initData, which uses the width and height saved in onMeasure
 * to compute the yield range and plot bounds. It then draws the grid and labels, both series, the
 * left axis and the time labels, in that order.
 */
package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.daldafen.stock.bean.score.ScoreBean;
import com.daldafen.stock.constant.StockChartConstant;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.DecimalFormat;
import java.util.List;

public class StockScoreChart extends View{

	private Paint mPaintRect = new Paint() ;
	private Paint mPaintCharacter= new Paint();
	private Paint mPaintDotLine = new Paint() ;
	private int mLeft;
	private int mRight;
	private int mTop ;
	private int mBottom ;
	private int mWidth ;
	private int mHeight ;
	private int mGap ;
	private Context mContext;
	public int height;
	public int width;
	private Rect rect = new Rect();
	private Paint mPaint = new Paint();
	private Paint mPaint2 = new Paint();
	/**
	 * chartBeans sets the x spacing and the time labels. chartBeans2 is plotted against it, and it
	 * counts toward the range only when chartBeans is non-empty.
	 */
	private List<ScoreBean> chartBeans;
	private List<ScoreBean> chartBeans2;
	private DecimalFormat df = new DecimalFormat("##0");
	private int textGap = 5;
	private int paddingWidth = 5;
	private int paddingHeight = 5;
	/**
	 * The plot's yield range, recomputed by initData on every draw.
	 */
	private double maxData = 0; 
	private double minData = 0; 
	/**
	 * These are the bases for the left (firstNum2) and right (firstNum) scale labels. setData
	 * replaces each one only when its list is non-empty.
	 */
	private double firstNum2 = 1E06; 
	private double firstNum = 300000.0;
	private int color;
	private int color2;

	public StockScoreChart(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public StockScoreChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public void setData(List<ScoreBean> chartBeans,List<ScoreBean> chartBeans2, int color,int color2) {
		if(!UtilTool.isExtNull(chartBeans)){
			this.firstNum = chartBeans.get(0).getIndexNum();
		}
		if(!UtilTool.isExtNull(chartBeans2)){
			this.firstNum2 = chartBeans2.get(0).getIndexNum();
		}
		this.chartBeans = chartBeans;
		this.chartBeans2 = chartBeans2;
		this.color=color;
		this.color2=color2;
		postInvalidate();
	}
	
	private void initData() {
		maxData = 0; 
		minData = 0; 
		if(!UtilTool.isExtNull(chartBeans)){
			for(int i=0;i<chartBeans.size();i++){
				double x = chartBeans.get(i).getYield();
				if(x>maxData){
					maxData = x;
				}
				if(x<minData){
					minData = x;
				}
			}
			if(!UtilTool.isExtNull(chartBeans2)){
				for(int i=0;i<chartBeans2.size();i++){
					double x = chartBeans2.get(i).getYield();
					if(x>maxData){
						maxData = x;
					}
					if(x<minData){
						minData = x;
					}
				}
			}
		}
		// Both bounds start at zero, so the range always contains zero. When the data has both
		// signs, the smaller side is widened to mirror the larger: for example, max 0.3 and min
		// -0.1 become ±0.3.
		if(maxData>0&&minData<0){
			if(Math.abs(maxData)>=Math.abs(minData)){
				minData=maxData*(-1);
			}else{
				maxData=minData*(-1);
			}
		}else{
			if(maxData<0){
				maxData=0;
			}
			if(minData>0){
				minData=0;
			}
		}
		// An empty or all-zero data set falls back to ±200, so the range used as a divisor later
		// is never zero.
		if(maxData == 0 && minData ==0){
			maxData = 200;
			minData = -200;
		}
		// The left margin fits the wider of these two strings, measured with mPaint. onDraw
		// therefore sets mPaint's text size before it calls initData.
		String m1 = df.format(minData*100);
		String m2 = df.format(maxData*100);
		mPaint.getTextBounds(m1, 0, m1.length(), rect);
		int twidth1 = rect.width();
		mPaint.getTextBounds(m2, 0, m2.length(), rect);
		int twidth2 = rect.width();
		
		int textWidth = twidth1>twidth2?twidth1:twidth2;
		// mGap is the vertical inset: the top and bottom rows, and maxData and minData, sit mGap
		// inside mTop and mBottom.
		mGap = (int) mContext.getResources().getDimension(R.dimen.gap_maxprice_top);
		mLeft = (int) (paddingWidth + textWidth + textGap);
		mRight = width - paddingWidth;
		mTop = 1;
		mBottom = (height - (paddingHeight + textGap));
		
		// 计算边界
		mWidth = mRight - mLeft;
		mHeight = mBottom - mTop;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width and height fields keep the raw spec sizes, and initData and drawTime lay out
		// from them.
		height = MeasureSpec.getSize(heightMeasureSpec);// 控件的高度
		width = MeasureSpec.getSize(widthMeasureSpec);// 控件的宽度
		setMeasuredDimension(width, height);
		textGap = UtilTool.dip2px(mContext, 4);
		paddingWidth = UtilTool.dip2px(mContext, 6);
		paddingHeight = UtilTool.dip2px(mContext, 8);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setAntiAlias(true);
		Resources res = mContext.getResources();
		if(color!=0){
			mPaint.setColor(color);
		}else{
			mPaint.setColor(res.getColor(R.color.ma20));
		}
		mPaint.setTextSize(res.getDimension(R.dimen.textsize_profit));
		mPaint.setStrokeWidth(res.getDimension(R.dimen.size_solid_line));
		
		if(color2!=0){
			mPaint2.setColor(color2);
		}else{
			mPaint2.setColor(res.getColor(R.color.ma10));
		}
		mPaint2.setAntiAlias(true);
		mPaint2.setStrokeWidth(res.getDimension(R.dimen.size_solid_line));
		
		mPaintRect.setStyle(Paint.Style.STROKE);
		mPaintRect.setColor(mContext.getResources().getColor(R.color.rect));
		mPaintRect.setStrokeWidth(mContext.getResources().getDimension(R.dimen.size_solid_line));
		
		// initData must run after the paint setup and before any drawing, because every later step
		// uses the bounds and range it computes.
		initData();
		drawDotLineAndCharacter(canvas,res);
			// An exception while drawing the series is printed and swallowed, so the axis line and
			// time labels are still drawn.
			try {
				drawLine(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		drawRects(canvas);
		drawTime(canvas);
	}

	private void drawDotLineAndCharacter(Canvas canvas, Resources res) {
		// 虚线和字体
		int volumeNo = res.getInteger(R.integer.kline_price_volume_no);
		int rowNo = res.getInteger(R.integer.timing_price_row_no);
		mPaintDotLine.setStyle(Paint.Style.STROKE);
		mPaintDotLine.setColor(res.getColor(R.color.rect));
		mPaintDotLine.setPathEffect(StockChartConstant.dotLineEffect);

		// volumeNo vertical dotted lines split the width into volumeNo + 1 equal columns. The left
		// and right edges get no line here.
		float span = (float)mWidth / (volumeNo + 1);
		for (int i = 1; i <= volumeNo; ++i) {
			float startX_Y = (float)(mLeft + i * span) ;
			
			canvas.drawLine(startX_Y, mTop, startX_Y, mBottom, mPaintDotLine);
		}

		// 画横向虚线和文本文字
		 span = (float) (mHeight - mGap * 2) / (rowNo - 1);

		// Rows span mHeight minus mGap at each end, so row 0 sits at mTop + mGap and the last row
		// at mBottom - mGap.
		String[] rowNum = getOrdinate(rowNo);
		mPaintCharacter.setAntiAlias(true);
		mPaintCharacter.setColor(res.getColor(R.color.flat));// 设置颜色
		mPaintCharacter.setTextSize(res.getDimension(R.dimen.textsize_profit));
		for (int i = 0; i < rowNo; ++i) {
			float startY = mTop + mGap + i * span;
			// Each label is parsed back to a number. Its sign picks the colour, and a zero value
			// draws the row as a solid line.
			double number = getNumber(rowNum[i]);
			if(number > 0){
				mPaintCharacter.setColor(res.getColor(R.color.up));
			}else if(number < 0){
				mPaintCharacter.setColor(res.getColor(R.color.down));
			}else{
				mPaintCharacter.setColor(res.getColor(R.color.flat));
			}
			if(number == 0){
				canvas.drawLine(mLeft , startY, mRight, startY, mPaintRect);
			}else{
				canvas.drawLine(mLeft , startY, mRight, startY, mPaintDotLine);
			}
			
			// 按百分比换算左侧刻度值
			
			double number2 = number / 10000 * firstNum2 + firstNum2;
			
			// For the left label, the row value is read as hundredths of a percent of firstNum2
			// and added to it, then divided by 100. For example, row "200%" with the default 1E06
			// gives 200 / 10000 * 1E06 + 1E06 = 1020000, shown as 10200.
			String str2 = df.format(number2 / 100);
			
			mPaintCharacter.getTextBounds(str2, 0, str2.length(), rect);
			// Row 0 is moved below mTop when half its text height would cross the top edge. The
			// last row sits on mBottom when half its height exceeds mGap. Every other label is
			// centred on its row.
			if(i==0&&rect.height()/2>=startY){
				canvas.drawText(str2, mLeft - rect.width() - 5, mTop + rect.height(), mPaintCharacter);
			}else if(i == rowNo - 1&& rect.height()/2>mGap){
				canvas.drawText(str2, mLeft - rect.width() - 5, mBottom, mPaintCharacter);
			}else{
				canvas.drawText(str2, mLeft - rect.width() - 5, rect.height()/2+startY, mPaintCharacter);
			}
			
			// 按百分比换算右侧刻度值
			
			double number0 = number / 10000 * firstNum + firstNum;
			
			// The right label uses the same conversion with firstNum and is right-aligned 5 px
			// inside mRight.
			String str = df.format(number0 / 100);
			
			mPaintCharacter.getTextBounds(str, 0, str.length(), rect);
			if(i==0&&rect.height()/2>=startY){
				canvas.drawText(str, mRight - rect.width() - 5, mTop + rect.height(), mPaintCharacter);
			}else if(i == rowNo - 1&& rect.height()/2>mGap){
				canvas.drawText(str, mRight - rect.width() - 5, mBottom, mPaintCharacter);
			}else{
				canvas.drawText(str, mRight - rect.width() - 5, rect.height()/2+startY, mPaintCharacter);
			}
		}
	}
	
	/**
	 * Returns 0 for text that UtilTool.isNull rejects. Otherwise it strips the "%" added by
	 * getOrdinate and converts the rest.
	 */
	private double getNumber(String str){
		if(UtilTool.isNull(str)){
			return 0;
		}else{
			return UtilTool.toDouble(str.replace("%", ""));
		}
	}

	/**
	 * 画走势线
	 * @throws Exception 
	 */
	private void drawLine(Canvas canvas) throws Exception {
		if(!UtilTool.isExtNull(chartBeans)){
			ScoreBean scoreBean = chartBeans.get(0);
			int size = chartBeans.size();
			// d is yield per pixel. Subtracting (yield - minData) / d from mBottom - mGap maps
			// minData to mBottom - mGap and maxData to mTop + mGap.
			float d = (float)(maxData -minData) / (mHeight - mGap *2);
			float x = mLeft;
			float y0 = (float)(mBottom - mGap) - (float) ((scoreBean.getYield()-minData)/d);
			float y1=0f;
			String timeStr = scoreBean.getTimeStr();
			String timeStr1="";
			int size2=0;
			if(!UtilTool.isExtNull(chartBeans2)){
				ScoreBean scoreBean2 = chartBeans2.get(0);
				y1 = (float)(mBottom - mGap) - (float) ((scoreBean2.getYield()-minData)/d);
				timeStr1=chartBeans2.get(0).getTimeStr();
				size2=chartBeans2.size();
			}
			int index =0;
			if(size>1){
				// The first list's points are spaced over size - 1 equal steps, so the last point
				// lands on mRight.
				float newX = (float) mWidth / (size-1);
				for (int i= 1; i < size; i++) {
					ScoreBean scoreBean1 = chartBeans.get(i);
					float y =  (float)(mBottom - mGap) - (float) ((scoreBean1.getYield()-minData)/d);
					// 相邻的两个点连线
					canvas.drawLine(x, y0, x + newX, y, mPaint);
					y0 = y;
					
					String timeStr2 = scoreBean1.getTimeStr();
					if(size2>0){
						// The second series advances only while its current time equals the
						// previous first-series time and points remain. Otherwise it draws a flat
						// segment at its last y, so it follows the first series' time axis.
						if(timeStr.equals(timeStr1)&&index<size2-1){
							index++;
							ScoreBean scoreBean3=chartBeans2.get(index);
							timeStr1 = scoreBean3.getTimeStr();
							float y2;
								y2 = (float)(mBottom - mGap) - (float) ((scoreBean3.getYield()-minData)/d);
								canvas.drawLine(x, y1, x + newX, y2, mPaint2);
								y1=y2;
						}else{
							canvas.drawLine(x, y1, x + newX, y1, mPaint2);
						}
					}
					timeStr=timeStr2;

					x += newX;
				}
			}else{
				// A single first-series point is drawn as a 2 dp dot at the right edge. The y1 dot
				// is drawn with mPaint as well.
				canvas.drawCircle(mRight, y0, UtilTool.dip2px(mContext, 2), mPaint);
				if(size2<=1){
					canvas.drawCircle(mRight, y1, UtilTool.dip2px(mContext, 2), mPaint);
				}
				
			}
		}
	}

	private void drawRects(Canvas canvas) {
		// With left and right equal, the stroked rectangle draws as the vertical axis line at
		// mLeft.
		canvas.drawRect(mLeft, mTop ,mLeft, mBottom, mPaintRect);
	}

	/**
	 * 画起止日期
	 * 
	 * @param canvas
	 */
	private void drawTime(Canvas canvas) {
		if(!UtilTool.isExtNull(chartBeans)){
			int size = chartBeans.size();
			mPaintCharacter.setColor(mContext.getResources().getColor(R.color.character));
			String sDate = chartBeans.get(0).getTimeStr();
			// Both times pass through UtilTool.substring with 5 and are drawn with their baseline
			// on the view's bottom edge. The end label is right-aligned to mRight.
			String strtTime = UtilTool.substring(sDate, 5);
			canvas.drawText(strtTime, mLeft, height, mPaintCharacter);
			
			String eDate = chartBeans.get(size-1).getTimeStr();
			String endTime = UtilTool.substring(eDate, 5);
			mPaintCharacter.getTextBounds(endTime, 0, endTime.length(), rect);
			canvas.drawText(endTime, mRight-rect.width(), height, mPaintCharacter);
		}
		
	}

	/**
	 * 获得年月日时间
	 * @param str
	 * @return
	 */
	public String getDate(String str) {
		// A null input becomes empty, and strings over ten characters go through
		// UtilTool.substring with 0 and 10.
		if (str == null) {
			str = "";
		} else if (str.length() > 10) {
			str = UtilTool.substring(str, 0, 10);
		}
		return str;
	}
	/**
	 * 获取纵向坐标
	 * @param volume
	 * @return
	 */
	private String[] getOrdinate(int volume) {
		String[] rowNum = new String[volume];
		// The bottom entry is taken directly from minData, and the rest step down from maxData by
		// (maxData - minData) / (volume - 1). For example, ±200 over five rows gives 200%, 100%,
		// 0%, -100%, -200%.
		rowNum[volume-1] = df.format(minData)+"%";
		double d = (maxData-minData) / (volume - 1);
		for (int i = 0; i < volume - 1; i++) {
			rowNum[i] = df.format(maxData - i * d)+"%";
		}
		return rowNum;
	}

}
