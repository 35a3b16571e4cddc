/*
 * Sends forecast settings and queries through ForecastHttp, which answers the given listeners.
 * Separately, it records a stock's forecast type in the local UserStockBase table.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.forecast.ForecastBean;
import com.daldafen.stock.dao.ForecastDao;
import com.daldafen.stock.dao.database.UserStockBase;
import com.daldafen.stock.http.ForecastHttp;

import java.util.List;

/**
 * 预测
 */
public class ForecastImpl implements ForecastDao {
	private ForecastHttp http;
	private UserStockBase base;

	public ForecastImpl(Context context) {
		http = new ForecastHttp(context);
		base = new UserStockBase(context);
	}

	/**
	 * Only the server is told here. The local row changes only when uptStockForecast is also
	 * called.
	 */
	@Override
	public void setForecast(String stockCode, int type, ResultListener<MsgInfo> listener) {
		http.setForecast(stockCode, type, listener);
	}

	/**
	 * With a stock code the listener gets one ForecastBean; the overload without a code returns a
	 * list for the user.
	 */
	@Override
	public void getForecastList(long userId, String stockCode, ResultListener<ForecastBean> listener) {
		http.getForecastList(userId, stockCode, listener);
	}

	@Override
	public void getForecastList(long userId, ResultListener<List<ForecastBean>> listener) {
		http.getForecastList(userId, listener);
	}

	@Override
	public void uptStockForecast(String stockCode, int type) {
		// Callers already run this on their own thread, so the table is written directly.
		base.uptStockForecast(stockCode, type);
	}
}
