/*
 * Passes news, F10 and price-volume requests straight to an HTTP client built from the context and
 * returns its result unchanged.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.bean.stock.StockPV;
import com.daldafen.stock.dao.StockInformationDao;
import com.daldafen.stock.http.StockInformationHttp;

import java.util.List;

public class StockInformationImpl implements StockInformationDao {
	/**
	 * Single client created once per instance and shared by every request method.
	 */
	private StockInformationHttp http;

	public StockInformationImpl(Context context) {
		http = new StockInformationHttp(context);
	}

	@Override
	public List<OptionalBean> getIndexStockQuotes(String type,
			String stockCode, int order, int pageSize) {
		return null;
	}

	@Override
	public List<StockNews> getStockNews(String stockCode, int type, long id,
			int isUp, int count) {
		// The id, direction flag and count go to the client untouched, so their meaning is set by
		// the client.
		return http.getStockNews(stockCode, type, id, isUp, count);
	}

	@Override
	public String getStockNewsContent(String stockCode, int type, long id) {
		return http.getStockNewsContent(stockCode, type, id);
	}

	@Override
	public List<String> getStockF10Profile(String stockCode) {
		return http.getStockF10Profile(stockCode);
	}

	@Override
	public List<String> getStockF10Structure(String stockCode) {
		return http.getStockF10Structure(stockCode);
	}

	@Override
	public List<String[]> getStockF10Analysis(String stockCode) {
		return http.getStockF10Analysis(stockCode);
	}

	@Override
	public List<String> getStockF10Indicators(String stockCode) {
		return http.getStockF10Indicators(stockCode);
	}

	@Override
	public List<String[]> getStockF10Management(String stockCode) {
		return http.getStockF10Management(stockCode);
	}

	@Override
	public List<String[]> getStockF10Dividends(String stockCode) {
		return http.getStockF10Dividends(stockCode);
	}

	@Override
	public StockPV getStockPV(String stockCode) {
		return http.getStockPV(stockCode);
	}

}
