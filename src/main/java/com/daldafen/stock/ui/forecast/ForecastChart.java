/*
 * Draws a price line chart for one stock code, with a horizontal grid and Y-axis labels, coloured
 * overlay segments for forecast intervals, and the first and last dates under the plot. showData
 * starts a GetIndexQuote worker that loads up to num price records into indexClosePrice and
 * indexTos, then messages the handler. The handler recomputes the extremes and range, sets
 * isReadyIndex and redraws. refresh turns forecast records into parallel day-number arrays and
 * signals the handler in the same way. onLayout fixes the plot bounds that every draw method
 * reads, and onDraw draws each layer only once its flag and arrays are ready.
 */
package com.daldafen.stock.ui.forecast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.daldafen.stock.bean.QuotePartPriceBean;
import com.daldafen.stock.bean.forecast.ForecastBean;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.dao.impl.StockChartImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * forecast line chart
 */
public class ForecastChart extends RelativeLayout {
	/**Context*/
	private Context mContext;
	/**
	 * Read in initLayout and the draw methods for colours and dimensions; it is set once per
	 * constructor call.
	 */
	private Resources res;
	/** 大盘线宽度 */
	private float sizeSolidLine;
	/** 文字大小 */
	private float sizeCharacter;
	/** 偏移量 */
	private int paddingleft = 42, paddingWidth =10, paddingHeight = 20;
	/** 显示纵向条数 */
	private int rowNo = 6;
	/** 总宽 */
	private int mWidthAll;
	/** 总高 */
	private int mHeightAll;
	/** 左边位置 */
	private int mLeft;
	/** 右边位置 */
	private int mRight;
	/** 右边距 */
	private int padRight;
	/** 顶部位置 */
	private int mTop;
	/** 下部位置 */
	private int mBottom;
	/** 图表宽度 */
	private int mWidth;
	/** 图表高度 */
	private int mHeight;

	/** ----数据---- */
	/** 代码 */
	private String stockCode;
	/** 上证指数 */
	private double[] indexClosePrice;
	/** 上证指数 to */
	private int[] indexTos;
	/** 推荐 */
	private int[] buyOrSell;
	/**
	 * Start and end of each forecast interval as day numbers from computeTimeTo, kept parallel to
	 * buyOrSell and read in that index order.
	 */
	private int[] buyTos;
	private int[] sellTos;
	/** 上证指数的最大值 */
	private double mMaxSzzsValue;
	/** 上证指数的最小值 */
	private double mMinSzzsValue;
	/** 上证指数间距 */
	private double mBetween;
	/**
	 * Milliseconds per day; because this is a long, point * MSEC_EVERYDAY in getDate is computed
	 * in long arithmetic.
	 */
	private long MSEC_EVERYDAY = 24 * 60 * 60 * 1000;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Day zero for computeTimeTo, parsed in initLayout with the same sdf so both dates are in the
	 * same time zone.
	 */
	private Date oldDate = null;
	/** 上证指数画图准备 */
	private boolean isReadyIndex = false;
	/** 实盘 */
	private boolean isReadyDetail = false;
	
	/**
	 * What codes the handler switches on; refresh and GetIndexQuote send them.
	 */
	private final int IndexSuccess = 1;
	private final int ActualDetailSuccess = 2;
	private final int ActualDetailNoData = 3;
	private final int IndexFailure = -1;
	private final int ActualDetailFailure = -2;

	/**
	 * Horizontal pixels between neighbouring price points, recomputed in every onDraw.
	 */
	private float widthUnit = 0;
	private Paint mPaintCharacter = new Paint();
	private Rect rect = new Rect();
	private Paint paint1 = new Paint();
	private Paint paint2 = new Paint();
	 
	//曲线最大量
	private final int num = 120;
	
	/**
	 * Top Y-axis label value and step between labels, both written by initPrice on every grid
	 * draw.
	 */
	private double max;
	
	private double devierPrice;

