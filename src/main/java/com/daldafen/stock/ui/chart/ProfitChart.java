/*
 * Draws a line chart of ProfitChartBean yields, with a dotted grid, coloured axis labels and the
 * first and last dates. Data arrives either directly through the list setData overloads or,
 * through setData(long), from TradeDao.getProfitDay in windows of size days passed through an
 * MFrameTask listener. Each onDraw reruns initData to rebuild the value range and plot rectangle
 * from width and height as stored by onMeasure, then draws the grid, the line and the dates in
 * that order. Fetched windows are cached in map under "model"+index; toSmall and toBig move index,
 * and mapData rebuilds the drawn list from that cache.
 */
package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.trade.ProfitChartBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.constant.StockChartConstant;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfitChart extends View {
	public int			height;																		// 控件显示的高度
	public int			width;																		// 控件显示的宽度
	private Paint		mPaintRect			= new Paint();											// 用于画矩形的画笔
	private Paint		mPaintCharacter		= new Paint();											// 用于写文字的画笔
	private Paint		mPaintDotLine		= new Paint();											// 用于点线的画笔

	private Rect		rect				= new Rect();											// 用于获取文字边界的对象
	private Paint		mPaint				= null;
	private Paint		mPaint2				= null;

	private DecimalFormat	df					= new DecimalFormat("##0.00");		// 金额保留两位小数
	private DecimalFormat	df2					= new DecimalFormat("##0");
	private Context		mContext;

	private int			mTop;																			// 绘制矩形的上边
	private int			mBottom;																		// 绘制矩形的下边
	private int			mLeft;																			// 绘制矩形的左边
	private int			mRight;																		// 绘制矩形的右边
	private int			mWidth;																		// 绘制矩形的宽度
	private int			mHeight;																		// 绘制矩形的高度
	private int			mGap;																			// 处理亏盈对不齐的问题

	private int			textGap				= 5;													// 刻度线与文字的间距
	private int			paddingWidth		= 5;
	private int			paddingHeight		= 5;

	private double		maxData				= 0;														// 最大值
	private double		minData				= 0;														// 最小值

	/**
	 * The drawn series, oldest first; fetched windows are inserted at position 0, so earlier dates
	 * always go to the front.
	 */
	private List<ProfitChartBean>	profitChartBeans;

	private TradeDao					tradeDao;
	private ProfitCharListener			listener;															//回调


	/**
	 * Cache of fetched windows keyed "model0", "model1" and so on, where a higher number is an
	 * older window; mapData reads only from here.
	 */
	private Map<String, List<ProfitChartBean>>	map=new HashMap<String, List<ProfitChartBean>>();
	/**
	 * When true, a second series is drawn with mPaint2, which is created only when a setData call
	 * passes true.
	 */
	private boolean 					drawTwo = false;
	private int type=0;//图形类型
	
	/**
	 * Begin date of the last requested window; toSmall uses it as the end date of the next older
	 * window.
	 */
	private String  startDate = "";
	/**
	 * Stays -1 until a fetch returns an empty list; from then on toSmall refuses to go past this
	 * index.
	 */
	private int finishIndex=-1;
	
	private int  					index = 0;//点击索引
	private int  					count=4;//请求次数
	private int  					size = 30;//请求天数
	private long 					accountId;
	
	/**
	 * 回调
	 */
	public interface ProfitCharListener{
		/**
		 * 完成回调
		 */
		void requestEnd(int index,boolean end);
	}
	
	
	public void setListener(ProfitCharListener listener) {
		this.listener = listener;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public ProfitChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;		
		// mPaint measures label widths in initData and draws the main series; onDraw sets its size
		// and colour before initData runs.
		mPaint = new Paint();
	}

	public ProfitChart(Context context) {
		super(context);
		mContext = context;
		mPaint = new Paint();
	}

	public void setData(List<ProfitChartBean> data) {
		this.profitChartBeans = data;
		postInvalidate();
	}

	/**
	 * Unlike the one-argument overload, this always switches type to ChartType.Chart_Profit.
	 */
	public void setData(List<ProfitChartBean> data, boolean draw) {
		this.profitChartBeans = data;
		this.drawTwo = draw;
		this.type=ChartType.Chart_Profit;
		if (drawTwo) {
			mPaint2 = new Paint();
			mPaint2.setAntiAlias(true);
			mPaint2.setColor(mContext.getResources().getColor(R.color.profit_other));
		}
		postInvalidate();
	}
	/**
	 * 设置数据
	 * @param data
	 * @param draw
	 * @param type
	 */
	public void setData(List<ProfitChartBean> data, boolean draw,int type) {
		this.profitChartBeans = data;
		this.drawTwo = draw;
		this.type=type;
		if (drawTwo) {
			mPaint2 = new Paint();
			mPaint2.setAntiAlias(true);
			mPaint2.setColor(mContext.getResources().getColor(R.color.profit_other));
		}
		postInvalidate();
	}
	
	/**
	 * An account id of 0 is ignored; any other id starts a DAO load for the newest window instead
	 * of taking a list.
	 */
	public void setData(long accountId) {
		if(accountId!=0){
			this.drawTwo = false;
			this.accountId=accountId;
			if (drawTwo) {
				mPaint2 = new Paint();
				mPaint2.setAntiAlias(true);
				mPaint2.setColor(mContext.getResources().getColor(R.color.profit_other));
			}
			initProfitData();
		}
		
	}

	/**
	 * Compute data range
	 */
	private void initData() {
		// Both bounds start at 0, so for chart types other than Chart_Money the range always
		// includes zero: yields of 1.5 and 3.2 give 0 to 3.2, not 1.5 to 3.2.
		maxData = 0;
		minData = 0;
		if (!UtilTool.isExtNull(profitChartBeans)) {			
			// For Chart_Money the minimum starts very high, so the lowest value becomes the floor
			// instead of zero.
			if(type==ChartType.Chart_Money){
				minData=10000000;
			}
			for (int i = 0; i < profitChartBeans.size(); i++) {
				// Yields are stored scaled by 100, so a stored 250 is plotted as 2.50.
				double tmp = profitChartBeans.get(i).getYield() / 100.0;
				if (tmp > maxData)
					maxData = tmp;
				if (tmp < minData)
					minData = tmp;
				if (drawTwo) {
					tmp = profitChartBeans.get(i).getYield() / 100.0;
					if (tmp > maxData)
						maxData = tmp;
					if (tmp < minData)
						minData = tmp;
				}
			}
		}else 
		if(type==ChartType.Chart_Money){
			maxData=100000;
			minData=100000;
		}

		// 确保值在中间 maxData=minData=0时也要显示虚线
		String m1 = "";
		String m2 = "";
		// type 0 mirrors the range about zero: max 3.2 and min -1.5 become ±3.2, which keeps the
		// zero row exactly in the middle of the grid.
		switch (type) {
		case 0:
			if (Math.abs(maxData) >= Math.abs(minData))
				minData = -1 * maxData;
			else
				maxData = -1 * minData;
			if (maxData == 0 && minData == 0){
				maxData=5;
				minData=-5;
			}
			m1 = df.format(minData) + "%";
			m2 = df.format(maxData) + "%";
			break;
		case 1:
			if (maxData == 0 && minData == 0)
				maxData = 10;
			m1 = df.format(minData) + "%";
			m2 = df.format(maxData) + "%";
			break;
		// type 2 widens a flat range so the scale cannot be zero: 50 and 50 become 40 and 60,
		// while 5 and 5 become 5 and 15 because the floor is lowered only when it stays at 10 or
		// more.
		case 2:		
			if (maxData == minData) {
				maxData += 10;
				if (minData >= 10) {
					minData -= 10;
				}
			}
			m1 = df.format(minData);
			m2 = df.format(maxData);
			break;
		case 3:
			// Rounds the span up to a multiple of 4: max 107 and min 100 give a span of 7,
			// remainder 3, so max becomes 108; an exactly flat range gets 8 added.
			int x = (int) ( (maxData - minData ) % 4 );
			if (x > 0) {
				maxData += 4 - x;
			} else {
				if (maxData == minData) {
					maxData += 8;
				}
			}
			m1 = df2.format(minData);
			// A one-character floor label is lengthened before measuring so the left margin is not
			// too narrow.
			if (m1.length() == 1) {
				m1 = m1 + "0";
			}
			m2 = df2.format(maxData);
			break;
		}
		
		// The wider of the lowest and highest labels sets mLeft, so every axis label fits left of
		// the plot.
		mPaint.getTextBounds(m1, 0, m1.length(), rect);
		int twidth1 = rect.width();
		mPaint.getTextBounds(m2, 0, m2.length(), rect);
		int twidth2 = rect.width();
		int textWidth = Math.max(twidth1, twidth2);
		
		// mGap insets the top and bottom grid rows from mTop and mBottom; drawLine uses the same
		// inset, so lines and labels stay aligned.
		mGap=(int) mContext.getResources().getDimension(R.dimen.gap_maxprice_top);
		mLeft = paddingWidth + textWidth + textGap;
		mRight = width - (paddingWidth);
		mTop = 1;
		mBottom = height - (paddingHeight + textGap);

		mWidth = mRight - mLeft;
		mHeight = mBottom - mTop;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = MeasureSpec.getSize(heightMeasureSpec - 10);
		width = MeasureSpec.getSize(widthMeasureSpec - 10);
		setMeasuredDimension(width, height);
		textGap = UtilTool.dip2px(mContext, 4);
		paddingWidth = UtilTool.dip2px(mContext, 6);
		paddingHeight = UtilTool.dip2px(mContext, 20);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mContext.getResources().getDimension(R.dimen.textsize_profit));
		mPaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.size_solid_line));
		// The range and margins are recomputed on every draw, so new data or a new size takes
		// effect on the next invalidate with no separate setup call.
		initData();
		mPaint.setColor(mContext.getResources().getColor(R.color.profit_one));
		// 画点线和刻度值
		drawDotLineAndCharacter(canvas);
		drawLine(canvas);
		drawTime(canvas);
	}

	/**
	 * draw grid
	 */
	private void drawDotLineAndCharacter(Canvas canvas) {
		int volumeNo = mContext.getResources().getInteger(R.integer.kline_price_volume_no);
		int rowNo = mContext.getResources().getInteger(R.integer.timing_price_row_no);
		mPaintDotLine.setStyle(Paint.Style.STROKE);
		mPaintDotLine.setColor(mContext.getResources().getColor(R.color.rect));
		mPaintDotLine.setPathEffect(StockChartConstant.dotLineEffect);
		// Dividing by volumeNo + 1 spaces the vertical lines evenly and keeps all of them off the
		// left and right borders.
		float space = (float) mWidth / (volumeNo + 1);
		for (int i = 1; i <= volumeNo; ++i) {
			float x = mLeft + i * space;
			canvas.drawLine(x, mTop, x, mBottom, mPaintDotLine);
		}
		// rowNo rows run from mTop + mGap to mBottom - mGap, so rowNo must be at least 2.
		space = (float) (mHeight - mGap * 2) / (rowNo - 1);
		String rowNum[] = getOrdinate(rowNo);
		int x= (rowNo-1) / 2;// 0线
		mPaintCharacter.setAntiAlias(true);
		mPaintCharacter.setColor(mContext.getResources().getColor(R.color.flat));
		mPaintCharacter.setTextSize(mContext.getResources().getDimension(R.dimen.textsize_profit));
		for (int i = 0; i < rowNo; ++i) {
			float y = mTop + mGap + i * space;
			double number;
			if (type == ChartType.Chart_Profit) {
				// Rows above the middle row are coloured as gains and rows below it as losses; the
				// middle row is the zero line that type 0 produces.
				if (i < x) {// 赚钱
					mPaintCharacter.setColor(mContext.getResources().getColor(R.color.up));
				} else if (i > x) {// 亏钱
					mPaintCharacter.setColor(mContext.getResources().getColor(R.color.down));
				}else{
					mPaintCharacter.setColor(mContext.getResources().getColor(R.color.flat));
				}
			}else
			if(type==ChartType.Chart_Money){
				// For money charts the colour comes from the label value compared with 100000, the
				// same level initData uses when there is no data.
				number=Double.parseDouble(rowNum[i]);
				if(number>100000){
					mPaintCharacter.setColor(mContext.getResources().getColor(R.color.up));
				}else if(number<100000){
					mPaintCharacter.setColor(mContext.getResources().getColor(R.color.down));
				}else{
					mPaintCharacter.setColor(mContext.getResources().getColor(R.color.flat));
				}
			}
			
			canvas.drawLine(mLeft, y, mRight, y, mPaintDotLine);
			mPaintCharacter.getTextBounds(rowNum[i], 0, rowNum[i].length(), rect);
			// The first label is pinned under the top edge if centring it on its row would push it
			// above the view; the last is set on mBottom when half its height exceeds mGap.
			if (i == 0 && rect.height() / 2 >= y) {
				canvas.drawText(rowNum[i], mLeft - rect.width() - 5, mTop + rect.height(), mPaintCharacter);
			} else if (i == rowNo - 1 && rect.height() / 2 > mGap) {
				canvas.drawText(rowNum[i], mLeft - rect.width() - 5, mBottom, mPaintCharacter);
			} else {
				canvas.drawText(rowNum[i], mLeft - rect.width() - 5, rect.height() / 2 + y, mPaintCharacter);
			}
		}
	}

	/**
	 * draw line
	 */
	private void drawLine(Canvas canvas) {
		if (!UtilTool.isExtNull(profitChartBeans)) {
			int size = profitChartBeans.size();
			// heightEvery is value per pixel: with min -4, max 4 and 200 usable pixels it is 0.04,
			// so a plotted 2.0 lies 150 pixels above the bottom inset.
			float heightEvery = (float) (maxData - minData) / (mHeight - mGap * 2);
			float x = mLeft;
			float xbe = 0;
			float y0=(float) (mBottom - mGap)- (float) ( (profitChartBeans.get(0).getYield() / 100.0 - minData) / heightEvery );
			float y1=(float) (mBottom - mGap)- (float) ( (profitChartBeans.get(0).getYield() / 100.0 - minData) / heightEvery );
			if (size > 1) {
				// Points are spread across the full plot width, so the first sits on mLeft and the
				// last on mRight.
				xbe=(float) mWidth / (size - 1);
				for (int i = 1; i < size; i++) {
					float y = (float) (mBottom - mGap)- (float) ( (profitChartBeans.get(i).getYield() / 100.0 - minData) / heightEvery );
					canvas.drawLine(x, y0, x + xbe, y, mPaint);
					y0=y;
					if (drawTwo) {// 绘制真实盈亏
						y = (float) (mBottom - mGap)- (float) ( (profitChartBeans.get(i).getYield() / 100.0 - minData) / heightEvery );
						canvas.drawLine(x, y1, x + xbe, y, mPaint2);
						y1=y;
					}
					x = x + xbe;
				}
			} else {
				// A single point cannot form a segment, so it is shown as a small circle on the
				// right edge.
				canvas.drawCircle(mRight, y0, UtilTool.dip2px(mContext, 2), mPaint);
				if (drawTwo) {// 绘制真实盈亏
					canvas.drawLine(x, y1, mRight, y1, mPaint2);
				}
			}
		}
		mPaintRect.setStyle(Paint.Style.STROKE);
		mPaintRect.setColor(mContext.getResources().getColor(R.color.rect));
		mPaintRect.setStrokeWidth(mContext.getResources().getDimension(R.dimen.size_solid_line));
		// Zero-width and zero-height rectangles draw as the left axis and the bottom axis.
		canvas.drawRect(mLeft, mTop, mLeft, mBottom, mPaintRect);// 左边的线
		canvas.drawRect(mLeft, mBottom, mRight, mBottom, mPaintRect);// 底部的线
	}

	private void drawTime(Canvas canvas) {
		if (!UtilTool.isExtNull(profitChartBeans)) {
			int size = profitChartBeans.size();
			mPaintCharacter.setColor(mContext.getResources().getColor(R.color.character));
			String sDate = UtilTool.formatShortHttpDateString(profitChartBeans.get(0).getDay());
			String strtTime = UtilTool.substring(sDate, 5);
			// Dates are drawn on the baseline at the bottom of the view: the first is left-aligned
			// at mLeft and the last is right-aligned at mRight using its measured width.
			canvas.drawText(strtTime, mLeft, height, mPaintCharacter);
			String eDate = UtilTool.formatShortHttpDateString(profitChartBeans.get(size - 1).getDay());
			String endTime = UtilTool.substring(eDate, 5);
			mPaintCharacter.getTextBounds(endTime, 0, endTime.length(), rect);
			canvas.drawText(endTime, mRight - rect.width(), height, mPaintCharacter);
		}
	}

	/**
	 * get grid values
	 * 
	 * @param rowNo
	 * @return
	 */
	private String[] getOrdinate(int rowNo) {
		String[] rowNum = new String[rowNo];
		int x=(rowNo-1) / 2;
		switch(type){			
		case 0:
			// With rowNo 5 and a max of 4, x is 2 and the rows read 4.00%, 2.00%, 0%, -2.00%,
			// -4.00%; the lower half uses minData, which initData made equal to -maxData.
			rowNum[x] = "0%";// 0线
			for (int i = 0; i < x; i++) {
				rowNum[i] = df.format((maxData / x) * (x - i)) + "%";
				rowNum[rowNo - i - 1] = df.format((minData / x) * (x - i)) + "%";
			}
			break;
		case 1:
			// Other types step linearly from maxData in row 0 down to minData in the last row,
			// which is set directly so rounding cannot drift.
			rowNum[rowNo - 1] = df.format(minData) + "%";
			double yStep = (maxData - minData) / (rowNo - 1);
			for (int i = 0; i < rowNo - 1; i++) {
				rowNum[i] = df.format(maxData - i * yStep) + "%";
			}			
			break;
		case 2:
			rowNum[rowNo - 1] = df.format(minData);
			yStep = (maxData - minData) / (rowNo - 1);
			for (int i = 0; i < rowNo - 1; i++) {
				rowNum[i] = df.format(maxData - i * yStep);
			}
			break;
		case 3:
			rowNum[rowNo - 1] = df2.format(minData);
			yStep = (maxData - minData) / (rowNo - 1);
			for (int i = 0; i < rowNo - 1; i++) {
				rowNum[i] = df2.format(maxData - i * yStep);					
			}
			break;
		}
		
		return rowNum;
	}

	/**
	 * Null becomes an empty string; strings longer than ten characters go through
	 * UtilTool.substring(date, 0, 10), and shorter ones are returned unchanged.
	 */
	public String getDate(String date) {
		if (date == null) {
			date = "";
		} else if (date.length() > 10) {
			date = UtilTool.substring(date, 0, 10);
		}
		return date;
	}
	/**
	 * 获取收益数据
	 */
	private void initProfitData(){
		tradeDao = new TradeImpl(mContext);
		SharedPreferences tShare = mContext.getSharedPreferences(
				Preference.Pref_Match, Context.MODE_PRIVATE);
		// The newest window ends on the date stored in the Pref_Match preferences, or on today
		// when that is empty, and reaches back size days.
		String date = tShare.getString(Preference.Match_Date, "");
		if (UtilTool.isNull(date)) {
			date = UtilTool.formatShortDate(new Date());
		} else {
			date = UtilTool.substring(date, 0, 10);
		}
		String endDate = date;
		String beginDate = UtilTool.getLastDay(endDate, size);
		getProfit(endDate, beginDate, index);	
	}
	
	/**
	 * 获取数据
	 * @param endDate
	 * @param beginDate
	 * @param currentIndex
	 */
	private void getProfit(final String endDate, final String beginDate,final int currentIndex) {
		if (tradeDao != null) {
			// Recorded before the task is built, so a later toSmall continues from this window's
			// begin date even while the result is still pending.
			this.startDate = beginDate;
			MFrameTask<List<ProfitChartBean>> task = new MFrameTask<List<ProfitChartBean>>();
			task.setTaskListener(new TaskListener<List<ProfitChartBean>>() {
				
				@Override
				public List<ProfitChartBean> doInBackground() {
					return tradeDao.getProfitDay(accountId,
							beginDate, endDate);
				}

				@Override
				public void onPostExecute(List<ProfitChartBean> profitDays) {
					if (listener != null) {
						// The second argument reports true only for an empty list; a null result
						// counts as not finished.
						listener.requestEnd(index,profitDays!=null && profitDays.isEmpty());
					}
					if (UtilTool.isExtNull(profitChartBeans)) {	
						profitChartBeans=new ArrayList<ProfitChartBean>();
					}
					// A null result is dropped without notice; an empty result marks finishIndex
					// and shows a message only when the chart already holds data.
					if (UtilTool.isExtNull(profitDays)) {
						if (profitDays == null) {
							return;
						}
						if (UtilTool.isExtNull(profitChartBeans)) {
							return;
						}					
						finishIndex = currentIndex;
						Toast.makeText(mContext, "没有更早的数据了", Toast.LENGTH_SHORT).show();
						return;
					}
					profitChartBeans.addAll(0,profitDays);
					// Cached under the value index has when the result arrives, which is the key
					// toSmall and mapData look up.
					map.put("model"+index, profitDays);
					postInvalidate();
				}
			});
		}
	}
	
	/**
	 * 加载更早的数据
	 */
	public void toSmall() {
		// Stops after count older windows, or at the index where an empty window was seen, and
		// reports the end to the listener.
		if (index >= count||(index >= finishIndex && finishIndex !=-1)) {
			if (listener != null) {
				listener.requestEnd(index,true);
			}
			Toast.makeText(mContext, "没有更早的数据了", Toast.LENGTH_SHORT).show();
			return;
		}
		index = index + 1;
		// Both branches rebuild from the cache; an uncached index first shows the already cached
		// windows, and the appended fetch adds the new one later.
		if (map != null && map.containsKey("model"+index)) {
			mapData();
		} else {
			mapData();
			if (UtilTool.isNull(startDate)) {
				return;
			}
			if (finishIndex == -1) {
				String endDate = startDate;
				String beginDate = UtilTool.getLastDay(endDate, size);
				getProfit(endDate, beginDate, index);
			}
		}
	}
	
	public void toBig() {
		index = index - 1;
		// Returning at index 0 skips mapData and the redraw, so the list keeps whatever it last
		// held.
		if (index == 0) {
			return;
		}
		if (index == 1 && listener!=null) {
			// Going back down to index 1 reports index 0 with end false to the listener.
			listener.requestEnd(0,false);
		}
		mapData();
		postInvalidate();
		
	}
	/**
	 * Mapping data
	 */
	private void mapData() {
		// The list is always emptied before rebuilding, so toggling between indexes never
		// duplicates entries.
		if (UtilTool.isExtNull(profitChartBeans)){
			profitChartBeans=new ArrayList<ProfitChartBean>();
		}else{
			profitChartBeans.clear();
		}
		if (map==null) {
			return;
		}
		if (index == 0) {
			profitChartBeans.addAll(0,map.get("model"+index));
		} else {
			// Pages 0 to index are prepended in turn, so the oldest cached page ends up first.
			// Missing pages are skipped.
			for (int i = 0; i <= index; i++) {
				if (map.containsKey("model"+i))
				profitChartBeans.addAll(0,map.get("model"+i));
			}			
		}		
	}
}
