/*
 * Implements the combination information data layer, mostly by forwarding each argument set and
 * listener to CombInfoHttp. getPcts and getNotifyAppInfo differ: the first asks QuoteHttp and
 * returns its first item, and the second builds a NotifyStockHttp from the stored context and
 * returns its list. Both return only after those calls finish. Some list methods turn a zero-based
 * page into a start offset first, while others pass a page or an offset through unchanged.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.CombBarnBean;
import com.daldafen.stock.bean.comb.CombDealBean;
import com.daldafen.stock.bean.comb.CombMsgBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.comb.CombProfit;
import com.daldafen.stock.bean.comb.CombRecordBean;
import com.daldafen.stock.bean.comb.DealCharBean;
import com.daldafen.stock.bean.match.MatchRankBean;
import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.StockCombInfo;
import com.daldafen.stock.bean.trade.ProfitMonthBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.bean.trade.TradeRecordBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.http.CombInfoHttp;
import com.daldafen.stock.http.NotifyStockHttp;
import com.daldafen.stock.http.QuoteHttp;
import com.daldafen.stock.tool.OpeTrade;
import com.daldafen.stock.tool.UtilTool;

import java.util.List;

public class CombInfoImpl implements CombInfoDao {
	/** 组合信息接口 */
	private CombInfoHttp http;
	/**
	 * Kept so that getNotifyAppInfo can build its own request helper on each call.
	 */
	private Context mContext;
	private QuoteHttp qHttp;

	public CombInfoImpl(Context context) {
		this.mContext = context;
		http = new CombInfoHttp(context);
		qHttp = new QuoteHttp(context);
	}

	@Override
	public void getTopCombByStock(String stockCode, long userId,
			ResultListener<List<CombBarnBean>> rListener) {
		http.getTopCombByStock(stockCode, userId, rListener);
	}

	@Override
	public void getTradeRecordList(long accountId, int page, int pageSize,
			ResultListener<List<TradeRecordBean>> rListener) {
		// The page is passed through as a page number, not converted to an offset.
		http.getTradeRecordList(accountId, page, pageSize, rListener);
	}

	@Override
	public void getTradeDealList(long accountId, int page, int pageSize,
			ResultListener<List<TradeOrderBean>> rListener) {
		http.getTradeDealList(accountId, page, pageSize, rListener);

	}

	@Override
	public void getCombProfit(long accountId,
			ResultListener<List<CombProfit>> rListener) {
		http.getCombProfit(accountId, rListener);
	}

	@Override
	public void getTopProfit(long accountId,
			ResultListener<List<CombProfit>> rListener) {
		http.getTopProfit(accountId, rListener);
	}

	@Override
	public void getStockComb(String stockCode, int start, int pageSize,
			ResultListener<List<CombOptionalBean>> rListener) {
		// start is already an offset here and is forwarded unchanged.
		http.getStockComb(stockCode, start, pageSize, rListener);
	}

	@Override
	public void getStockCombByCode(String stockCode, int count,
			ResultListener<List<StockCombInfo>> rListener) {
		http.getStockCombByCode(stockCode, count, rListener);
	}

	@Override
	public void getCombOperateList(long userId, int page, int pageSize,
			ResultListener<List<CombMsgBean>> rListener) {
		// A negative userId is sent as is. For zero or any positive id the userId is ignored, and
		// the request uses the id string from OpeTrade.getCombList instead.
		if (userId < 0) {
			http.getCombOperateList(userId, page, pageSize, rListener);
		} else {
			String ids = OpeTrade.getCombList();
			http.getCombOperateList(ids, page, pageSize, rListener);
		}

	}

	@Override
	public void getCombFollowList(String dealids,
			ResultListener<List<CombMsgBean>> rListener) {
		http.getCombFollowList(dealids, rListener);
	}

	@Override
	public void getCombTradeRecords(long accountId, String stockCode,
			int page, int pageSize, ResultListener<List<CombRecordBean>> rListener) {
		http.getCombTradeRecords(accountId, stockCode, page, pageSize,
				rListener);
	}

	@Override
	public void getCombTradeDeals(long tradingId,
			ResultListener<List<CombDealBean>> rListener) {
		http.getCombTradeDeals(tradingId, rListener);
	}

	@Override
	public OptionalBean getPcts(String code) {
		OptionalBean bean = null;
		// Returns null for an empty code or when isExtNull rejects the quote result; otherwise
		// only the first item is returned and the rest are discarded.
		if (!UtilTool.isNull(code)) {
			List<OptionalBean> result = qHttp.getPcts(code);
			if (!UtilTool.isExtNull(result)) {
				bean = result.get(0);
			}
		}
		return bean;
	}

	@Override
	public void getCombTradeDeals(long accountId, String stockCode,
			ResultListener<List<CombDealBean>> rListener) {
		http.getCombTradeDeals(accountId, stockCode, rListener);
	}

	@Override
	public void getCombBarnStock(long accountid, String stockCode,
			ResultListener<TradeBarnBean> rListener) {
		http.getCombBarnStock(accountid, stockCode, rListener);
	}

	@Override
	public List<NotifyBean> getNotifyAppInfo(int type, long userId, int page,
			int pageSize) {
		// A new NotifyStockHttp is created on every call, and its result is returned without
		// further checks.
		NotifyStockHttp http = new NotifyStockHttp(mContext);
		return http.getNotifyAppInfo(type, userId, page, pageSize);
	}

	@Override
	public void getCombAllDealList(long accountId, String stockCode, int count,
			ResultListener<List<DealCharBean>> rListener) {
		http.getCombAllDealList(accountId, stockCode, count, rListener);
	}

	@Override
	public void getCombListByAdd(int page, int pageSize,
			ResultListener<List<CombOptionalBean>> listener) {
		// Converts the zero-based page to an offset: page 3 with pageSize 10 requests from offset
		// 30.
		int start = page * pageSize;
		http.getCombListByAdd(start, pageSize, listener);
	}

	@Override
	public void getCombListByTotalProf(int page, int pageSize,
			ResultListener<List<CombOptionalBean>> listener) {
		int start = page * pageSize;
		http.getCombListByTotalProf(start, pageSize, listener);
	}

	@Override
	public void getCombListByType(int page, int pageSize, String order,
			ResultListener<List<CombOptionalBean>> listener) {
		// The order string is passed through unchanged after the same page-to-offset conversion.
		int start = page * pageSize;
		http.getCombListByType(start, pageSize, order, listener);
	}

	@Override
	public void getCombStockInfo(long accountid, String stockCode,
			ResultListener<CombProfit> rListener) {
		http.getCombStockInfo(accountid, stockCode, rListener);
	}

	@Override
	public void getCombRankInfo(long userId,
			ResultListener<MatchRankBean> rListener) {
		http.getCombRankInfo(userId, rListener);
	}

	@Override
	public void getMathWeiBoInfo(int page, int pageSize,
			ResultListener<List<WeiboInfoBean>> rListener) {
		// i is the start offset, page times pageSize, not a page number.
		int i = page * pageSize;
		http.getMathWeiBoInfo(i, pageSize, rListener);
	}

	@Override
	public void getCombMonthProf(long accountId,
			ResultListener<List<ProfitMonthBean>> rListener) {
	    http.getCombMonthProf(accountId, rListener);
    }

	@Override
	public void getCombWeiBoList(long userId, int page, int pageSize,String topic,
			ResultListener<List<WeiboInfoBean>> rListener) {
		// The same page-to-offset conversion applies; userId and topic are forwarded unchanged.
		int i = page * pageSize;
		http.getCombWeiBoList(userId, i, pageSize,topic, rListener);
	}

}
