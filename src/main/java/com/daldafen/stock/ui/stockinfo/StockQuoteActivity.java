/*
 * Shows a detailed quote screen for one stock whose code and name arrive in the launching Intent.
 * onCreate builds the HTTP client and the daily-quote database helper, reads the extras, sets up
 * labels by market, then starts a background fetch unless the stock is delisted. Fetches run on
 * worker threads and post each QuoteBean to mHandler, whose handleMessage fills the views through
 * initData. For stocks in the optional list, a cached quote from the database is shown first and
 * each web result is written back. A timer started by initTimer can repeat the web fetch while the
 * open state and the network check allow.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.dao.database.DailyQuoteBase;
import com.daldafen.stock.http.QuoteHttp;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 个股详细行情
 *
 */
public class StockQuoteActivity extends ActivityQN{

    private TextView prevClosePrice;  //昨收价
    private TextView turnoverVolume;  //成交量
    private TextView open;  //开盘价
    private TextView high;  //最高价
    private TextView low;   //最低价
    private TextView turnoverValue; //成交额
    private TextView stockQuoteinfoHigh52; //52周最高
    private TextView stockQuoteinfoLow52;  //52周最低
    private TextView turnoverRate; //换手率
    private TextView txtZhouXiValue;  //周息
    private TextView txtGubenValue;   //股本
    private TextView txtGubenDesc;   //股本描述
    private TextView txtShiZhiValue;  //市值
    private TextView txtShiZhiDesc;   //市值描述
    private TextView txtTotalValue; //总股本
    private TextView txtTotalShiZhi; //总市值
    
    private TextView pe;            //市盈率
    private QuoteHttp http;
    private DailyQuoteBase base;
    private String stockCode;
    private String stockName;
    private String date;            //如果是查看自选股里的行情，查看的是哪天的行情
    /**
     * Derived from the stock code in initIntent; switches the labels and hidden rows in initView
     * and the volume units in getVolumeStr.
     */
    private boolean isHk = false;
    private boolean isDelist = false; //是否为退市的股票
    
