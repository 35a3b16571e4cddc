/*
 * Draws one or two yield lines as percentages on a vertical axis that always contains zero, with a
 * dashed grid, signed axis labels and the last point's time. setData stores both series and
 * colours, then asks for a redraw. onMeasure records the view size and dp paddings. onDraw sets up
 * the paints and calls initData to work out the value range and the plot rectangle. It then draws
 * the grid and labels, the lines, the left border and the time text, in that order. The second
 * series is stepped forward only when its time string matches the first series' current time.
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

/**
 * 收益率图
 */
public class StockScoreChart1 extends View{
	
	private Context mContext;
	
	private Paint mPaintRect = new Paint(); // 矩形画笔
	private Paint mPaintCharacter = new Paint(); // 字体画笔
	private Paint mPaintDotLine = new Paint(); // 虚线画笔
	private Rect rect = new Rect();
	/**
	 * Besides drawing the first line, this paint measures the axis-label widths in initData, so
	 * its text size must be set first.
	 */
	private Paint mPaint;	//第1条线
	private Paint mPaint2;//第2条线
	
	private int mHeight;
	private int mWidth;
	/**
	 * Vertical inset, in pixels, above the top grid row and below the bottom one; data is scaled
	 * into the band between them.
	 */
	private int mGap ;
	private int color;
	private int color2;
	private int mTop;
	private int mBottom;
	private int mLeft;
	private int mRight;
	/**
	 * Full measured size from onMeasure; the plot bounds and the time-label baseline are derived
	 * from it.
	 */
	public  int width;
	public  int height;
	private int textGap = 5;	//最高值和最低值textview和坐标的距离
	private int paddingWidth = 5;
	private int paddingHeight = 5;
	
	/**
	 * Axis range in percent units (yield / 100), recomputed by initData on every draw.
	 */
	private double maxData = 0;	
	private double minData = 0;
	private DecimalFormat df = new DecimalFormat("##0.00");
	private List<ScoreBean> chartBeans,chartBeans2;
	
	public StockScoreChart1(Context context) {
		super(context);
		mContext = context;
		mPaint = new Paint();
		mPaint2 = new Paint();
	}
	
	public StockScoreChart1(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();
		mPaint2 = new Paint();
	}
	
	/**
	 * 显示数据
	 * @param chartBeans 
	 */
	public void setData(List<ScoreBean> chartBeans, List<ScoreBean> chartBeans2, int color, int color2){
		this.chartBeans = chartBeans;
		this.chartBeans2 = chartBeans2;
		this.color = color;
		this.color2 = color2;
		postInvalidate();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		
		// Both limits start at zero, so the computed range always includes the zero line.
		maxData=0;
		minData = 0;
		
		// The second series is scanned only when the first one has data.
		if(!UtilTool.isExtNull(chartBeans)){
			int i = 0;
			double k = 0;
			for( i = 0; i < chartBeans.size(); i ++){
				k = chartBeans.get(i).getYield() / 100.0;
				if(k > maxData){
					maxData = k;
				}
				
				if(k < minData){
					minData = k;
				}
			}
			
			if(!UtilTool.isExtNull(chartBeans2)){
				for( i = 0; i < chartBeans2.size(); i ++){
					k = chartBeans2.get(i).getYield() / 100.0;
					if(k > maxData){
						maxData = k;
					}
					
					if(k < minData){
						minData = k;
					}
				}
			}
		}
		
		
		// A range that crosses zero is made symmetric: max 3.2 and min -1.5 become ±3.2, so zero
		// sits on the middle row.
		if(maxData > 0 && minData < 0){
			if(Math.abs(maxData) >= Math.abs(minData)){
				minData = -1 * maxData;
			}else{
				maxData = -1 * minData;
			}
		}else{
			if(maxData< 0){
				maxData = 0;
			}
			
			if(minData > 0){
				minData = 0;
			}
		}
		
		// With no data, or all yields exactly zero, a default ±5 range is used so the scale step
		// is not zero.
		if(maxData == 0 && minData == 0){
			maxData = 5;
			minData = -5;
		}
				
		// The left margin has to fit the wider of the min and max labels, for example "-12.50%"
		// versus "8.00%".
		String m1 = df.format(minData) + "%";
		String m2 = df.format(maxData) + "%";
		mPaint.getTextBounds(m1, 0, m1.length(), rect);
		int twidth1 = rect.width();	
		mPaint.getTextBounds(m2, 0, m2.length(), rect);
		int twidth2 = rect.width();
		
		int textWidth = Math.max(twidth1, twidth2);
		
		mGap = (int) mContext.getResources().getDimension(R.dimen.gap_maxprice_top);
		// Plot rectangle: the label column plus gaps on the left, padding on the right, and room
		// at the bottom for the time text.
		mLeft = paddingWidth + textWidth + textGap;
		mRight = width - paddingWidth;
		mTop = 1;
		mBottom = height - (paddingHeight + textGap);
		mWidth = mRight - mLeft;
		mHeight = mBottom - mTop;
		
	}
	
