/*
 * A singleton background watcher polls the quote service for the market deal state and keeps the
 * latest QuoteBean for getIndexQuote. It broadcasts "com.action.stock.OPEN" or
 * "com.action.stock.CLOSE" when the state moves into or out of "0". Between polls the WatchQuote
 * thread sleeps until the next session time derived from the server's tradingDay, in slices of at
 * most ten seconds. The static open and close flags hold the last broadcast, so each transition is
 * announced once. cancelOpe stops the thread and drops the instance; the next getOptionOpe builds
 * a new one with a fresh thread.
 */
package com.daldafen.stock.tool;

import android.content.Context;
import android.content.Intent;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.http.QuoteHttp;

import java.text.SimpleDateFormat;

/**
 * 功能：监听交易状态，获取大盘行情
 */
public class OpeOption {
    private final String TAG = "OpeOption";
    private static OpeOption optionOpe = null;
    /**
     * Static so getOpenState and getCloseState work without the instance; after a broadcast
     * exactly one is true, and both are false before any broadcast or while offline.
     */
    private static boolean open = false;
    private static boolean close = false;
    private static final Object lock = new Object();
    private WatchQuote watchQuote;
    private QuoteBean quote;
    private Context mContext;

    /**
     * Starts the watcher at once, so obtaining the instance is enough to begin polling; this
     * context is used for network checks and broadcasts.
     */
    private OpeOption(Context context) {
        quote = null;
        mContext = context;
        open = false;
        close = false;
        watchQuote = new WatchQuote();
        new Thread(watchQuote).start();
    }

    /**
     * The lock makes creation happen once across threads; later calls ignore their context
     * argument.
     */
    public static OpeOption getOptionOpe(Context context) {
        synchronized (lock) {
            if (optionOpe == null) {
                optionOpe = new OpeOption(context);
            }
            return optionOpe;
        }
    }

    public static boolean getCloseState() {
        return close;
    }

    public static boolean getOpenState() {
        return open;
    }


    /**
     * Returns the last quote, which is null before the first successful poll and while offline; a
     * stopped watcher is replaced and started first.
     */
    public synchronized QuoteBean getIndexQuote() {
        if (watchQuote != null) {
            if (watchQuote.isStop()) {
                watchQuote = null;
                watchQuote = new WatchQuote();
                new Thread(watchQuote).start();
            }
        } else {
            new Thread(watchQuote).start();
        }
        return quote;
    }

    class WatchQuote implements Runnable {
        private boolean flag = true;

        @Override
        public void run() {
            long now = 0;
            long foot = 0;
            long head = 0;
            long tail = 0;
            long tail1 = 0;
            long tail2 = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            while (!Thread.currentThread().isInterrupted() && flag) {
                long time = 0;
                if (UtilTool.checkNetworkState(mContext)) {
                    QuoteHttp quoteHttp = new QuoteHttp(mContext);
                    quote = quoteHttp.getNextOpenTime();
                    if (quote != null) {
                        try {
                            String tradingDay = quote.getTradingDay();
                            String tempTradingDay = UtilTool.substring(tradingDay, 0, 10);//去掉日期后面的时间点
                            // now comes from the server's tradingDay rather than the device clock,
                            // so every boundary below is compared in server time.
                            now = sdf.parse(tradingDay).getTime();//获取当前时间
                            //下面五个值为当天各交易时段时间点的毫秒数
                            foot = sdf.parse(tempTradingDay + " 09:15:00")
                                    .getTime();
                            head = sdf.parse(tempTradingDay + " 09:30:00")
                                    .getTime();
                            tail = sdf.parse(tempTradingDay + " 11:30:00")
                                    .getTime();
                            tail1 = sdf.parse(tempTradingDay + " 13:00:00")
                                    .getTime();
                            tail2 = sdf.parse(tempTradingDay + " 15:01:00")
                                    .getTime();
                        } catch (Exception e) {
                            shutDown();
                            e.printStackTrace();
                        }
                        if ("0".equals(quote
                                .getDealState())) {//交易中
                            if (!open) {
                                // 开盘
                                mContext.sendBroadcast(new Intent(
                                        "com.action.stock.OPEN"));
                                open = true;
                                close = false;
                            }
                            // At 10:00 this sleeps until 11:30 (5,400,000 ms); at 13:30 it sleeps
                            // until 15:01.
                            if (now < tail) {
                                time = tail - now;
                            } else {
                                time = tail2 - now;
                            }
                        } else if ("3".equals(quote
                                .getDealState())) {
                            time = tail1 - now;
                        } else if ("1".equals(quote.getDealState())) {
                            // nextOpenTime is treated as seconds. The two subtractions of 1800
                            // wake the thread an hour before it: 7200 gives 3600 s, values above
                            // 1800 up to 3600 give a 10 s poll, and 1800 or less gives 60 s.
                            long waitTime = quote.getNextOpenTime() - 1800;
                            if (waitTime > 0) {
                                waitTime = waitTime - 1800;
                                if (waitTime <= 0) {
                                    time = 10 * 1000;
                                } else {
                                    time = waitTime * 1000;
                                }
                            } else {
                                time = 60 * 1000;
                            }
                        } else if ("6".equals(quote.getDealState())) {
                            time = foot - now;
                        } else if ("2".equals(quote.getDealState())) {
                            time = head - now;
                        }
                        // Any state other than "0" counts as closed here, including those with
                        // their own sleep branches; unlisted states leave time at 0.
                        if (!"0".equals(quote
                                .getDealState()) && !close) {
                            // 收盘
                            Logs.i(TAG, "action:com.action.stock.CLOSE");
                            mContext.sendBroadcast(new Intent(
                                    "com.action.stock.CLOSE"));
                            close = true;
                            open = false;
                        }
                    }
                } else {
                    // Resetting both flags while offline means the first state seen after
                    // reconnecting is broadcast again.
                    open = false;
                    close = false;
                    quote = null;
                }
                // Passed boundaries and unlisted states give non-positive times, so the loop falls
                // back to polling every 10 s.
                if (time <= 0) {
                    time = 10 * 1000;
                }
                try {
                    // 分段休眠，每段最多10秒，以便及时响应停止
                    while (!Thread.currentThread().isInterrupted() && flag) {
                        if (time > 10000) {
                            long mStart = System.currentTimeMillis();
                            Thread.currentThread().sleep(10000);
                            long mEnd = System.currentTimeMillis();
                            long mDelta = mEnd - mStart;
                            time = time - mDelta;
                        } else {
                            if (time > 0) {
                                Thread.currentThread().sleep(time);
                            }
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    // The exception clears the thread's interrupt status, so the flag is what ends
                    // the outer loop.
                    shutDown();
                    e.printStackTrace();
                }
            }
            // Covers exits caused by the interrupt status alone, so isStop reports true whenever
            // the thread has ended.
            shutDown();
        }

        /**
         * 停止线程
         */
        public void shutDown() {
            flag = false;
        }

        /**
         * 线程状态
         *
         * @return 结束为true
         */
        public boolean isStop() {
            return !flag;
        }
    }

    /**
     * 结束操作
     */
    public void cancelOpe() {
        // Only clears the flag; a slice already sleeping finishes first, up to 10 s, and the next
        // instance resets open and close in its constructor.
        watchQuote.shutDown();
        //置空对象
        optionOpe = null;
        quote = null;
    }

}
