/*
 * Custom layout that shows one security's quote: current price, change, volume, open, high and
 * low, turnover, and for non-index codes also turnover rate, market values and P/E. setStockInfo
 * binds the views and starts a load. Fetching runs off the UI thread, on worker threads or a Timer
 * polling every 9 seconds. Each fetched QuoteBean is posted as message 0 to mHandler, whose
 * handleMessage calls initData to fill the views. For optional codes a cached daily quote from
 * DailyQuoteBase is shown first, and each web quote is written back to that cache; the isDelist
 * and isSuspension flags stop further polling.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.dao.database.DailyQuoteBase;
import com.daldafen.stock.http.QuoteHttp;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.Timer;
import java.util.TimerTask;

public class StockQuoteInfo extends RelativeLayout {

    private TextView current, changepct;
    private TextView prevClosePrice, turnoverVolume;
    private TextView open, turnoverRate;
    private TextView high, low;
    private TextView turnoverValue;
    private TextView totalValue;
    private TextView pe;
    private TextView unlimitedValue;
    private TableLayout info;
    private ImageView imgTopic;

    /**
     * Header sub-view; initView passes it the code and name, and onRefresh and onDestroy are
     * forwarded to it.
     */
    private StockSignView stockSign;

    private String stockCode;
    /**
     * True for non-index codes; gates the stock-only fields (turnover rate, market values, P/E)
     * and the suspension check.
     */
    private boolean isStock = false;
    /**
     * Set on each setStockInfo; a delisted code gets no fetch from setStockInfo, refreshOnce or
     * the timer.
     */
    private boolean isDelist = false;
    /**
     * Set by initData when a stock's deal state is "5"; timer ticks then stop requesting.
     */
    private boolean isSuspension = false;
    /**
     * Makes the timer's first tick, which fires at once, skip the request; that tick clears it.
     */
    private boolean isFirstGet = true;
    /**
     * When true, quotes are read from and written to the DailyQuoteBase cache.
     */
    private boolean isOptional = false;
    private String stockName;
    /**
     * Cache key: the first 10 characters of the index quote's trading day; stays null if no usable
     * index quote has been seen.
     */
    private String date;
    private Context mContext;
    /**
     * Previous close of the last rendered quote; getColor compares against it, so initData must
     * set it before any getColor call.
     */
    private double closePrice;
    private QuoteBean quote;
    private QuoteHttp http;
    private DailyQuoteBase base;

    public StockQuoteInfo(Context context) {
        super(context);
        init(context);
    }

    public StockQuoteInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns the last quote rendered by initData, or null before the first one arrives.
     */
    public QuoteBean getQuotes() {
        return quote;
    }

    /**
     * Inflates the layout into this view and creates the HTTP client and daily-quote store that
     * every fetch uses.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stock_quote_info, this);
        mContext = context;
        http = new QuoteHttp(context);
        base = new DailyQuoteBase(context);

    }

    /**
     * initView runs first because the handler's initData writes into the TextViews it looks up. A
     * null code only binds views; a delisted code shows the delisted text in the price field and
     * starts no fetch.
     */
    public void setStockInfo(String code, String stockName) {
        this.stockCode = code;
        this.stockName = stockName;

        initView();

        if (stockCode != null) {
            isStock = !UtilTool.isIndex(stockCode);
            isDelist = OpeStock.isDelist(stockCode);
            if (isDelist) {
                current.setText("退市");
            } else {
                QuoteBean indexQuote = OpeOption.getOptionOpe(mContext).getIndexQuote();
                // The length check keeps the 0..10 substring in range; with no usable index quote,
                // date keeps its previous value.
                if (indexQuote != null && indexQuote.getTradingDay() != null && indexQuote.getTradingDay().length() >= 10) {
                    date = UtilTool.substring(indexQuote.getTradingDay(), 0, 10);
                }

                isOptional = OpeStock.isOptional(stockCode);
                this.getQuote();
            }
        }

    }

    /**
     * Requests one web quote on a new thread unless the code is delisted; the result reaches the
     * views through mHandler.
     */
    public void refreshOnce() {
        if (!isDelist) {
            new Thread() {
                public void run() {
                    getQuoteFromWeb();
                }
            }.start();
        }
    }

    /**
     * Runs on every setStockInfo, so it also re-attaches the click listener and re-sends the code
     * and name to stockSign.
     */
    private void initView() {
        current = (TextView) this.findViewById(R.id.stock_quoteinfo_current);
        changepct = (TextView) this.findViewById(R.id.stock_quoteinfo_changepct);
        prevClosePrice = (TextView) this.findViewById(R.id.stock_quoteinfo_prevcloseprice);
        turnoverVolume = (TextView) this.findViewById(R.id.stock_quoteinfo_turnovervolume);
        open = (TextView) this.findViewById(R.id.stock_quoteinfo_open);
        turnoverRate = (TextView) this.findViewById(R.id.stock_quoteinfo_turnoverrate);
        high = (TextView) this.findViewById(R.id.stock_quoteinfo_high);
        low = (TextView) this.findViewById(R.id.stock_quoteinfo_low);
        turnoverValue = (TextView) this.findViewById(R.id.stock_quoteinfo_turnovervalue);
        totalValue = (TextView) this.findViewById(R.id.stock_quoteinfo_totalvalue);
        pe = (TextView) this.findViewById(R.id.stock_quoteinfo_pe);
        unlimitedValue = (TextView) this.findViewById(R.id.stock_quoteinfo_unlimitedvalue);
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.ll_layout);
        info = (TableLayout) this.findViewById(R.id.tl_other_info);
        imgTopic = (ImageView) this.findViewById(R.id.img_topic);
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clicking the header row toggles the extra-info table and swaps the arrow image
                // to match; if the table is absent the click does nothing.
                if (info != null && View.GONE == info.getVisibility()) {
                    info.setVisibility(View.VISIBLE);
                    imgTopic.setImageResource(R.drawable.topic_up);
                } else if (info != null) {
                    info.setVisibility(View.GONE);
                    imgTopic.setImageResource(R.drawable.topic_down);
                }
            }
        });
        stockSign = (StockSignView) this.findViewById(R.id.StockSign);
        stockSign.showData(stockCode, stockName);
    }

    /**
     * For optional codes the cached daily quote for date is posted first so the view fills without
     * waiting for the network; the web quote posted afterwards replaces it through the same
     * message 0.
     */
    public void getQuote() {
        new Thread() {
            public void run() {
                if (isOptional) {
                    QuoteBean info = base.getDailyQuote(stockCode, date);
                    if (info != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = info;
                        mHandler.sendMessage(msg);
                    }
                }
                getQuoteFromWeb();
            }
        }.start();
    }

    /**
     * Runs on the handler's thread. closePrice is assigned before any getColor call, since every
     * colour comes from comparing a price with it.
     */
    private void initData(QuoteBean quote) {
        this.quote = quote;
        double price = quote.getCurrentPrice();
        closePrice = quote.getPrevClosePrice();
        double pctPrice = quote.getChangePCT();
        double pct = UtilTool.getChangePCT(price, pctPrice);
        int color = getColor(price);
        String s = String.valueOf(this.formatNumber(pctPrice));
        String text = new StringBuilder(s).append("(").append(this.formatNumber(pct)).append("%)").toString();
        // Only a positive change gets an explicit "+" prefix.
        if (pctPrice > 0) {
            text = new StringBuilder("+").append(text).toString();
        }
        // A stock, not an index, with deal state "5" shows the suspended text instead of a price
        // and sets isSuspension; changepct is still written.
        if (isStock && "5".equals(quote.getDealState())) {
            current.setText("停牌");
            isSuspension = true;
        } else {
            current.setText(this.formatNumber(price));
            current.setTextColor(color);
        }
        changepct.setText(text);
        changepct.setTextColor(color);
        prevClosePrice.setText(this.formatNumber(closePrice));
        double volume = quote.getTurnoverVolume();
        String volumeStr = null;
        // Volume is divided by 100 into 手 units, then scaled: from 1e10 it shows per 1e8 手, e.g.
        // 2.5e10 -> 2.5 with the literal suffix; from 1e7 per 1e4 手, e.g. 3e7 -> 30; below that as
        // a whole count, e.g. 12345 -> 123, since the int cast truncates.
        if (volume >= 10000d * 10000 * 100) {
            volume = volume / 10000 / 10000 / 100;
            volumeStr = "亿手";
            String s1 = String.valueOf(this.formatNumber(volume));
            volumeStr = new StringBuilder(s1).append(volumeStr).toString();
        } else if (volume >= 10000000) {
            //万手
            volume = volume / 10000 / 100;
            volumeStr = mContext.getString(R.string.wanshou);
            String s1 = String.valueOf(this.formatNumber(volume));
            volumeStr = new StringBuilder(s1).append(volumeStr).toString();
        } else {
            //手
            volume = volume / 100;
            volumeStr = mContext.getString(R.string.shou);
            String s1 = String.valueOf((int) volume);
            volumeStr = new StringBuilder(s1).append(volumeStr).toString();
        }
        turnoverVolume.setText(volumeStr);
        open.setText(this.formatNumber(quote.getOpenPrice()));
        open.setTextColor(getColor(quote.getOpenPrice()));
        // Turnover rate is written only for stocks; for an index the field keeps its earlier text.
        if (isStock) {
            String s1 = String.valueOf(this.formatNumber(quote.getTurnoverRate()));
            turnoverRate.setText(new StringBuilder(s1).append("%").toString());
        }
        high.setText(this.formatNumber(quote.getHighPrice()));
        high.setTextColor(getColor(quote.getHighPrice()));
        low.setText(this.formatNumber(quote.getLowPrice()));
        low.setTextColor(getColor(quote.getLowPrice()));
        double total = quote.getTurnoverValue();
        String unit;
        // Turnover value switches units at 1e8: 250,000,000 -> 2.5 with R.string.yi, while
        // 5,000,000 -> 500 with R.string.wan.
        if (total >= 100000000) {
            total = total / 10000 / 10000;
            unit = mContext.getString(R.string.yi);
        } else {
            total = total / 10000;
            unit = mContext.getString(R.string.wan);
        }
        String s1 = String.valueOf(this.formatNumber(total));
        turnoverValue.setText(new StringBuilder(s1).append(unit).toString());
        // With no trade yet (price <= 0), market values and P/E fall back to the previous close.
        if (price <= 0) {
            price = quote.getPrevClosePrice();
        }
        if (isStock) {
            // Market value is in units of 1e8: 1e9 shares at 12.5 -> 1.25e10 / 1e8 = 125.
            double totalMarket = quote.getAllStockNo() * price / 10000 / 10000;
            String s2 = String.valueOf(this.formatNumber(totalMarket));
            totalValue.setText(new StringBuilder(s2).append(mContext.getString(R.string.yi)).toString());
            // P/E is set only when getMgsy() is positive, which also avoids dividing by zero;
            // otherwise the field keeps its earlier text.
            if (quote.getMgsy() > 0) {
                pe.setText(this.formatNumber(price / quote.getMgsy()));
            }
            double negotiable = quote.getUnlimitedStockNo() * price / 10000 / 10000;
            String s3 = String.valueOf(this.formatNumber(negotiable));
            unlimitedValue.setText(new StringBuilder(s3).append(mContext.getString(R.string.yi)).toString());
        }
    }

    /**
     * A price of 0 is always flat; otherwise, with closePrice 10, a price of 10.5 gives up, 9.8
     * gives down and 10 gives flat.
     */
    private int getColor(double price) {
        int color = mContext.getResources().getColor(R.color.flat);
        if (price != 0) {
            if (price > closePrice) {
                color = mContext.getResources().getColor(R.color.up);
            } else if (price < closePrice) {
                color = mContext.getResources().getColor(R.color.down);
            }
        }
        return color;
    }

    /**
     * Created by initTimer and cancelled by closeTimer.
     */
    public Timer mTimer;
    public TimerTask task;

    /**
     * The task fires immediately and then every 9000 ms on the Timer's own thread. A tick fetches
     * only when OpeOption reports the open state, the network check passes, a code is set, and the
     * code is neither delisted nor suspended; the first tick only clears isFirstGet.
     */
    protected void initTimer() {
        // Re-reads optional status, so a change to the optional list since setStockInfo affects
        // caching.
        isOptional = OpeStock.isOptional(stockCode);
        mTimer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                if (OpeOption.getOpenState() && UtilTool.checkNetworkState(mContext)
                        && stockCode != null && !isDelist && !isSuspension && !isFirstGet) {
                    getQuoteFromWeb();
                }
                if (isFirstGet) {//首次触发不请求
                    isFirstGet = false;
                }
            }
        };
        mTimer.schedule(task, 0, 9000);
    }

    /**
     * Fetches on the calling thread, which is a worker or timer thread in every caller here. A
     * non-null quote is posted for display and then cached; returns whether a quote arrived.
     */
    private boolean getQuoteFromWeb() {
        boolean result = false;
        QuoteBean quote = http.getQuote(stockCode);
        if (quote != null) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = quote;
            mHandler.sendMessage(msg);
            insert(quote);
            result = true;
        }

        return result;
    }

    // handler消息处理类
    private Handler mHandler = new Handler() {

        // Runs on the looper of the thread that constructed this view. Message 0 carries a
        // QuoteBean from either the cache or the web and is rendered by initData; other codes are
        // ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    QuoteBean info = (QuoteBean) msg.obj;
                    initData(info);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The null checks let this run before initTimer has created anything; a cancelled Timer cannot
     * be rescheduled, so polling again needs a new initTimer call.
     */
    protected void closeTimer() {
        if (task != null) {
            task.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Caches only optional codes; a storage failure is printed and swallowed, and the display is
     * unaffected because the message was already posted.
     */
    private void insert(final QuoteBean info) {
        if (isOptional) {
            try {
                base.insertDailyQuote(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception from UtilTool.formatNumber yields an empty string instead of propagating into
     * the handler.
     */
    private String formatNumber(double num) {
        String str = "";
        try {
            str = UtilTool.formatNumber(num);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 目标刷新
     */
    public void onRefresh() {
        // stockSign is null until setStockInfo has run initView, hence the checks here and in
        // onDestroy.
        if (stockSign != null) {
            stockSign.onRefresh();
        }
    }

    /**
     * 目标销毁
     */
    public void onDestroy() {
        if (stockSign != null) {
            stockSign.onDestroy();
        }
    }
}
