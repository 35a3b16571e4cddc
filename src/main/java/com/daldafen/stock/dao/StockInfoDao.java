/*
 * Loads and queries the stock and tag catalog. It takes raw result strings or bean lists in, and
 * reads them back as full lists, by keyword, or as names for given codes. hasStock and hasTag give
 * boolean checks on the catalog.
 */
package com.daldafen.stock.dao;

import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.stock.StockTagBean;

import java.util.List;

/**
 * 获取所有股票代码
 */
public interface StockInfoDao {

    public void addStockInfos(String result);
    public void addTagInfos(String result);

    public List<StockInfoBean> getStockInfoList();
    /**
     * Both like-queries take a keyword, an int exact and a cid in the same order.
     */
    public List<StockInfoBean> getStockInfoListByLike(String keyword, int exact, int cid);
    public List<String> getStockNames(String[] codes);
    public List<StockInfoBean> getStockInfosByLike(String key, int exact, int cid);
    public List<StockTagBean> getTagInfoList();

    public String getStockOptional(long userId);
    public String getStockDelist();

    /**
     * The isLocal flag is passed alongside the list in both insert methods.
     */
    public void insertAll(List<StockInfoBean> stocks, boolean isLocal);
    public void insertTagAll(List<StockTagBean> tags, boolean isLocal);

    public boolean hasTag();
    public boolean hasStock();

}