    public Timer mTimer;
    public TimerTask task;
    /**
     * Set by initData when the quote's deal state is "5"; nothing here resets it, and once true
     * the timer task stops fetching.
     */
    private boolean isSuspension = false; //是否停牌
    /**
     * Baseline that getColor compares prices against. initData assigns it before coloring the
     * open, high and low prices, so those colors use the current quote's previous close.
     */
    private double closePrice;  //当前股票的昨收价
    /**
     * Lets the first timer tick skip the fetch, because getQuote already started one from
     * onCreate.
     */
    private boolean isFirstGet = true;
    private boolean isOptional = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_quote_activity);
        
        http = new QuoteHttp(this);
        base = new DailyQuoteBase(this);
        // Order matters: initView reads isHk and stockName, and initStockInfo needs stockCode, all
        // set by initIntent.
        initIntent();
        initView();
        initStockInfo();
    }
    
    private void initIntent() {
        //获得前一个Activity的Intent
        Intent intent = getIntent();
        stockCode = intent.getStringExtra("stockCode");
        stockName = intent.getStringExtra("stockName");
        isHk = StockTool.isHKStock(stockCode);
    }
    /**
     * 退市和自选股的优化，如果是退市股票，不再访问网络。
     * 如果是自选股，访问网络前先去读数据库，然后再网络访问。
     */
    private void initStockInfo() {
        // When UtilTool.isNull reports the code missing, no fetch starts and the views keep their
        // layout values.
        if (!UtilTool.isNull(stockCode)) {
            isDelist = OpeStock.isDelist(stockCode);
            if (!isDelist) {
                isOptional = OpeStock.isOptional(stockCode);
                getQuote();
            }
        }
    }
    
    /**
     * Fetches on a new thread so the network call stays off the calling thread. A delisted stock
     * keeps its last shown values.
     */
    public void refreshOnce() {
        //退市股票不重新获取价格
        if (!isDelist)
            new Thread() {
                @Override
                public void run() {
                    getQuoteFromWeb();
                }
            }.start();
    }
    
    private void initView(){
        //设置股票名称
        TextView txtStockName = (TextView) findViewById(R.id.txt_stock_name);
        txtStockName.setText(stockName + "行情数据");
        prevClosePrice = (TextView) findViewById(R.id.stock_quoteinfo_prevcloseprice);
        turnoverVolume = (TextView) findViewById(R.id.stock_quoteinfo_turnovervolume);
        open = (TextView) findViewById(R.id.stock_quoteinfo_open);
        high = (TextView) findViewById(R.id.stock_quoteinfo_high);
        low = (TextView) findViewById(R.id.stock_quoteinfo_low);
        turnoverValue = (TextView) findViewById(R.id.stock_quoteinfo_turnovervalue);
        stockQuoteinfoHigh52 = (TextView) findViewById(R.id.stock_quoteinfo_high_52);
        stockQuoteinfoLow52 = (TextView) findViewById(R.id.stock_quoteinfo_low_52);
        
        LinearLayout llTotalMarkeValue = (LinearLayout) findViewById(R.id.ll_total_market_value);
        turnoverRate = (TextView) findViewById(R.id.stock_quoteinfo_turnoverrate);
        LinearLayout llTurnoverRateDesc = (LinearLayout) findViewById(R.id.ll_turnover_rate_desc);
        LinearLayout txtTotalDesc = (LinearLayout) findViewById(R.id.txt_total_desc);
        txtGubenDesc = (TextView) findViewById(R.id.txt_guben_desc);
        txtGubenValue = (TextView) findViewById(R.id.txt_guben_value);
        txtShiZhiDesc = (TextView) findViewById(R.id.txt_shizhi_desc);
        txtShiZhiValue = (TextView) findViewById(R.id.stock_shizhi_value);
        txtTotalValue = (TextView) findViewById(R.id.txt_total_value);
        pe = (TextView) findViewById(R.id.stock_quoteinfo_pe);
        txtZhouXiValue = (TextView) findViewById(R.id.txt_zhou_xi_value);
        txtTotalShiZhi = (TextView) findViewById(R.id.stock_total_value);
        
        // Hong Kong stocks show HK-specific capital and market-value labels and hide the
        // total-value, total-description and turnover-rate rows. Other stocks use the circulating
        // labels and show those rows.
        if (isHk) {
            txtShiZhiDesc.setText("港股市值:");
            txtGubenDesc.setText("港股股本:");
            llTotalMarkeValue.setVisibility(View.GONE);
            txtTotalDesc.setVisibility(View.GONE);
            llTurnoverRateDesc.setVisibility(View.GONE);
        } else {
            txtShiZhiDesc.setText("流通市值:");
            txtGubenDesc.setText("流通股本:");
            llTotalMarkeValue.setVisibility(View.VISIBLE);
            txtTotalDesc.setVisibility(View.VISIBLE);
            llTurnoverRateDesc.setVisibility(View.VISIBLE);
        }
    }
    
    public void getQuote() {
        new Thread() {
            @Override
            public void run() {
                // The cached quote is posted before the network call so the screen fills quickly.
                // The web fetch runs regardless, and its message later overwrites the cached
                // values.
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
     * Created with no Looper argument, so it is bound to the thread that constructs the activity.
     * Messages sent from the worker threads are handled there. Only what 0, carrying a QuoteBean,
     * is handled.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    QuoteBean info = (QuoteBean) msg.obj;
                    initData(info);
                    break;
                }
            }
        };
    };
    
    private void initData(QuoteBean quote){
        double price = quote.getCurrentPrice();
        closePrice = quote.getPrevClosePrice();
        double pctPrice = quote.getChangePCT();
        String pct = UtilTool.getChangePCTStr(price, pctPrice);
        String text = formatNumber(pctPrice) + "(" + pct + "%)";
        // Only positive changes get an explicit plus sign; zero and negative values keep their
        // formatted text.
        if (pctPrice > 0){
            text = "+" + text;
        }
        String dealState = quote.getDealState();
        if ("5".equals(dealState)) {
            isSuspension = true;
        }
        prevClosePrice.setText(formatHKNumber(closePrice));
        double volume = UtilTool.toDouble(quote.getTurnoverVolume());
        // A zero or negative volume shows "--" instead of a unit string.
        if (volume <= 0){
            turnoverVolume.setText("--");
        }else{
            turnoverVolume.setText(getVolumeStr(volume));
        }
        open.setText(formatHKNumber(quote.getOpenPrice()));
        open.setTextColor(getColor(quote.getOpenPrice()));
        turnoverRate.setText(formatNumber(quote.getTurnoverRate()) + "%");
        high.setText(formatHKNumber(quote.getHighPrice()));
        high.setTextColor(getColor(quote.getHighPrice()));
        low.setText(formatHKNumber(quote.getLowPrice()));
        low.setTextColor(getColor(quote.getLowPrice()));
        double high52 = quote.getH52();
        double low52 = quote.getL52();
        getStockQuoteinfo52(high52, stockQuoteinfoHigh52);
        getStockQuoteinfo52(low52, stockQuoteinfoLow52);
        
        double dy = quote.getDY();
        if (dy <= 0) {
            txtZhouXiValue.setText("--");
        } else {
            txtZhouXiValue.setText(dy + "%");
        }
        
        stockNo(quote.getUnlimitedStockNo(), txtGubenValue);
        
        // Market values are share counts times the current price. For example, 2,000,000,000
        // shares at 5.0 give 10,000,000,000, which stockNo shows as 100 with the hundred-million
        // unit.
        double negotiable = quote.getUnlimitedStockNo() * price;
        stockNo(negotiable, txtShiZhiValue);
        
        stockNo(quote.getAllStockNo(), txtTotalValue);
        
        double totalMarket = quote.getAllStockNo() * price;
        stockNo(totalMarket, txtTotalShiZhi);
        
        double total = quote.getTurnoverValue();
        stockNo(total, turnoverValue);
        
        double p = quote.getPe();
        if (p <= 0) {
            pe.setText("--");
        } else {
            pe.setText(formatNumber(p));
        }
    }
    
    private void getStockQuoteinfo52(double StockQuotein52, TextView txtView) {
        if (StockQuotein52 <= 0) {
            txtView.setText("--");
        } else {
            txtView.setText(formatHKNumber(StockQuotein52));
        }
    }
    
    /**
     * @Description:  返回成交量的数值－－＞ 45. 56手
     */
    private String getVolumeStr(double volume) {
        // HK volume is counted in shares. For other markets the volume is first divided by 100
        // into lots, and the thresholds apply to the lot count.
        String volumeStr = "";
        double d;
        if (isHk) {
            if (volume >= 100000000) {
                volumeStr = "亿股";
                d = volume / 10000.0 / 10000.0;
                volumeStr = formatNumber(d) + volumeStr;
            } else if (volume >= 100000) {
                volumeStr = "万股";
                d = volume / 10000.0;
                volumeStr = formatNumber(d) + volumeStr;
            } else {
                volumeStr = "股";
                d = volume;
                // Small counts are cast to int, so any fraction is dropped rather than rounded.
                volumeStr = ((int) d) + volumeStr;
            }
        } else {
            // Example: 5,000,000 shares give 50,000 lots, which is below 100000, so the text is
            // "50000手". 30,000,000,000 shares give 300,000,000 lots, which becomes 3 in the
            // hundred-million-lot unit.
            d = volume / 100.0;
            if (d >= 100000000) {
                volumeStr = "亿手";
                d = d / 10000 / 10000;
                volumeStr = formatNumber(d) + volumeStr;
            } else if (d >= 100000) {
                volumeStr = "万手";
                d = d / 10000;
                volumeStr = formatNumber(d) + volumeStr;
            } else {
                volumeStr = "手";
                volumeStr = "" + ((int) d) + volumeStr;
            }
        }
        return volumeStr;
    }
    
    /**
     * @Description:  数值不小于1亿时以亿为单位显示，例如 40823528100.0 显示为 408.24亿，否则以万为单位显示
     */
    private void stockNo(double number, TextView txtView) {
        // Zero or negative amounts, for example missing share counts, show "--".
        if (number <= 0) {
            txtView.setText("--");
        } else {
            String unit;
            double d;
            // Example below the threshold: 52,000,000 is divided by 10000 to 5200 and shown with
            // the R.string.wan unit.
            if (number >= 100000000) {
                d = number / 10000 / 10000;
                unit = mContext.getString(R.string.yi);
            } else {
                d = number / 10000;
                unit = mContext.getString(R.string.wan);
            }
            txtView.setText(formatHKNumber(d) + unit);
        }
    }
    
    /**
     * @Description:  判断价格大于、等于、小于昨收收价返回颜色
     */
    private int getColor(double price) {
        // A price of 0 keeps the flat color, so missing prices are never shown as down. Otherwise
        // a price above the previous close gets the up color, below it the down color, and an
        // equal price stays flat.
        int color = mContext.getResources().getColor(R.color.flat);
            if (price != 0) {
                if (price > closePrice) {
                    color = mContext.getResources().getColor(R.color.up);
                } else if (price < closePrice) {
                    color = mContext.getResources().getColor(R.color.down);
                }
            }
        return color;
    };
    
    protected void initTimer() {
        isOptional = OpeStock.isOptional(stockCode);
        //统一在这里取值 
        mTimer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Each tick checks OpeOption.getOpenState and the network first. It then skips a
                // missing code, delisted and suspended stocks, and the first tick.
                if (OpeOption.getOpenState() && UtilTool.checkNetworkState(mContext)) {
                    if (stockCode != null && !isDelist && !isSuspension && !isFirstGet) {
                        getQuoteFromWeb();
                    }
                }
                // Cleared after the first tick's checks, so every later tick may fetch.
                if (isFirstGet) {
                    isFirstGet = false;
                }
            }
        };
        // Runs the first tick at once and then every 9000 ms. closeTimer cancels both the task and
        // the timer.
        mTimer.schedule(task, 0, 3 * 3000);
    }
    
    /**
     * @Description:  按股票代码获取最新报价，成功时发给界面显示并写入缓存。
     * @return    boolean  是否获取成功
     */
    private boolean getQuoteFromWeb() {
        boolean flag = false;
        // A null result posts nothing and writes nothing, so the screen keeps its previous values
        // and false is returned.
        QuoteBean result = http.getQuote(stockCode);
        if (result != null) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = result;
            mHandler.sendMessage(msg);
            // Writes to the cache after posting the message. insert only stores quotes for stocks
            // in the optional list.
            insert(result);
            flag = true;
        }
        return flag;
    }
    
    protected void closeTimer() {
        if (task != null)
            task.cancel();

        if (mTimer != null)
            mTimer.cancel();
    }
    
    
    /**
     * @Description:  自选股的行情写入数据库缓存
     */
    private void insert(QuoteBean info) {
        //非自选股没有缓存数据
        if (isOptional) {
            try {
                // A database failure is only printed, so a failed cache write does not affect the
                // displayed quote or the returned true.
                base.insertDailyQuote(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
    
    private String formatNumber(double num){
        String s = "";
        try {
            // Any formatting exception yields an empty string rather than crashing the handler
            // thread.
            s = UtilTool.formatNumber(num);
        } catch (Exception e) {
            
        }
        return s;
    }
    
    private String formatHKNumber(double num){
        String s ="";
        try {
            // Passes stockCode so UtilTool can format the number according to the stock. Errors
            // also yield an empty string.
            s = UtilTool.formatNumber(stockCode, num);
        } catch (Exception e) {}
        return s;
    }
    
}
