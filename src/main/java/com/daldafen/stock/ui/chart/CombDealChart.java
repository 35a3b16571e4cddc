/*
 * Draws a price line for a code as a filled curve, marks the account's deal days on it with icons,
 * and prints the first and last dates below. GetIndexQuote loads the price points on a background
 * thread and CombInfoDao loads the deals through a callback; both report to the handler, which
 * sets isReadyIndex or isReadyDetail, recomputes the price range and requests a redraw. onLayout
 * fills the margins and plot size that onDraw and every draw helper read. Dates are kept as day
 * numbers counted from 1970-01-01, which is how deals are matched to price points and how bottom
 * dates are printed back. While attached, a content observer reloads the deals whenever the
 * actual-trade provider changes.
 */
package com.daldafen.stock.ui.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.QuotePartPriceBean;
import com.daldafen.stock.bean.comb.DealCharBean;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.dao.database.db.Provider;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.dao.impl.StockChartImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CombDealChart extends RelativeLayout {

	private int mWidthAll; // 此布局宽度
	private int mHeightAll; // 此布局高度
	private int mLeft; // 左侧左边距
	private int mTop; // 上侧上边距
	private int mRight; // 右侧右边距
	private int padRight; // 右侧边距
	private int mBottom; // 底部下边距
	private int mWidth; // 除去左右空白后的宽度
	private int mHeight; // 除去上下空白后的高度
	/**
	 * Pixels between neighbouring price points, set in onDraw; six points over a 500-pixel plot
	 * give 100.
	 */
	private float widthUnit = 0; // 单位点的尺寸
	private Context mContext;

	/** 买入图片 */
	private Drawable combBuyDrawable = null;
	/** 卖出图片 */
	private Drawable combSellDrawable = null;
	/** 买卖相抵图片 */
	private Drawable combBuySellDrawable = null;
	/** 持股转型图片 */
	private Drawable combStockDrawable = null;
	/** 买卖图片的宽度 */
	private int widthPicture;
	/** 买卖图片的高度 */
	private int heightPicture;

	/** 文字画笔 */
	private Paint mPaintCharacter = new Paint();
	private Rect rect = new Rect();
	/**
	 * These three paddings are dp values that onLayout turns into the left margin, the right
	 * margin, and the top and bottom margins.
	 */
	private int paddingleft = 42;// 左侧左边距
	private int paddingWidth = 10;
	private int paddingHeight = 20;
	/** 坐标系上横向的行数 */
	private int rowNo = 6;
	/** 刷新时间的回调 */
	private TimeRefreshListener listener;
	/** 精细线的尺寸 */
	private float sizeSolidLine;
	/** 最大价格 */
	private double max;
	/** 横线之间的价格间距 */
	private double devierPrice;
	/** 文字的尺寸 */
	private float sizeCharacter;

	/**
	 * Parallel with buyOrSell and ordered oldest first: entry j holds the day number of deal j and
	 * buyOrSell[j] its type.
	 */
	private int[] buyOrSellTos; // 买卖操作时间
	private int[] buyOrSell; // 买卖操作方式
	/**
	 * Parallel with indexTos, oldest first; drawActualDrawable finds a deal's point by matching
	 * its day number in indexTos.
	 */
	private double[] indexClosePrice; // 指数收盘价
	private int[] indexTos; // 指数点位时间

	private double mMinSzzsValue; // 当前分时周期的指数最小值
	private double mMaxSzzsValue; // 当前分时周期的指数最大值
	private double mBetween; // 周期内指数最大值与最小值之差

	private long MSEC_EVERYDAY = 24 * 60 * 60 * 1000;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private Date oldDate = null;

	private long accountId;
	private String stockCode;

	/**
	 * onDraw draws the price line only once isReadyIndex is set, and the deal icons only when both
	 * flags are set.
	 */
	private boolean isReadyIndex = false;
	private boolean isReadyDetail = false;

	private final int IndexSuccess = 0X1;
	private final int ActualDetailSuccess = 0X2;
	private final int ActualDetailNoData = 0X3;

	private final int IndexFailure = -0X1;
	private final int ActualDetailFailure = -0X2;

	/**
	 * Number of points and deals requested from both data sources.
	 */
	private final int num = 120;

	private Resources res;

	/**
	 * 子线程改变UI用的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IndexSuccess:

				// The range is recomputed from the newly loaded prices before drawing; prices 10,
				// 12, 11 give min 10, max 12 and mBetween 2.
				isReadyIndex = true;
				// 计算周期内指数的最大值和最小值
				findMaxAndMinValue(indexClosePrice, 0,
						indexClosePrice.length - 1);
				// 计算坐标到线上点的Y的比例
				mBetween = computeBetween();
				postInvalidate();
				break;
			case ActualDetailSuccess:
				isReadyDetail = true;
				postInvalidate();
				break;
			// Only the flag is cleared; the old deal arrays remain but are no longer drawn.
			case ActualDetailNoData:
				isReadyDetail = false;
				postInvalidate();
				break;
			case IndexFailure:
				isReadyIndex = false;
				postInvalidate();
				break;
			case ActualDetailFailure:
				isReadyDetail = false;
				postInvalidate();
				break;
			}
		}
	};

	public void setTimeRefreshListener(TimeRefreshListener listener) {
		this.listener = listener;
	}

	public CombDealChart(Context context) {
		super(context);
		mContext = context;
		initLayout();
	}

	public CombDealChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout();
	}

	public CombDealChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initLayout();
	}

	private void initLayout() {
		res = mContext.getResources();
		combBuyDrawable = res.getDrawable(R.drawable.comb_ope_buy);
		combSellDrawable = res.getDrawable(R.drawable.comb_ope_sell);
		combBuySellDrawable = res.getDrawable(R.drawable.comb_ope_buysell);
		combStockDrawable = res.getDrawable(R.drawable.comb_ope_stock);
		// Every icon is drawn in a box sized from the buy icon's intrinsic size.
		widthPicture = combBuyDrawable.getIntrinsicWidth();
		heightPicture = combBuyDrawable.getIntrinsicHeight();
		sizeSolidLine = res.getDimension(R.dimen.size_solid_line);
		sizeCharacter = res.getDimension(R.dimen.textsize_time_kline_upper);

		// 初始化测试数据
		initIndexData();
		// 计算周期内指数的最大值和最小值
		findMaxAndMinValue(indexClosePrice, 0, indexClosePrice.length - 1);
		// 计算坐标到线上点的Y的比例
		mBetween = computeBetween();

		// 计算点位用的基准日期
		try {
			// Day numbers count from this date, and computeTimeTo parses its dates with the same
			// formatter.
			oldDate = sdf.parse("1970-01-01");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A ViewGroup skips onDraw by default, so this is needed for the chart to appear.
		setWillNotDraw(false);
		mPaintCharacter.setAntiAlias(true);
		mPaintCharacter.setColor(mContext.getResources()
				.getColor(R.color.flat));
		mPaintCharacter.setTextSize(mContext.getResources().getDimension(
				R.dimen.textsize_profit));
	}

	/**
	 * 获得数据
	 * 
	 * @param stockCode
	 *            股票代码
	 * @param isGroup
	 *            是否同时获取买卖数据
	 */
	private void getData(String stockCode, boolean isGroup) {

		// Prices are fetched only while isReadyIndex is false, so after a successful load later
		// calls skip the fetch, even with another code.
		if (!isReadyIndex && !UtilTool.isNull(stockCode)) {
			new Thread(new GetIndexQuote(stockCode)).start();
		}
		if (isGroup) {
			initCombDeal();
		}

	}

	/**
	 * 
	 * @param stockCode
	 */
	public void getData(String stockCode, String stockName, long id) {
		this.accountId = id;
		this.stockCode = stockCode;
		getData(stockCode, true);
	}

	/**
	 * 
	 * @param stockCode
	 */
	public void showData(String stockCode) {
		// Loads only the price line; deals come from getData with an id, freshData or fresh.
		this.stockCode = stockCode;
		getData(stockCode, false);
	}

	/**
	 * 刷新数据
	 */
	public void freshData(long accountId) {
		// Reloads the deals for the new account while keeping the current stockCode.
		this.accountId = accountId;
		initCombDeal();
	}

	public void fresh() {
		initCombDeal();
	}

	/**
	 * 计算坐标到线上点的Y的比例
	 * 
	 * @return
	 */
	private double computeBetween() {
		// The span maps to mHeight pixels: a price's y is mTop plus (max - price) / mBetween *
		// mHeight, so the highest price sits at mTop and the lowest at mBottom.
		return (mMaxSzzsValue - mMinSzzsValue);
	}

	/**
	 * 计算当前分时周期的最小值和最大值
	 * 
	 * @param szzsValues
	 */
	private void findMaxAndMinValue(double[] szzsValues, int start, int end) {
		// With these seeds, only values below 20000 can become the minimum and only values above 0
		// can become the maximum.
		mMinSzzsValue = 20000;
		mMaxSzzsValue = 0;
		for (int i = start; i <= end; i++) {
			if (szzsValues[i] > mMaxSzzsValue) {
				mMaxSzzsValue = szzsValues[i];
			}
			if (szzsValues[i] < mMinSzzsValue) {
				mMinSzzsValue = szzsValues[i];
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The grid and axis labels are drawn even before any data is ready.
		drawHorizontalSolidLine(canvas);
		if (indexClosePrice != null && isReadyIndex) {
			int start = 0;
			int end = indexClosePrice.length - 1;
			// A single point gets the full width as its unit.
			if (indexClosePrice.length > 1) {
				widthUnit = (float) mWidth / (indexClosePrice.length - 1);
			} else {
				widthUnit = mWidth;
			}
			drawSzzsLine(canvas, start, end);
			if (isReadyDetail && buyOrSellTos != null) {
				drawActualDrawable(canvas, start, end);
			}
			if (indexTos != null && indexTos.length > 0) {
				// The first date is left-aligned at mLeft and the last is right-aligned at mRight.
				drawBottomDate(canvas, indexTos[0], mLeft);
				drawBottomDate(canvas, indexTos[indexTos.length - 1], mRight);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Any change to the actual-trade provider reloads the buy and sell points. The observer is
		// registered while the view is attached and unregistered when it is detached.
		mContext.getContentResolver().registerContentObserver(
				Provider.CONTENT_URI_ACTUAL, false, cob);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The observer is removed before the parent detaches, matching the registration on attach.
		mContext.getContentResolver().unregisterContentObserver(cob);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		mWidthAll = getWidth();
		mHeightAll = getHeight();
		// UtilTool.dip2px converts the dp paddings to pixels for the current screen.
		mLeft = UtilTool.dip2px(mContext, paddingleft);
		padRight = UtilTool.dip2px(mContext, paddingWidth);
		mRight = mWidthAll - padRight;
		mTop = UtilTool.dip2px(mContext, paddingHeight);
		// The bottom margin equals the top one, which leaves room under the plot for the date
		// labels.
		mBottom = mHeightAll - mTop;
		mWidth = mRight - mLeft;
		mHeight = mBottom - mTop;
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 左侧直线和多根线
	 * 
	 * @param canvas
	 */
	private void drawHorizontalSolidLine(Canvas canvas) {
		Paint mPaintRect = new Paint();
		mPaintRect.setStyle(Paint.Style.STROKE);
		mPaintRect.setColor(mContext.getResources().getColor(R.color.rect));
		mPaintRect.setStrokeWidth(mContext.getResources().getDimension(
				R.dimen.size_solid_line));
		Paint paint = new Paint();
		paint.setColor(res.getColor(R.color.chartcolor_horizontal_line));
		// This local paint hides the field of the same name, so axis labels use the left_gap text
		// size while the bottom dates use the field's textsize_profit size.
		Paint mPaintCharacter = new Paint();
		mPaintCharacter.setAntiAlias(true);
		mPaintCharacter.setColor(mContext.getResources().getColor(R.color.flat));
		mPaintCharacter.setTextSize(mContext.getResources().getDimension(
				R.dimen.left_gap));

		// The division is done in int before the float conversion, so with mHeight 302 the lines
		// are 60 pixels apart and the last one sits 2 pixels above mBottom.
		float span = mHeight / (rowNo - 1);
		// A zero-width rectangle serves as the vertical axis, starting 10 pixels above the plot.
		canvas.drawRect(mLeft - 1, mTop - 10, mLeft - 1, mTop + mHeight,
				mPaintRect);
		// 多横线（实线）
		initPrice();
		for (int i = 0; i < rowNo; i++) {
			canvas.drawLine(mLeft, mTop + i * span, mRight,
					mTop + i * span, paint);
			// Row i is labelled max - i * devierPrice, right-aligned 10 pixels left of the axis
			// with its baseline on the line; max 2.8 and step 0.46 give 2.8, 2.34 and so on down
			// to 0.5.
			String str = UtilTool.formatNumber(max - i * devierPrice);
			mPaintCharacter.getTextBounds(str, 0, str.length(), rect);
			canvas.drawText(str, mLeft - rect.width() - 10,
					mTop + i * span, mPaintCharacter);
		}
	}

	/**
	 * 初始化最大价格和横线之间的价格间距
	 */
	private void initPrice() {
		// On null or empty data the previous max and step stay in use.
		if(indexClosePrice == null||indexClosePrice.length == 0){
			return;
		}
		max = indexClosePrice[0];
		double min = indexClosePrice[0];

		for (double i : indexClosePrice) {
			max = (max > i) ? max : i;
			min = (min < i) ? min : i;
		}

		// The range is split into rowNo - 1 gaps, so the bottom label shows the real minimum.
		devierPrice = (max - min) / (rowNo - 1);
	}

	/**
	 * 绘制指数曲线图
	 * 
	 * @param canvas
	 * @param minPoint
	 * @param maxPoint
	 */
	private void drawSzzsLine(Canvas canvas, int minPoint, int maxPoint) {
		// Draws the line one segment at a time while building a path through the same points; the
		// path is closed down to the bottom edge and filled after the segments are drawn.
		Paint szzsLinePaint = new Paint();
		szzsLinePaint.setStyle(Paint.Style.FILL);
		szzsLinePaint.setColor(res
				.getColor(R.color.chartcolor_index_sh_line));
		szzsLinePaint.setStrokeWidth(sizeSolidLine);
		szzsLinePaint.setAntiAlias(true);
		Path path = new Path();
		Paint szzsPathPaint = new Paint();
		szzsPathPaint.setColor(res.getColor(R.color.chartcolor_index_sh));

		float fromX = mLeft;
		float fromY = (float) (mTop + (mMaxSzzsValue - indexClosePrice[minPoint])
				/ mBetween * mHeight);
		// The loop's first step starts at this same point, so its first segment has zero length.
		path.moveTo(fromX, fromY);
		for (int x = minPoint; x <= maxPoint; x++) {
			float toX = (float) (mLeft + x * widthUnit);
			float toY = (float) (mTop + (mMaxSzzsValue - indexClosePrice[x])
					/ mBetween * mHeight);
			canvas.drawLine(fromX, fromY, toX, toY, szzsLinePaint);
			path.lineTo(toX, toY);
			fromX = toX;
			fromY = toY;
		}
		// With maxPoint as the last index, the last point lies at mLeft + mWidth, which is mRight,
		// so the fill closes straight down and along the bottom.
		path.lineTo(mRight, mBottom);
		path.lineTo(mLeft, mBottom);
		path.close();
		canvas.drawPath(path, szzsPathPaint);
	}

	/**
	 * 绘制买卖操作图标
	 * 
	 * @param canvas
	 * @param minPoint
	 * @param maxPoint
	 */
	private void drawActualDrawable(Canvas canvas, int minPoint, int maxPoint) {
		// Deals are searched in time order and each search resumes at the previous match, because
		// both arrays are oldest first; a deal whose day has no price point draws nothing.
		for (int vestTONo = 0; vestTONo < buyOrSellTos.length; vestTONo++) {
			int vestTO = buyOrSellTos[vestTONo];
			for (int i = minPoint; i <= maxPoint; i++) {
				if (vestTO == indexTos[i]) {
					// The box is half the icon's intrinsic size and centred on the point; a 40 by
					// 40 icon gets a 20 by 20 box.
					float left = (float) (mLeft + i * widthUnit)
							- widthPicture / 4;
					float top = (float) (mTop + (mMaxSzzsValue - indexClosePrice[i])
							/ mBetween * mHeight)
							- heightPicture / 4;
					float right = (float) (mLeft + i * widthUnit)
							+ widthPicture / 4;
					float bottom = top + heightPicture / 2;
					Rect rect = new Rect((int) left, (int) top, (int) right,
							(int) bottom);
					// Type 0 draws the buy icon, 1 the sell icon, 100 the combined icon, and 2, 3
					// or 4 the holding icon; other types draw nothing.
					if (buyOrSell[vestTONo] == 0) {
						combBuyDrawable.setBounds(rect);
						combBuyDrawable.draw(canvas);
					} else if (buyOrSell[vestTONo] == 1) {
						combSellDrawable.setBounds(rect);
						combSellDrawable.draw(canvas);
					} else if (buyOrSell[vestTONo] == 100) {
						combBuySellDrawable.setBounds(rect);
						combBuySellDrawable.draw(canvas);
					} else if (buyOrSell[vestTONo] == 2
							|| buyOrSell[vestTONo] == 3
							|| buyOrSell[vestTONo] == 4) {
						combStockDrawable.setBounds(rect);
						combStockDrawable.draw(canvas);
					}
					// 后续的操作从当前点位开始查找
					minPoint = i;
					break;
				}
			}
		}
	}

	/**
	 * 绘制最下方的时间
	 * 
	 * @param canvas
	 * @param vestTO
	 * @param middle
	 */
	private void drawBottomDate(Canvas canvas, int vestTO, float middle) {
		String date;
		// The day number is turned back into a yyyy-MM-dd string, and the first 10 characters are
		// kept.
		date = UtilTool.substring(getDate(vestTO)+"", 0, 10);
		mPaintCharacter.getTextBounds(date, 0, date.length(), rect);
		if (middle == mRight) {
			// The right-hand date is shifted left by its own width so it ends at mRight; both
			// dates sit 5 pixels plus the text height below mBottom.
			canvas.drawText(date, middle - rect.width(), mBottom
					+ rect.height() + 5, mPaintCharacter);
		} else {
			canvas.drawText(date, middle, mBottom + rect.height() + 5,
					mPaintCharacter);
		}

	}

	/**
	 * 获得买卖点的数据
	 */
	private void initCombDeal() {
		CombInfoDao dao = new CombInfoImpl(mContext);
		dao.getCombAllDealList(accountId, stockCode, num,
				new ResultListener<List<DealCharBean>>() {
					@Override
					public void onSucc(List<DealCharBean> result) {
						if (!UtilTool.isExtNull(result)) {
							
							if (listener != null) {
								// The first result entry's date is reported, and the reversal
								// below puts that entry last in the arrays.
								String date = UtilTool.formatShortHttpDateString(result.get(0).getDate());
								listener.RefreshTime(date);
							}
							
							buyOrSell = new int[result.size()];
							buyOrSellTos = new int[result.size()];
							// The result list is reversed into oldest-first arrays to match the
							// price arrays.
							for (int i = result.size() - 1, j = 0; i >= 0; --i, ++j) {
								DealCharBean bean = result.get(i);
								buyOrSell[j] = bean.getType();
								buyOrSellTos[j] = computeTimeTo(UtilTool
										.formatShortHttpDateString(bean
												.getDate()));
								// When two adjacent deals fall on the same day and one is type 0
								// while the other is type 1, both become 100 so the combined icon
								// is drawn; types 0 and 1 on the same day become 100 and 100.
								// After that, neither entry can pair again, because 100 no longer
								// matches 0 or 1.
								if (j > 0
										&& buyOrSellTos[j] == buyOrSellTos[j - 1]
										&& buyOrSell[j] != buyOrSell[j - 1]
										&& (buyOrSell[j] == 0 || buyOrSell[j] == 1)
										&& (buyOrSell[j - 1] == 0 || buyOrSell[j - 1] == 1)) {
									buyOrSell[j - 1] = 100;
									buyOrSell[j] = 100;
								}
							}

							handler.sendEmptyMessage(ActualDetailSuccess);
						} else {
							handler.sendEmptyMessage(ActualDetailNoData);
						}
					}

					@Override
					public void onRequestEnd() {

					}

				});
	}

	/**
	 * 刷新时间的回调接口
	 * 
	 */
	public interface TimeRefreshListener {
		public void RefreshTime(String time);
	}

	/**
	 * 获取对比日期和当前日期的时间差 以便确定当前点位
	 * 
	 * @param date
	 * @return
	 */
	private int computeTimeTo(String date) {
		// The result is milliseconds since oldDate divided by one day and truncated, so 1970-01-11
		// gives 10; a string that fails to parse gives 0.
		int result = 0;
		Date nowDate;
		try {
			nowDate = sdf.parse(date);
			result = (int) ((nowDate.getTime() - oldDate.getTime()) / MSEC_EVERYDAY);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取当前点位对应的日期
	 * 
	 * @param point
	 * @return
	 */
	private String getDate(int point) {
		// Multiplies the day number back to milliseconds since the epoch and formats it with the
		// shared sdf.
		Date date = new Date(point * MSEC_EVERYDAY);
		String dateStr = sdf.format(date);
		return dateStr;
	}

	// 初始化测试数据
	private void initIndexData() {
		// These six points exist before any load, so initPrice can label the axis, giving about
		// 2.8 down to 0.5 in steps of about 0.46; the line itself is not drawn from them because
		// isReadyIndex starts false.
		indexClosePrice = new double[] { 0.6f, 1.2f, 0.5f, 2.4f, 1.2f, 2.8f };
		indexTos = new int[] { 1, 2, 3, 4, 5, 6 };

	}

	/**
	 * 获得指数点位数据
	 * 
	 */
	class GetIndexQuote implements Runnable {

		private String stockCode;

		public GetIndexQuote(String code) {
			this.stockCode = code;
		}

		@Override
		public void run() {
			// Runs on its own thread; it replaces both price arrays and then sends IndexSuccess.
			StockChartDao stockChartDao = new StockChartImpl(mContext);
			List<QuotePartPriceBean> partPriceBeans = stockChartDao
					.getPartPrice(stockCode, "TO,CP", 0, num);
			// Nothing is sent on an empty result, so isReadyIndex keeps its previous value.
			if (!UtilTool.isExtNull(partPriceBeans)) {
				indexClosePrice = new double[partPriceBeans.size()];
				indexTos = new int[partPriceBeans.size()];
				// The loaded list is reversed so that index 0 holds the oldest point.
				for (int i = partPriceBeans.size() - 1, j = 0; i >= 0; --i, ++j) {
					QuotePartPriceBean quotePartPriceBean = partPriceBeans
							.get(i);
					indexClosePrice[j] = quotePartPriceBean.getPrice();
					indexTos[j] = quotePartPriceBean.getTo();
				}
				handler.sendEmptyMessage(IndexSuccess);
			}
		}
	}

	/**
	 * Its Handler is created at field initialisation, so onChange is delivered on the constructing
	 * thread's looper and reloads the deals using the last accountId and stockCode.
	 */
	private ContentObserver cob = new ContentObserver(new Handler()) {
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		};

		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			fresh();
		};
	};

}
