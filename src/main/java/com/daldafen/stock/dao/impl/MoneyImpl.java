/*
 * Currency, task and goods operations, all forwarded to MoneyHttp along with the caller's
 * listener, so results arrive through ResultListener callbacks rather than return values. Only the
 * sell-wares list does extra work. It wraps the listener so that each returned item gets a stock
 * name from the local stock database before the caller sees it.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.money.MoneyBean;
import com.daldafen.stock.bean.money.MoneyDealBean;
import com.daldafen.stock.bean.money.MoneyTaskBean;
import com.daldafen.stock.bean.money.WaresBean;
import com.daldafen.stock.bean.money.WaresOrderBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.MoneyDao;
import com.daldafen.stock.dao.database.StockInfoBase;
import com.daldafen.stock.http.MoneyHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱币、商品数据实现
 */
public class MoneyImpl implements MoneyDao {

    private MoneyHttp http;
    private StockInfoBase infoBase;

    public MoneyImpl(Context context) {
        http = new MoneyHttp(context);
        infoBase = new StockInfoBase(context);
    }

    @Override
    public void getSellWaresList(int page, int pageSize,
            final ResultListener<List<WaresBean>> listener) {
        // The caller's listener may be null; the wrapper checks it before forwarding each
        // callback.
        http.getSellWaresList(page, pageSize, new ResultListener<List<WaresBean>>() {
            @Override
            public void onSucc(List<WaresBean> result) {
                // Codes are collected in result order so that the returned names can be matched
                // back by index.
                List<String> codes = new ArrayList<String>();
                if (!UtilTool.isExtNull(result)) {
                    for (int i = 0; i < result.size(); i++) {
                        codes.add(result.get(i).getStockCode());
                    }

                    List<String> names = infoBase.getStockNames(codes);
                    // Names are applied only if the lookup returns exactly one entry per item;
                    // otherwise every item keeps whatever stock name it already had and the result
                    // is still delivered. Example: 5 wares with 4 names leaves all 5 unchanged.
                    if (names != null && names.size() == result.size()) {
                        for (int i = 0; i < result.size(); i++) {
                            result.get(i).setStockName(names.get(i));
                        }
                    }
                }

                // Delivered even when result is null or empty, in which case no lookup was made.
                if (listener != null) {
                    listener.onSucc(result);
                }
            }

            @Override
            public void onRequestEnd() {
                if (listener != null) {
                    listener.onRequestEnd();
                }
            }
        });
    }

    @Override
    public void getBuyWaresList(int page, int pageSize,
            ResultListener<List<WeiboInfoBean>> listener) {
        // The remaining methods are straight pass-throughs; listener, paging values and ids reach
        // MoneyHttp unchanged.
        http.getBuyWaresList(page, pageSize, listener);
    }

    @Override
    public void getTaskList(long userId, ResultListener<List<MoneyTaskBean>> rListener) {
        http.getTaskList(userId, rListener);
    }

    @Override
    public void award(String taskId, String source, ResultListener<MsgInfo> rListener) {
        http.award(taskId, source, rListener);
    }

    @Override
    public void reward(long weiboId, int price, String source, ResultListener<MsgInfo> rListener) {
        http.reward(weiboId, price, source, rListener);
    }

    @Override
    public void getMoneyInfo(int currencyid, ResultListener<MoneyBean> listener) {
        http.getMoneyInfo(currencyid, listener);
    }

    @Override
    public void getMoneyDealList(int currencyid, String recordtype, int pageIndex, int pageSize,
            ResultListener<List<MoneyDealBean>> rListener) {
        http.getMoneyDealList(currencyid, recordtype, pageIndex, pageSize, rListener);
    }

    @Override
    public void goodsBuyOrder(String goodsId, ResultListener<WaresOrderBean> rListener) {
        http.goodsBuyOrder(goodsId, rListener);
    }

    @Override
    public void goodsBuyConfirm(String orderId, int niuquan, int niuqu,
            ResultListener<MsgInfo> rListener) {
        // The two int amounts are passed in this order, and the HTTP layer decides what they mean.
        http.goodsBuyConfirm(orderId, niuquan, niuqu, rListener);
    }

    @Override
    public void editAssess(String goodsid, int worth, ResultListener<MsgInfo> rListener) {
        http.editAssess(goodsid, worth, rListener);
    }

    @Override
    public void isAddAssess(String stockCode, ResultListener<Boolean> rListener) {
        http.isAddAssess(stockCode, rListener);
    }

}
