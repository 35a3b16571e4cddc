/*
 * Stock news and reports, local data, and money-flow data. getStockNewsByCode,
 * getStockReportByCode and getStockMoney deliver their results through a ResultListener, while
 * getLocalData and getLocalMoneyData return values directly.
 */
package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.stock.StockMoneyBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.List;

public interface StockDataDao {
    public void getStockNewsByCode (String code
            , int startId
            , int count
            , int type
            , ResultListener<List<WeiboInfoBean>> resultListener);

    public void getStockReportByCode (String code
            , int startId
            , int count
            , int type
            , ResultListener<List<WeiboInfoBean>> resultListener);

    public List<WeiboInfoBean> getLocalData (String marketcode, int year);

    /**
     * Both this method and getLocalMoneyData take a url and yield a StockMoneyBean, one through
     * the listener and one as a return value.
     */
    void getStockMoney(String url, ResultListener<StockMoneyBean> resultListener);

    public StockMoneyBean getLocalMoneyData(String url);

}
