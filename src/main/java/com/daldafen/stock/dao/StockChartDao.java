/*
 * Synchronous access to chart data for a stock code: trade-by-trade QuotePartPriceBean rows,
 * intraday TimingBean series, KlineBean candles from the web or storage, quotes, and
 * StockRightBean rows. It also declares the insert and delete calls for stored klines.
 */
package com.daldafen.stock.dao;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.QuotePartPriceBean;
import com.daldafen.stock.bean.TimingBean;
import com.daldafen.stock.bean.stock.StockRightBean;

import java.util.List;

/**
 * 股票图表DAO
 */
public interface StockChartDao {

    // 逐笔成交
    public List<QuotePartPriceBean> getPartPrice(String code, String lastDate, int isFromFirst, int isFromLeft);

    // 当日走势
    public void getPrefetchTimings(String code, String lastDate);

    public List<TimingBean> getTimingsFromWeb(String code, int afterHour, boolean isFromDB);

    public List<TimingBean> getTimingsFromDB(String code, String oldDate);

    public List<TimingBean> getIndexTimings(String code, String oldDate, boolean isFromDB);

    // k线
    public List<KlineBean> getKlinesFromWeb(String code, String type, int tid, int start, int end, int count, boolean isHistory);

    public List<KlineBean> get52WeeksKline(String code);

    public List<KlineBean> getRepairDayKlines(String code, String startDate, String endDate, boolean isRefresh, int prevNumber);

    /**
     * Here start and end come before tid, whereas getKlinesFromWeb and getKlinesFromDB take tid
     * first, so three positional ints are easy to swap.
     */
    public List<KlineBean> getKlinesHistoryFromWeb(String code, String type, int start, int end, int tid, boolean isRefresh);

    public List<KlineBean> getKlinesFromDB(String code, String type, int tid, int start, int end);

    /**
     * Takes no code, unlike every kline read method, so it covers the whole stored set at once.
     */
    public void deleteAllKlines();

    public void addKlineToDB(List<KlineBean> list);

    // 股市对决
    public QuoteBean getQuote(String code);

    // 分红配股
    public List<StockRightBean> getStockRightsFromDB(String code);

    public List<StockRightBean> getStockRights(String code, boolean isFromDB);

    public boolean delete(List<String> list);

}