	/**
	 * 对图形大小做调整
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width,height);
		// These dp values replace the pixel defaults and are read by initData during the next
		// onDraw.
		textGap = UtilTool.dip2px(mContext, 4);
		paddingWidth = UtilTool.dip2px(mContext, 6);
		paddingHeight = UtilTool.dip2px(mContext, 8);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 绘图方法
	 */
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		mPaint.setAntiAlias(true);
		Resources res = mContext.getResources();
		// The fallback resource colours are chosen by testing color only. color2 is applied
		// whenever color is non-zero.
		if(color != 0){
			mPaint.setColor(color);
		}else{
			mPaint.setColor(res.getColor(R.color.ma20));
		}
		mPaint.setTextSize(res.getDimension(R.dimen.textsize_profit));
		mPaint.setStrokeWidth(res.getDimension(R.dimen.size_solid_line));
		
		if(color != 0){
			mPaint2.setColor(color2);
		}else{
			mPaint2.setColor(res.getColor(R.color.ma10));
		}
		mPaint2.setAntiAlias(true);
		mPaint2.setStrokeWidth(res.getDimension(R.dimen.size_solid_line));
		
		// 设置矩形画笔
		mPaintRect.setStyle(Paint.Style.STROKE);
		mPaintRect.setColor(mContext.getResources().getColor(R.color.rect));
		mPaintRect.setStrokeWidth(mContext.getResources().getDimension(R.dimen.size_solid_line));

