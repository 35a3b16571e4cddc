/*
 * Favorite-index scoring. Account, rank and yield queries deliver through a ResultListener, while
 * the two code-list variants return StockScoreInfo or StockScoreBean directly.
 */
package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.score.StockBean;
import com.daldafen.stock.bean.score.StockScoreBean;
import com.daldafen.stock.bean.score.StockScoreInfo;

import java.util.List;

public interface StockScoreDao {
    // 查询自选股指数
    public void getFavorIndexInfo(long accountId, ResultListener<StockScoreInfo> resultListener);

    public void getFavorIndexInfos(long accountId, ResultListener<StockScoreBean> resultListener);

    public void getIndexRank(ResultListener<Integer> resultListener);

    public void getTop100AvgYield(ResultListener<Double> resultListener);

    /**
     * Takes the same List<StockBean> as getIndexInfosByCodes but returns a StockScoreInfo instead
     * of a StockScoreBean, matching the getFavorIndexInfo and getFavorIndexInfos pair.
     */
    public StockScoreInfo getIndexInfoByCodes(List<StockBean> codes);

    public StockScoreBean getIndexInfosByCodes(List<StockBean> codes);
}
