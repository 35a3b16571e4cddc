/*
 * Passes the hot stock, hot account and hot user queries straight to HotSearchHttp, whose results
 * arrive through the caller's listener.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.HotStockBean;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.dao.HotSearchDao;
import com.daldafen.stock.http.HotSearchHttp;

import java.util.List;

/**
 * 热搜
 */
public class HotSearchImpl implements HotSearchDao {
	private HotSearchHttp http;

	public HotSearchImpl(Context context) {
		http = new HotSearchHttp(context);
	}

	@Override
	public void getHotStock(ResultListener<List<HotStockBean>> listener) {
		http.getHotStock(listener);
	}

	@Override
	public void getHotAccount(ResultListener<List<TradeAccountBean>> listener) {
		http.getHotAccount(listener);
	}

	/**
	 * Only this query takes a user id, and it is sent as given; the class does not read the
	 * logged-in user itself.
	 */
	@Override
	public void getHotUser(long userId, ResultListener<List<PersonBean>> listener) {
		http.getHotUser(userId, listener);
	}
}