		// 初始化数据
		initData();
		// 画虚线网格和Y轴数字
		drawDotLineAndCharacter(canvas,res);
		// 画折线
		try {
			// Exceptions from drawing the lines are caught here so the border and time label are
			// still drawn.
			drawLine(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		drawRects(canvas);
		//画时间
		drawTime(canvas);
	}

	/**
	 * 画虚线和表格上的数字 用于画网格
	 * 
	 * @param canvas
	 */
	private void drawDotLineAndCharacter(Canvas canvas, Resources res) {
		int volumeNo = res.getInteger(R.integer.kline_price_volume_no);		//纵向份数
		int rowNo = res.getInteger(R.integer.timing_price_row_no);			//横向行数
		
		mPaintDotLine.setStyle(Paint.Style.STROKE);
		mPaintDotLine.setColor(res.getColor(R.color.rect));
		mPaintDotLine.setPathEffect(StockChartConstant.dotLineEffect);

		// 画竖向直线
		float span = (float)mWidth / (volumeNo + 1);
		int i = 0;
		float startX,startY;
		for(i = 1;i <=  volumeNo;  i ++){
			startX = mLeft + i * span;
			canvas.drawLine(startX, mTop, startX, mBottom, mPaintDotLine);
		}
		
		// 画横向直线
		span = (float)(mHeight - mGap * 2) / (rowNo -1);
		// rowNo rows are spaced evenly from mTop + mGap down to mBottom - mGap, one for each label
		// from getOrdinate.
		String[] rowNum = getOrdinate(rowNo); // 获取纵坐标数字
		mPaintCharacter.setAntiAlias(true);
		mPaintCharacter.setColor(res.getColor(R.color.flat));
		mPaintCharacter.setTextSize(res.getDimension(R.dimen.textsize_profit));
		
		for(i = 0; i < rowNo; i ++){
			startY = mTop + mGap + i * span;
			
			// The label colour comes from the sign of the value parsed back out of the label text.
			double number = getNumber(rowNum[i]);
			if(number > 0){
				mPaintCharacter.setColor(res.getColor(R.color.up));
			}else if(number < 0){
				mPaintCharacter.setColor(res.getColor(R.color.down));
			}else{
				mPaintCharacter.setColor(res.getColor(R.color.flat));
			}
			
			// The zero row is drawn solid with the border paint, and every other row is dashed.
			if(number == 0){
				canvas.drawLine(mLeft, startY, mRight, startY, mPaintRect);
			}else{
				canvas.drawLine(mLeft, startY, mRight, startY, mPaintDotLine);
			}
			
			// 防止首尾行Y轴的值超出图形
			mPaintCharacter.getTextBounds(rowNum[i], 0, rowNum[i].length(), rect);
			// If a vertically centred top label would cross the view's top edge, it is top-aligned
			// instead.
			if(i == 0 && rect.height() / 2 >= startY){
				// 第一行超出
				canvas.drawText(rowNum[i], mLeft - rect.width() - 5, mTop + rect.height(), mPaintCharacter);
			}else{
				// If half the text height is larger than mGap, the bottom label is placed on
				// mBottom so it does not overlap the time text.
				if(i == rowNo - 1 && rect.height() / 2 > mGap){
					// 最后一行超出
					canvas.drawText(rowNum[i], mLeft - rect.width() - 5, mBottom, mPaintCharacter);
				}else{
					// 其他行居中
					canvas.drawText(rowNum[i], mLeft - rect.width() - 5, rect.height() / 2
							+ startY, mPaintCharacter);
				}
			}
		}
		
	}

	/**
	 * Removes the "%" sign before parsing; an empty label counts as 0.
	 */
	private double getNumber(String str){
		if(UtilTool.isNull(str)){
			return 0;
		}
		
		str = str.replace("%", "");
		
		return UtilTool.toDouble(str);
	}
	
	/**
	 * 画折线
	 * 
	 * @param canvas
	 * @throws Exception
	 */
	private void drawLine(Canvas canvas) throws Exception {
		if (UtilTool.isExtNull(chartBeans)) {
			return;
		}
		
		ScoreBean score = chartBeans.get(0);
		int size = chartBeans.size();
		
		float x = mLeft;	
		// Value per pixel. With a ±5 range and a 200 px band, d = 0.05, so a yield of 0 lands 100
		// px above mBottom - mGap.
		float d= (float)(maxData - minData) / (mHeight - mGap * 2);
		float y = (mBottom-mGap)-(float)((score.getYield() / 100.0 - minData)/d);
		
		float y_2 = 0;
		String timeStr2 = "";
		int size2 = 0;
		// y_2 and timeStr2 start at the second series' first point; when it is empty, size2 stays
		// 0 and that series is not drawn.
		if(!UtilTool.isExtNull(chartBeans2)){
			y_2 = (mBottom-mGap)-(float)((chartBeans2.get(0).getYield() / 100.0 - minData)/d);
			timeStr2 = chartBeans2.get(0).getTimeStr();
			size2 = chartBeans2.size();
		}
		
		String timeStr = score.getTimeStr();
		
		int point = 0, point_2 = 0;
		if(size > 1){
			// 多个节点画折线
			float xbe = (float)mWidth / (size - 1);
			float  y2;
			
			for(int i = 1; i < size; i ++){
				y2 = (mBottom-mGap)-(float)((chartBeans.get(i).getYield() / 100.0 - minData)/d);
				canvas.drawLine(x, y, x + xbe, y2, mPaint);
				y = y2;
				
				// The second line advances one point only when the first line's current time
				// equals its own current time. Otherwise it draws a flat segment at its last
				// height, and once it runs out it stays flat.
				if(size2 > 0 ){
					// 第2条线按时间对齐，时间不匹配时画水平线
					if(timeStr.equals(timeStr2) && point_2 < size2 - 1){
						point_2 ++;
						ScoreBean score2 = chartBeans2.get(point_2);
						timeStr2 = score2.getTimeStr();
						y2 = (mBottom-mGap)-(float)((score2.getYield() / 100.0 - minData)/d);
						canvas.drawLine(x, y_2, x + xbe, y2, mPaint2);
						y_2 = y2;
					}else{
						canvas.drawLine(x, y_2, x + xbe, y_2, mPaint2);
					}
				}
				
				// point follows i, so timeStr always holds the time of the point just reached.
				point++;
				timeStr = chartBeans.get(point).getTimeStr();
				
				x += xbe;
			}	
		}else{
			// 只有一个节点画点
			canvas.drawCircle(mRight, y, UtilTool.dip2px(mContext, 2), mPaint);
			
			// The second circle is drawn with the first line's paint, at y_2.
			if(size2 <= 1){
				canvas.drawCircle(mRight, y_2, UtilTool.dip2px(mContext, 2), mPaint);
			}
		}
	}

	/**
	 * 画矩形
	 * 
	 * @param canvas
	 */
	private void drawRects(Canvas canvas) {
		// 画左侧框
		canvas.drawRect(mLeft, mTop, mLeft, mBottom, mPaintRect);
	}

	/**
	 * 画坐标轴的时间(X轴)
	 * 
	 * @param canvas
	 */
	private void drawTime(Canvas canvas) {

		if(!UtilTool.isExtNull(chartBeans)){
			int size = chartBeans.size();
			mPaintCharacter.setColor(mContext.getResources().getColor(R.color.character));
			// The last point's time, with its first five characters dropped, is right-aligned to
			// the plot and sits on the view's bottom edge.
			String endTime = UtilTool.substring(chartBeans.get(size - 1).getTimeStr(), 5);
			mPaintCharacter.getTextBounds(endTime, 0, endTime.length(), rect);
			// end time
			canvas.drawText(endTime, mRight - rect.width(), height, mPaintCharacter);
		}
	}

	/**
	 * 获取Y轴数字
	 * 
	 * @param row
	 * @return
	 */
	private String[] getOrdinate(int row) {
		// Labels run from max down to min in equal steps: ±5 with 5 rows gives 5.00%, 2.50%,
		// 0.00%, -2.50%, -5.00%. The last label is taken directly from minData.
		String[] rowNum = new String[row];
		
		rowNum[row - 1] = df.format(minData) + "%";
		double diff0 = (maxData - minData) / (row -1);
		for(int i = 0; i < row - 1; i ++){
			rowNum[i] = df.format(maxData - i * diff0) + "%";
		}

		return rowNum;
	}
	
	/**
	 * Shortens the string to its first 10 characters and turns null into an empty string.
	 */
	public String getDate(String date){
		if(date == null){
			date = "";
		}else if(date.length() > 10){
			date = UtilTool.substring(date, 0, 10);
		}
		
		return date;
	}
	
}
