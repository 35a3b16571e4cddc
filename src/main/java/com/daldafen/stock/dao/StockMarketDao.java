/*
 * Synchronous market lists of OptionalBean, drawn from an index code, category, cid and startId,
 * plus top-trade MarketTopBean lists and add and delete calls for optional codes.
 */
package com.daldafen.stock.dao;

import com.daldafen.stock.bean.stock.MarketTopBean;
import com.daldafen.stock.bean.stock.OptionalBean;

import java.util.List;

/**
 * 沪深指数等DAO
 */
public interface StockMarketDao {

    // 市场行情列表
    List<OptionalBean> getStockQuotes(String indexCode, final int category, final int cid, int startId);

    /**
     * Adds a tempOldList of OptionalBean ahead of the same four arguments as the first
     * getStockQuotes. The final modifiers on category and cid have no effect in an interface
     * declaration.
     */
    List<OptionalBean> getStockQuotes(List<OptionalBean> tempOldList, String indexCode, final int category, final int cid, int startId);


    // 市场指数
    List<OptionalBean> getIndexQuotes(String indexCode);

    // 交易量仓列表
    List<OptionalBean> getStockQuotesByTrade(String indexCode, int category, int cid, int startId);

    // 获取交易量仓内容
    List<MarketTopBean> getTradeQuotes(String indexCode, int category, int cid, int startId);


    // 股票自选操作
    public void addOptional(String code);

    public void delOptional(String code);
}
