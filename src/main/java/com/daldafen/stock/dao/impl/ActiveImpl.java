package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.dao.ActiveDao;
import com.daldafen.stock.http.ActiveHttp;

import java.util.List;

/**
 * 股票推荐（标识）
 */
public class ActiveImpl implements ActiveDao {
	private ActiveHttp http;

	public ActiveImpl(Context context) {
		http = new ActiveHttp(context);
	}

	@Override
	public void getStockSignInfo(String stockCode, long combId, ResultListener<StockSignBean> listener) {
		// Callers pass the user id here; the server looks the sign up by stock and user.
		http.getStockSignInfo(stockCode, combId, listener);
	}

	@Override
	public void getStcokStatInfos(long combId, int type, int page, ResultListener<List<StockSignBean>> listener) {
		// Callers pass (user id, page size, page number), which the request sends as userid,
		// pageSize and nowPage.
		http.getStcokStatInfos(combId, type, page, listener);
	}

	@Override
	public void stockSign(String stockCode, int type, double suffix, double index, boolean shareFlag,
			ResultListener<MsgInfo> listener) {
		// type is the forecast, suffix the current price, index the forecast's begin price and
		// shareFlag the auto-sign flag.
		http.stockSign(stockCode, type, suffix, index, shareFlag, listener);
	}

	@Override
	public void stockSign(String stockCode, ResultListener<MsgInfo> listener) {
		http.stockSign(stockCode, listener);
	}
}
