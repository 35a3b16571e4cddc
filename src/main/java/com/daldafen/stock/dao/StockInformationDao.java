/*
 * Synchronous per-stock information: news lists and content, price-volume data, quotes for a stock
 * within an index, and the F10 sections, each returned directly.
 */
package com.daldafen.stock.dao;

import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.bean.stock.StockPV;

import java.util.List;

/**
 * 个股资讯DAO
 */
public interface StockInformationDao {

    // 新闻列表
    List<StockNews> getStockNews(String code, int order, long jsonUserId, int nStartId, int nStartCount);
    // 获取新闻内容
    String getStockNewsContent(String code, int order, long jsonUserId);

    // 列车走势的数据
    StockPV getStockPV(String code);
    // 获取个股资讯中的股票数据
    List<OptionalBean> getIndexStockQuotes(String indexCode, String code, int flag, int vr);

    // 个股资料
    List<String[]> getStockF10Management(String code);
    List<String> getStockF10Profile(String code);
    List<String> getStockF10Structure(String code);
    List<String> getStockF10Indicators(String code);
    /**
     * The F10 sections come in two shapes. Profile, structure and indicators return List<String>,
     * while management, dividends and analysis return List<String[]>, so callers must read rows as
     * arrays for those three.
     */
    List<String[]> getStockF10Dividends(String code);
    List<String[]> getStockF10Analysis(String code);
}
