/*
 * Draws a stock's recent close prices as a filled line chart inside a RelativeLayout, with six
 * horizontal grid lines, price labels at the left, the first and last dates underneath, and dots
 * marking a sorted list of day numbers. showData starts a worker thread that fetches up to num
 * prices with their day numbers and posts IndexSuccess to a Handler. refresh turns event dates and
 * the current date into day numbers and posts ActualDetailSuccess or ActualDetailNoData. The
 * handler sets the two readiness flags and calls postInvalidate, and onDraw then reads the shared
 * arrays together with the geometry that onLayout computed. computeTimeTo counts days from
 * 1970-01-01, and getDate turns a day count back into a date.
 */
package com.daldafen.stock.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.daldafen.stock.bean.QuotePartPriceBean;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.dao.impl.StockChartImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WeiboChart extends RelativeLayout {

    private long accountId;
    /**
     * Close prices in time order, oldest first. initLayout fills it with a six-value sample, and
     * GetIndexQuote replaces it with fetched data.
     */
    private double[] indexClosePrice;
    /**
     * Day numbers that run parallel to indexClosePrice. They must ascend, because
     * drawActualDrawable treats each pair of neighbours as a half-open interval.
     */
    private int[] indexTos;
    /**
     * Event day numbers with timeTo added, sorted ascending by initWeiboTime.
     */
    private int[] timeTos;
    /**
     * Icon drawn above the point for the current day. Its intrinsic size sets the size of its box.
     */
    private Drawable drawable = null;
    private int widthPicture;
    private int heightPicture;
    private String stockCode;
    private float sizeSolidLine;
    private float sizeCharacter;
    private Resources res;

    /**
     * Bounds from findMaxAndMinValue. The line maps mMaxSzzsValue to mTop and mMinSzzsValue to
     * mBottom.
     */
    private double mMinSzzsValue;
    private double mMaxSzzsValue;
    private double mBetween;  //最大价格和最小价格之间的差值，主要用来做除数，不做显示
    private int paddingleft = 42;//dip
    private int paddingWidth = 10;//dip
    /**
     * onLayout leaves the same gap at the bottom, and the dates are drawn in it.
     */
    private int paddingHeight = 20;//dip
    /**
     * Six lines give five gaps, so both the line spacing and the label step divide by rowNo - 1.
     */
    private int rowNo = 6;//行数
    private int mLeft; //控件左边起始位置
    private int mRight;//控件右边起始位置
    private int mTop; //控件上边起始位置
    private int mBottom; //控件底部起始位置
    private int mWidth; //控件的宽度，即mRight-mLeft 会被padding影响
    private int mHeight; //控件的高度，即mBottom-mTop 会被padding影响
    private int mWidthAll; //控件总共的宽度
    private int mHeightAll; //控件总共的高度
    private int padRight; //控件右边的留白
    /**
     * Day number of the quote's current date. It stays 0 until refresh gets a parsable date, and
     * initWeiboTime then takes the no-data branch when the list is also empty.
     */
    private int timeTo; //当时的时间上限
    /**
     * getDate multiplies an int day by this long, so the product is computed as a long and does
     * not overflow.
     */
    private long MSEC_EVERYDAY = 24 * 60 * 60 * 1000; //每天毫秒数
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Start of the day count, parsed in the default time zone by initLayout.
     */
    private Date oldDate = null;
    /**
     * Set by the handler once fetched prices are in place. It gates the price line, the labels and
     * the bottom dates, and getData skips fetching while it is true.
     */
    private boolean isReadyIndex = false;
    private boolean isReadyDetail = false;
    /**
     * Message codes for handler. A success code sets its readiness flag to true, and a no-data or
     * failure code sets it to false.
     */
    private final int IndexSuccess = 1;
    private final int ActualDetailSuccess = 2;
    private final int ActualDetailNoData = 3;
    private final int IndexFailure = -1;
    private final int ActualDetailFailure = -2;
    private float widthUnit = 0;    // 每两个数据点对应的宽度
    /**
     * Top price label. initPrice recomputes it on every draw.
     */
    private double max;//最大值
    private Paint mPaintCharacter = new Paint();//文字画笔
    private Rect rect = new Rect();
    private final int num = 120;//最多显示的条数
    private double devierPrice;//每一行的价格跨度
    private Handler handler;

    private Context mContext;

    // 颜色
    private int color1 = Color.parseColor("#85baed"); // 蓝色
    private int color2 = Color.parseColor("#cae1f7"); // 浅蓝色
    private int color3 = Color.parseColor("#f6fafe");
    private int color4 = Color.parseColor("#ffffff"); // 白色

    public WeiboChart(Context context) {
        super(context);
        // Handler() binds to the looper of the thread that builds the view, so the worker thread's
        // results are applied and redrawn there. Each constructor sets up the same handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case IndexFailure:
                        isReadyIndex = false;
                        postInvalidate();
                        break;

                    case IndexSuccess:
                        isReadyIndex = true;
                        // The bounds are recomputed over the fetched prices before the redraw, so
                        // the line scales to real data and not to the sample.
                        findMaxAndMinValue(indexClosePrice, 0, indexClosePrice.length - 1);
                        mBetween = computeBetween();
                        postInvalidate();
                        break;

                    case ActualDetailSuccess:
                        isReadyDetail = true;
                        // 后台查询结果如果有数据：
                        postInvalidate();
                        break;

                    case ActualDetailNoData:
                    case ActualDetailFailure:
                        isReadyDetail = false;
                        // 后台查询结果如果没有数据：
                        // 或者查询时网络异常：
                        postInvalidate();
                        break;
                }
            }
        };
        mContext = context;
        // mContext has to be assigned first, because initLayout reads resources through it.
        initLayout();
    }

    public WeiboChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case IndexFailure:
                        isReadyIndex = false;
                        postInvalidate();
                        break;

                    case IndexSuccess:
                        isReadyIndex = true;
                        findMaxAndMinValue(indexClosePrice, 0, indexClosePrice.length - 1);
                        mBetween = computeBetween();
                        postInvalidate();
                        break;

                    case ActualDetailSuccess:
                        isReadyDetail = true;
                        // 后台查询结果如果有数据：
                        postInvalidate();
                        break;

                    case ActualDetailNoData:
                    case ActualDetailFailure:
                        isReadyDetail = false;
                        // 后台查询结果如果没有数据：
                        // 或者查询时网络异常：
                        postInvalidate();
                        break;
                }
            }
        };
        mContext = context;
        initLayout();
    }

    public WeiboChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case IndexFailure:
                        isReadyIndex = false;
                        postInvalidate();
                        break;

                    case IndexSuccess:
                        isReadyIndex = true;
                        findMaxAndMinValue(indexClosePrice, 0, indexClosePrice.length - 1);
                        mBetween = computeBetween();
                        postInvalidate();
                        break;

                    case ActualDetailSuccess:
                        isReadyDetail = true;
                        // 后台查询结果如果有数据：
                        postInvalidate();
                        break;

                    case ActualDetailNoData:
                    case ActualDetailFailure:
                        isReadyDetail = false;
                        // 后台查询结果如果没有数据：
                        // 或者查询时网络异常：
                        postInvalidate();
                        break;
                }
            }
        };
        mContext = context;
        initLayout();
    }

    private void initLayout() {
        this.res = mContext.getResources();
        // The icon's intrinsic width and height are read once here and later size the marker box
        // in drawActualDrawable.
        drawable = res.getDrawable(R.drawable.ope_weibo);
        widthPicture = drawable.getIntrinsicWidth();
        heightPicture = drawable.getIntrinsicHeight();
        sizeSolidLine = res.getDimension(R.dimen.size_solid_line);
        sizeCharacter = res.getDimension(R.dimen.textsize_time_kline_upper);

        // These sample prices make min, max and mBetween valid before any real data arrives.
        // isReadyIndex stays false, so neither the sample line nor its price labels are drawn.
        indexClosePrice = new double[] { 0.6f, 1.2f, 0.5f, 2.4f, 1.2f, 2.8f };
        indexTos = new int[] { 1, 2, 3, 4, 5, 6, };
        int start = 0;
        int end = indexClosePrice.length - 1;

        findMaxAndMinValue(indexClosePrice, start, end);
        mBetween = computeBetween();
        try {
            // If parsing fails, oldDate stays null.
            oldDate = sdf.parse("1970-01-01");  // 这里是数据开始日期
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A ViewGroup skips onDraw by default, and this call enables it.
        setWillNotDraw(false);
        mPaintCharacter.setAntiAlias(true);
        mPaintCharacter.setColor(mContext.getResources().getColor(R.color.flat));//左边和下边坐标的颜色
        mPaintCharacter.setTextSize(mContext.getResources().getDimension(R.dimen.textsize_profit));
    }

    private void getData(String stockCode) {
        // Once prices have loaded, later calls fetch nothing, even for a different stockCode. An
        // empty code also starts no thread.
        if (!isReadyIndex) {
            if (!UtilTool.isNull(stockCode)) {
                new Thread(new GetIndexQuote(stockCode)).start();
            }
        }
    }

    /**
     * 外部接口
     */
    public void showData(String stockCode) {
        this.stockCode = stockCode;
        getData(stockCode);
    }

    /**
     * 主动刷新时间分布
     */
    public void refresh(List<String> result, String date) {
        // Only the first ten characters are used, in the yyyy-MM-dd form that sdf parses. A null
        // or empty date keeps the earlier timeTo.
        if (!UtilTool.isNull(date)) {
            // 这里的date就是股票的当前时间
            timeTo = computeTimeTo(UtilTool.substring(date, 0, 10));
        }
        initWeiboTime(result);
    }

    /**
     * 计算最大价格和最小价格之间的差值
     */
    private double computeBetween() {
        return mMaxSzzsValue - mMinSzzsValue;
    }

    /**
     * 查找最大和最小值
     */
    private void findMaxAndMinValue(double[] szzsValues, int start, int end) {
        // The scan starts with the minimum at 20000 and the maximum at 0, then covers start
        // through end inclusive.
        mMinSzzsValue = 20000;
        mMaxSzzsValue = 0;
        for (int j = start; j <= end; j++) {
            if (szzsValues[j] > mMaxSzzsValue) {
                mMaxSzzsValue = szzsValues[j];
            }

            if (szzsValues[j] < mMinSzzsValue) {
                mMinSzzsValue = szzsValues[j];
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid is drawn on every pass, before any data arrives.
        drawHorizontalSolidLine(canvas);
        // 还未准备好，不需数据返回前不进行绘图
        // 绘制价格线
        if (indexClosePrice != null && isReadyIndex) {
            int start = 0;
            int end = indexClosePrice.length - 1;
            if (indexClosePrice.length > 1) {
                // For example, mWidth 924 with 120 prices gives 924 / 119, about 7.76 px between
                // neighbours, so the last point lands exactly on mRight.
                widthUnit = mWidth / (float) (indexClosePrice.length - 1);
            } else {
                // With one price, its single point sits at mLeft.
                widthUnit = mWidth;
            }

            drawSzzsLine(canvas, start, end);

            // Event dots need both the prices and the event days, because they are placed on the
            // price line.
            if (isReadyDetail && timeTos != null) {
                drawActualDrawable(canvas, start, end);
            }
            if (indexTos != null) {
                if (indexTos.length > 0) {
                    // The oldest and newest day numbers label the two ends of the time axis.
                    drawBottomDate(canvas, indexTos[0], mLeft);
                    drawBottomDate(canvas, indexTos[indexTos.length - 1], mRight);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //这里的mWidth和mHeight都是不包含padding的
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
     * 绘制表的横向线
     *
     * @param canvas
     */
    private void drawHorizontalSolidLine(Canvas canvas) {
        // 矩形
        Paint mPaintRect = new Paint();
        mPaintRect.setStyle(Paint.Style.STROKE);
        mPaintRect.setColor(mContext.getResources().getColor(R.color.rect));
        //设置画笔宽度
        mPaintRect.setStrokeWidth(mContext.getResources().getDimension(R.dimen.size_solid_line));
        Paint paint = new Paint();
        paint.setColor(res.getColor(R.color.chartcolor_horizontal_line));
        Paint mPaintCharacter = new Paint();
        mPaintCharacter.setAntiAlias(true);
        mPaintCharacter.setColor(mContext.getResources().getColor(R.color.flat));//左边和下边坐标的颜色
        mPaintCharacter.setTextSize(mContext.getResources().getDimension(R.dimen.left_gap));
        // This is integer division. mHeight 482 gives 96, so the five gaps cover 480 px and the
        // lowest line sits 2 px above mBottom.
        float span = mHeight / (rowNo - 1);

        //矩形左边边界线
        canvas.drawRect(mLeft - 1, mTop - 10, mLeft - 1, mTop + mHeight, mPaintRect);
        //在左侧添加价格刻度坐标
        initPrice();//先找到最大值和最小差价
        for (int i = 0; i < rowNo; i++) {
            canvas.drawLine(mLeft, mTop + i * span, mRight, mTop + i * span, paint);    //rowNo行数
            // The price labels wait for the fetched prices.
            if (!isReadyIndex) {
                continue;
            }
            // Labels step down by devierPrice from max. Each is drawn right-aligned 10 px left of
            // mLeft, with its baseline on its grid line.
            String str = UtilTool.formatNumber((Double) (max - i * devierPrice));//价格刻度坐标
            mPaintCharacter.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, mLeft - rect.width() - 10, mTop + i * span, mPaintCharacter);
        }
    }

    /**
     * 初始化的价格域
     */
    private void initPrice() {
        if (indexClosePrice == null || indexClosePrice.length == 0) {
            return;
        } else {
            // This scans the whole array independently of findMaxAndMinValue, so the labels always
            // span every loaded price.
            max = indexClosePrice[0];
            double min = indexClosePrice[0];
            for (double i : indexClosePrice) {
                max = max > i ? max : i;
                min = min < i ? min : i;
            }
            double rangePrice = max - min;
            // The range is divided by rowNo - 1 (5), the number of gaps drawn. With max 2.8 and
            // min 0.5, the step is 0.46, so the bottom label reads 0.5.
            devierPrice = rangePrice / (rowNo - 1);
        }
    }


    /**
     * 绘制价格分时线及其下方的填充区域
     *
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
        float startX = mLeft + (0) * widthUnit;
        // The y value maps each price linearly. With max 2.8, min 0.5, mHeight 480 and price 1.2,
        // it is mTop + 1.6 / 2.3 × 480, about mTop + 333.9.
        float startY = (float) (mTop + (mMaxSzzsValue - indexClosePrice[start]) / (mBetween) * mHeight);
        float stopX, stopY;
        path.moveTo(startX, startY);
        // 绘制分时线
        for (int i = start; i <= end; i++) {
            stopX = mLeft + i * widthUnit;
            stopY = (float) (mTop + (mMaxSzzsValue - indexClosePrice[i]) / (mBetween) * mHeight);
            canvas.drawLine(startX, startY, stopX, stopY, szzsLinePaint);
            path.lineTo(stopX, stopY);
            startX = stopX;
            startY = stopY;
        }
        // The fill outline runs from the last point down to the bottom-right corner and across to
        // the bottom-left, so the area under the line is filled.
        path.lineTo(mRight, mBottom);
        path.lineTo(mLeft, mBottom);
        path.close();
        canvas.drawPath(path, szzsPathPaint);
    }

    /**
     * 在价格线上绘制微博时间点，当前时间点附加图标和价格
     */
    private void drawActualDrawable(Canvas canvas, int start, int end) {
        // For each sorted event day, the scan finds the price sample whose interval holds that
        // day. Non-final samples match indexTos[i] <= day < indexTos[i + 1], and the final sample
        // matches any later day. Days before indexTos[start] match nothing and draw nothing.
        for (int j = 0; j < timeTos.length; j++) {
            int vestTO = timeTos[j];
            for (int i = start; i <= end; i++) {
                if (i == end) {
                    if (vestTO >= indexTos[i]) {
                        // With a 40 × 40 icon, the box is x - 15 to x + 15 wide and y - 40 to y -
                        // 10 high, so it floats above the dot.
                        float left = mLeft + i * widthUnit - widthPicture / 4 - 5;
                        float top = (float) (mTop + (mMaxSzzsValue - indexClosePrice[i]) / (mBetween) * mHeight) - heightPicture / 2 - heightPicture / 4 - 10;
                        float right = mLeft + i * widthUnit + heightPicture / 4 + 5;
                        float bottom = (float) (top + heightPicture / 2 + 10);
                        // 绘制微博时间点
                        drawWeiboPoint(canvas, mLeft + i * widthUnit, (float) (mTop + (mMaxSzzsValue - indexClosePrice[i]) / (mBetween) * mHeight));
                        // On the final sample, the icon and price appear when the current day is
                        // at or after this event day.
                        if (timeTo >= vestTO) {
                            Rect mRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            drawable.setBounds(mRect);
                            drawable.draw(canvas);
                            String price = "" + indexClosePrice[i];
                            mPaintCharacter.getTextBounds(price, 0, price.length(), rect);
                            // The price text sits 15 px left of the icon, with its baseline one
                            // text-height below the icon's top.
                            canvas.drawText(price, left - rect.width() - 15, top + rect.height(), mPaintCharacter);
                        }
                        // Because timeTos is sorted, the next event resumes scanning from this
                        // sample, not from the first one.
                        start = i;
                        break;
                    }
                } else {
                    if (vestTO >= indexTos[i] && vestTO < indexTos[i + 1]) {
                        float left = mLeft + i * widthUnit - widthPicture / 4 - 5;
                        float top = (float) (mTop + (mMaxSzzsValue - indexClosePrice[i]) / (mBetween) * mHeight) - heightPicture / 2 - heightPicture / 4 - 10;
                        float right = mLeft + i * widthUnit + heightPicture / 4 + 5;
                        float bottom = (float) (top + heightPicture / 2 + 10);
                        // 绘制微博时间点
                        drawWeiboPoint(canvas, mLeft + i * widthUnit, (float) (mTop + (mMaxSzzsValue - indexClosePrice[i]) / (mBetween) * mHeight));
                        // The icon and price label are drawn only when the current day falls in
                        // the same interval as this event.
                        if (timeTo >= indexTos[i] && timeTo < indexTos[i + 1]) {
                            Rect mRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            drawable.setBounds(mRect);
                            drawable.draw(canvas);
                            String price = indexClosePrice[i] + "";
                            mPaintCharacter.getTextBounds(price, 0, price.length(), rect);
                            canvas.drawText(price, left - rect.width() - 15, top + rect.height(), mPaintCharacter);
                        }
                        start = i;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 绘制微博时间点（圆点）
     */
    private void drawWeiboPoint(Canvas canvas, float x, float y) {
        // The dot has a 2 dp radius and uses the shared character paint, so it matches the label
        // colour.
        float width = UtilTool.dip2px(mContext, 2);
        canvas.drawCircle(x, y, width, mPaintCharacter);
    }

    /**
     * 绘制底部的日期
     *
     * @param canvas
     */
    private void drawBottomDate(Canvas canvas, int vestTO, float middle) {
        //显示底部的日期，格式为yyyy-MM-dd
        String date = getDate(vestTO);
        date = UtilTool.substring(date, 0, 10);
        mPaintCharacter.getTextBounds(date, 0, date.length(), rect);
        // This compares the anchor with mRight to choose alignment. The newest date ends at
        // mRight, and the oldest starts at mLeft, 5 px below the plot.
        if (middle == mRight) {
            canvas.drawText(date, middle - rect.width(), mBottom + rect.height() + 5, mPaintCharacter); // right
        } else {
            canvas.drawText(date, middle, mBottom + rect.height() + 5, mPaintCharacter);    // left
        }
    }

    /**
     * 初始化微博时间分布数据
     */
    private void initWeiboTime(List<String> result) {
        // An empty list with no current day reports no data. Otherwise, the current day always
        // appears among the points.
        if (UtilTool.isExtNull(result) && timeTo == 0) {
            handler.sendEmptyMessage(ActualDetailNoData);
        } else {
            if (!UtilTool.isExtNull(result)) {
                int end = result.size();
                // One extra slot holds timeTo, which may be 0 when refresh had no date.
                timeTos = new int[end + 1];
                for (int i = 0; i < end; i++) {
                    String time = result.get(i);
                    timeTos[i] = computeTimeTo(UtilTool.formatShortHttpDateString(time));
                }
                timeTos[end] = timeTo;  // timeTos为微博时间分布点，这里是将当日的时间加入群组中
                // Sorting puts the current day in date order among the events, which the
                // forward-only scan in drawActualDrawable relies on.
                Arrays.sort(timeTos);
                handler.sendEmptyMessage(ActualDetailSuccess);
            } else {
                // With no events, the only point is the current day.
                timeTos = new int[1];
                timeTos[0] = timeTo;
                handler.sendEmptyMessage(ActualDetailSuccess);
            }
        }
    }

    /**
     * 外部接口（ICallBack）
     */
    public interface TimeRefreshListener {
        void RefreshTime(String date);
    }


    /**
     * 获取行情收盘价数据
     */
    class GetIndexQuote implements Runnable {
        private String stockCode;

        public GetIndexQuote(String stockCode) {
            this.stockCode = stockCode;
        }

        public void run() {
            StockChartDao dao = new StockChartImpl(mContext);
            List<QuotePartPriceBean> result = dao.getPartPrice(stockCode, "TO,CP", 0, num);
            // If the result is empty, no message is sent, and the chart keeps showing only the
            // grid.
            if (!UtilTool.isExtNull(result)) {
                indexClosePrice = new double[result.size()];  // 收盘价
                indexTos = new int[result.size()]; // 时间段点
                for (int i = result.size() - 1, j = 0; i >= 0; i--, j++) {  // 由于传入结构数据时反序，所以这里需要反置过来
                    QuotePartPriceBean tmp = result.get(i);
                    indexClosePrice[j] = tmp.getPrice();
                    indexTos[j] = tmp.getTo();
                }
                handler.sendEmptyMessage(IndexSuccess);
            }
        }

    }

    /**
     * 计算每个时点距1970-1-1的天数
     */
    private int computeTimeTo(String dateNow) {
        int result = 0;
        try {
            Date now = sdf.parse(dateNow);
            // Whole days between the two parsed midnights, truncated. For example, "1970-01-11"
            // gives 10, and a parse failure gives 0.
            result = (int) ((now.getTime() - oldDate.getTime()) / MSEC_EVERYDAY);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取日期
     */
    private String getDate(int timeVest) {
        // Inverts computeTimeTo. For example, day 10 becomes the instant 864,000,000 ms, which is
        // then formatted with sdf.
        Date date = new Date(timeVest * MSEC_EVERYDAY);
        return sdf.format(date);
    }

}