	public ForecastChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout();
	}

	public ForecastChart(Context context) {
		super(context);
		mContext = context;
		initLayout();
	}

	public ForecastChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initLayout();
	}

	private void initLayout() {
		res = mContext.getResources();
		sizeSolidLine = res.getDimension(R.dimen.size_solid_line);
		sizeCharacter = res.getDimension(R.dimen.textsize_time_kline_upper);
		
		// Six seed values keep mMaxSzzsValue, mMinSzzsValue and mBetween defined before any fetch.
		// For example max 2.8 and min 0.5 give mBetween 2.3. The grid labels are drawn from these
		// seeds until real data replaces the array.
		indexClosePrice = new double[]{0.6f,1.2f,0.5f,2.4f,1.2f,2.8f};
		indexTos = new int[]{1,2,3,4,5,6};
		
		findMaxAndMinValue(indexClosePrice, 0, indexClosePrice.length - 1);// 求出最值
		mBetween = computeBetween();// 求出间距
		try {
			oldDate = sdf.parse("1970-01-01");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A ViewGroup skips onDraw by default, so drawing has to be turned on explicitly.
		setWillNotDraw(false);
		mPaintCharacter.setAntiAlias(true);
		mPaintCharacter.setColor(mContext.getResources().getColor(R.color.flat));
		mPaintCharacter.setTextSize(mContext.getResources().getDimension(R.dimen.textsize_profit));
	
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setColor(mContext.getResources().getColor(R.color.up));
		paint1.setStrokeWidth(4.0f);
		
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setColor(mContext.getResources().getColor(R.color.down));
		paint2.setStrokeWidth(4.0f);
	}

	/**
	 * get data
	 * @param stockCode
	 */
	private void getData(String stockCode) {
		// Once isReadyIndex is true, later showData calls start no new fetch. An empty fetch sends
		// no message, so the flag stays false and the next call tries again.
		if (!isReadyIndex && !UtilTool.isNull(stockCode)) {//若大盘走势没准备好则请求大盘走势
			 new Thread(new GetIndexQuote(stockCode)).start();
		}
	}

	/**
	 * init data
	 * @param stockCode
	 */
	public void showData(String stockCode) {
		this.stockCode = stockCode;
		getData(stockCode);
	}

	/**
	 * Must run on a thread with a looper-backed handler, because initForecastDeal reports its
	 * result through handler messages.
	 */
	public void refresh(List<ForecastBean.ForecastInfo> infoList) {
		initForecastDeal(infoList);
	}
	
	/**
	 * get szzsBetween
	 * @return double
	 */
	private double computeBetween() {
		return mMaxSzzsValue - mMinSzzsValue;
	}

	/**
	 * find maxAndMin value
	 * @param szzsValues
	 * @param start
	 * @param end
	 */
	private void findMaxAndMinValue(double[] szzsValues, int start, int end) {
		mMinSzzsValue = 20000;
		mMaxSzzsValue = 0;

		for (int i = start; i <= end; i++) {
			if (szzsValues[i] > mMaxSzzsValue) {
				mMaxSzzsValue =  szzsValues[i];
			}

			if (szzsValues[i] < mMinSzzsValue) {
				mMinSzzsValue = szzsValues[i];
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			drawHorizontalSolidLine(canvas);
			
			// The grid is drawn first, so it still appears while the price data is loading.
			if (indexClosePrice == null || !isReadyIndex) {//若大盘走势没有准备好，则不画大盘走势
				return;
			}
			int start = 0, end = indexClosePrice.length - 1;
			if (indexClosePrice.length > 1) {
				// Spreads the points over the plot width: 120 points give 119 gaps of mWidth / 119
				// px each. A single point falls back to the full width.
				widthUnit = (float) mWidth / (indexClosePrice.length - 1);
			}else {
				widthUnit = mWidth;
			}
			
			//draw the szzs
			drawSzzsLine(canvas, start, end);
			
			if (isReadyDetail && buyTos != null && sellTos != null) {
				drawActualDrawable(canvas, start, end);//画实盘走势
			}
			
			if (indexTos == null || indexTos.length <= 0 ) {
				return;
			}
			drawBottomDate(canvas, indexTos[0],mLeft);
			drawBottomDate(canvas, indexTos[indexTos.length - 1],mRight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		// Bounds are derived from the padding fields via UtilTool.dip2px: mLeft leaves room for
		// the Y labels, and mTop equals the bottom margin. onDraw relies on them being set before
		// it runs.
		mWidthAll = getWidth();
		mHeightAll = getHeight();
		mLeft = UtilTool.dip2px(mContext, paddingleft);
		padRight = UtilTool.dip2px(mContext, paddingWidth);
		mRight = mWidthAll - padRight;
		mTop = UtilTool.dip2px(mContext, paddingHeight);
		mBottom = mHeightAll - mTop;
		mWidth = mRight - mLeft;
		mHeight = mBottom - mTop;
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * draw horizontal lines and Y axis scale
	 * @param mCanvase
	 */
	private void drawHorizontalSolidLine(Canvas mCanvase) {
		Paint mPaintRect = new Paint();
		mPaintRect.setStyle(Paint.Style.STROKE);
		mPaintRect.setColor(mContext.getResources().getColor(R.color.rect));
		mPaintRect.setStrokeWidth(mContext.getResources().getDimension(R.dimen.size_solid_line));

		Paint mPaint = new Paint();
		mPaint.setColor(res.getColor(R.color.chartcolor_horizontal_line));

		Paint mPaintCharacter = new Paint();
		mPaintCharacter.setAntiAlias(true);
		mPaintCharacter.setColor(mContext.getResources().getColor(R.color.flat));
		mPaintCharacter.setTextSize(mContext.getResources().getDimension(R.dimen.left_gap));
		
		// rowNo lines give rowNo - 1 gaps, so the first line sits at mTop and the last at mTop + 5
		// * span.
		float span = mHeight / (rowNo - 1);
		// left vertical column solid line
		
		mCanvase.drawRect(mLeft - 1, mTop - 10, mLeft - 1,mTop + mHeight, mPaintRect);
		//画Y轴刻度
		initPrice();
		// Label i shows max - i * devierPrice. With the seed data (max 2.8, min 0.5, step 0.46)
		// the labels run 2.8, 2.34, 1.88, 1.42, 0.96, 0.5.
		for (int i = 0; i < rowNo; i++) {
			//画横线
			mCanvase.drawLine(mLeft, mTop + i * span, mRight, mTop + i * span,mPaint);
			//计算Y轴刻度值
			String str = UtilTool.formatNumber((max - (i* devierPrice)));
			//测量一个长度的值和宽度
			mPaintCharacter.getTextBounds(str, 0, str.length(), rect);
			// The label is right-aligned 10 px left of the plot edge, and its baseline sits on the
			// grid line.
			mCanvase.drawText(str, mLeft - rect.width()- 10,mTop + i* span, mPaintCharacter);
		}
	}
	
	private void initPrice() {
		
		if (indexClosePrice == null || indexClosePrice.length == 0) {
			return;
		}
		
		max = indexClosePrice[0];
		double min = indexClosePrice[0]; 
		for(double i:indexClosePrice) {
			max = max > i ? max : i;
			min = min < i ? min : i;
		}
		
		// The range is divided by rowNo-1, matching the rowNo-1 gaps drawn, so the bottom label
		// is the true minimum.
		devierPrice = (max  - min)/(rowNo - 1);
	}
	
	/**
	 * draw szzs line
	 * @param canvas
	 */
	private void drawSzzsLine(Canvas canvas, int start, int end) {
		Paint szzsLinePaint = new Paint();
		szzsLinePaint.setStyle(Paint.Style.FILL);
		szzsLinePaint.setColor(res.getColor(R.color.chartcolor_index_sh_line));
		szzsLinePaint.setStrokeWidth(sizeSolidLine);
		szzsLinePaint.setAntiAlias(true);

		Path path = new Path();
		Paint szzsPathPaint = new Paint();
		szzsPathPaint.setColor(res.getColor(R.color.chartcolor_index_sh));

		// Maps a value v to y = mTop + (max - v) / mBetween * mHeight, so the maximum lands on
		// mTop and the minimum on mBottom. With max 2.8 and mBetween 2.3, v = 1.65 lands halfway
		// down.
		float startX = mLeft, startY = (float) (mTop + ((mMaxSzzsValue - indexClosePrice[start]) / mBetween) * mHeight);
		path.moveTo(startX, startY);
		
		// The first pass draws a zero-length segment from the start point to itself, which lets
		// the path begin at point start.
		for (int i = start; i <= end; i++) {
			float stopX = mLeft + i * widthUnit, stopY =(float) (mTop + ((mMaxSzzsValue - indexClosePrice[i]) / mBetween)* mHeight);
			canvas.drawLine(startX, startY, stopX, stopY, szzsLinePaint);
			path.lineTo(stopX, stopY);
			startX = stopX;
			startY = stopY;
		}
		// Closes the polyline down to the bottom corners so the filled path shades the area under
		// the price line.
		path.lineTo(mRight, mBottom);
		path.lineTo(mLeft, mBottom);
		path.close();
		canvas.drawPath(path, szzsPathPaint);
	}
	
	private void drawActualDrawable(Canvas canvas, int start, int end) {
		float startX = mLeft, startY = (float) (mTop + ((mMaxSzzsValue - indexClosePrice[start]) / mBetween) * mHeight);
		// from points at the current forecast interval. It advances only after the point that
		// reaches that interval's sell day, so the intervals are consumed in array order.
		int from = 0;
		to:
		if (buyTos != null || buyTos.length > 0) {
			for (int i = start; i <= end; i++) {
				float stopX = mLeft + i * widthUnit, stopY =(float) (mTop + ((mMaxSzzsValue - indexClosePrice[i]) / mBetween)* mHeight);
				int iTo = indexTos[i] ;
				if (from >= buyTos.length) {
					break to;
				}
				// The segment ending at point i is coloured by the interval's code: paint1 for 1
				// and paint2 for 2. Any other code, such as 100 from initForecastDeal, draws
				// nothing. Points before buyTos[from] are left uncoloured.
				if (iTo >= buyTos[from] && iTo < sellTos[from]) {
					if (buyOrSell[from] == 1) {
						canvas.drawLine(startX, startY, stopX, stopY, paint1);	
					}else if (buyOrSell[from] == 2) {
						canvas.drawLine(startX, startY, stopX, stopY, paint2);	
					}
				}else if (iTo >= sellTos[from]) {
					if (buyOrSell[from] == 1) {
						canvas.drawLine(startX, startY, stopX, stopY, paint1);	
					}else if (buyOrSell[from] == 2) {
						canvas.drawLine(startX, startY, stopX, stopY, paint2);	
					}
					from++;
				}
				startX = stopX;
				startY = stopY;
			}
		}
		
	}

	 private void drawBottomDate(Canvas canvas,int vestTO, float middle) {
		 // Takes the first 10 characters of the yyyy-MM-dd string for day number vestTO.
		 String date = UtilTool.substring(getDate(vestTO), 0,10);
		 mPaintCharacter.getTextBounds(date, 0, date.length(), rect);
		 // The right date is shifted left by its width so it ends at mRight. The left date starts
		 // at mLeft, and both sit 5 px plus the text height below the plot.
		 if (middle == mRight) {
			 canvas.drawText(date, middle - rect.width(), mBottom + rect.height() + 5, mPaintCharacter);
		 }else {
			 canvas.drawText(date, middle,  mBottom + rect.height() + 5, mPaintCharacter);
		 }
	 }
	
	
	/**
	 * 初始化寻龙诀数据
	 * @param result
	 */
	private void initForecastDeal(List<ForecastBean.ForecastInfo> result) {
		if (!UtilTool.isExtNull(result)) {
			buyOrSell = new int[result.size()];
			buyTos = new int[result.size()];
			sellTos = new int[result.size()];
			ForecastBean.ForecastInfo bean = null;
			// Walks the list from its last element to its first, so j = 0 holds the last list
			// entry.
			for(int i = result.size() - 1,j = 0; i >= 0 ; i--,j++) {
				bean = result.get(i);
				buyOrSell[j] = bean.getForecast();
				buyTos[j] = (computeTimeTo(UtilTool.formatShortHttpDateString(bean.getBeginTime())));
				sellTos[j] = (computeTimeTo(UtilTool.formatShortHttpDateString(bean.getEndTime())));
				// When two consecutive entries begin on the same day with different forecasts,
				// both are set to 100. drawActualDrawable has no branch for 100, so neither is
				// drawn.
				if (j > 0 && buyTos[j] == buyTos[j - 1] && buyOrSell[j] != buyOrSell[j - 1]) {
					buyOrSell[j -1] = 100;
					buyOrSell[j] = 100;
				}
			}
			handler.sendEmptyMessage(ActualDetailSuccess);
		}else {
			handler.sendEmptyMessage(ActualDetailNoData);
		}
	}
	
	/**
	 * get TO
	 * @param date  yyyy-MM-dd
	 * @return
	 */
	private int computeTimeTo(String date) {
		int result = 0;
		try {
			Date nowDate = sdf.parse(date);
			// Whole days between the two parsed dates. For example "1970-01-03" gives 2. A parse
			// failure returns 0.
			result = (int) ((nowDate.getTime() - oldDate.getTime()) / (MSEC_EVERYDAY));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private String getDate(int point) {
		// Turns a day number back into a date by multiplying by the length of a day from the
		// epoch, and formats it with sdf.
		Date date = new Date(point * MSEC_EVERYDAY);
		return 	sdf.format(date);
	}
	
	/**
	 * get szzs real time data
	 */
	class GetIndexQuote implements Runnable {
		private String stockCode;

		public GetIndexQuote(String code) {
			this.stockCode = code;
		}

		@Override
		public void run() {
			StockChartDao stockChartDao = new StockChartImpl(mContext);
			// Requests the "TO,CP" fields from offset 0 for up to num records. The results fill
			// indexTos and indexClosePrice.
			List<QuotePartPriceBean> partPriceBeans = stockChartDao.getPartPrice(stockCode, "TO,CP", 0, num);
			if (!UtilTool.isExtNull(partPriceBeans)) {
				indexClosePrice = new double[partPriceBeans.size()];
				indexTos = new int[partPriceBeans.size()];
				QuotePartPriceBean pricePartBean = null;
				// Reverses the list into the arrays so that index 0 holds the last record
				// returned. The arrays are replaced on this worker thread, and the UI thread reads
				// them only after the handler message.
				for(int i = partPriceBeans.size() - 1,j = 0; i >= 0; i--,j ++) {
					pricePartBean = partPriceBeans.get(i);
					indexClosePrice[j] = pricePartBean.getPrice();
					indexTos[j] = pricePartBean.getTo();
				}
				// 初始化指数最值和间距
				handler.sendEmptyMessage(IndexSuccess);
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that constructs the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IndexSuccess:// success
				isReadyIndex = true;
				// The extremes must be recomputed from the new array here. Otherwise drawSzzsLine
				// would scale by the seed range from initLayout.
				findMaxAndMinValue(indexClosePrice, 0, indexClosePrice.length - 1);// 求出最值
				mBetween = computeBetween();// 求出间距
				postInvalidate();
				break;
			case ActualDetailSuccess:
				isReadyDetail = true;
				postInvalidate();
				break;
			case ActualDetailNoData:
			case ActualDetailFailure:
				isReadyDetail = false;
				postInvalidate();
				break;
			
			case IndexFailure:
				isReadyIndex = false;
				postInvalidate();
				break;
			}
		};
	};

	
}
