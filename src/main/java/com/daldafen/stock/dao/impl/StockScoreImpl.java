/*
 * Serves stock score data from a local database first and reaches the network only when the cache
 * lacks it. The listener paths forward request end and success to the caller, and hand the HTTP
 * client a save callback that writes the result to the database on a new thread. The code-list
 * methods use a second, blocking HTTP client and cache what they fetch in the same background way.
 * A cached score list counts as missing when its M3 part is judged empty.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.DataSaveListener;
import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.score.StockBean;
import com.daldafen.stock.bean.score.StockScoreBean;
import com.daldafen.stock.bean.score.StockScoreInfo;
import com.daldafen.stock.dao.StockScoreDao;
import com.daldafen.stock.dao.database.StockScoreBase;
import com.daldafen.stock.http.StockScoreHttp;
import com.daldafen.stock.http.StockScoreHttpSer;
import com.daldafen.stock.tool.UtilTool;

import java.util.List;

public class StockScoreImpl implements StockScoreDao {
	private StockScoreHttp http;
	private StockScoreHttpSer httpSer;
	private StockScoreBase scoreBase;

	public StockScoreImpl(Context context) {
		http = new StockScoreHttp(context);
		httpSer = new StockScoreHttpSer(context);
		scoreBase = new StockScoreBase(context);
	}

	@Override
	public void getFavorIndexInfo(final long userId,
			final ResultListener<StockScoreInfo> rListener) {
		// A cache hit calls only onSucc here, while the list path below calls onRequestEnd first
		// and then onSucc.
		StockScoreInfo info = scoreBase.getLocalScoreInfo(userId);
		if (info != null) {
			// 本地存有数据
			if (rListener != null) {
				rListener.onSucc(info);
			}
		} else {
			// 本地无数据
			getHttpScoreInfo(userId, rListener);
		}
	}

	private void getHttpScoreInfo(final long userId,
			final ResultListener<StockScoreInfo> rListener) {
		http.getFavorIndexInfo(userId, new ResultListener<StockScoreInfo>() {

			@Override
			public void onRequestEnd() {
				if (rListener != null) {
					rListener.onRequestEnd();
				}
			}

			@Override
			public void onSucc(StockScoreInfo stockScoreInfo) {
				if (rListener != null) {
					rListener.onSucc(stockScoreInfo);
				}
			}
		}, new DataSaveListener<StockScoreInfo>() {

			@Override
			public void onSave(StockScoreInfo scoreInfo) {
				// The save callback wraps the database write, keyed by the userId captured from
				// the outer call.
				saveStockScoreInfo(userId, scoreInfo);
			}
		});
	}

	private void saveStockScoreInfo(final long userId,
			final StockScoreInfo result) {
		if (result != null) {
			// The database write runs on its own thread so the caller is not held up; a null
			// result writes nothing.
			new Thread() {
				@Override
				public void run() {
					scoreBase.insertStockScoreInfo(userId, result);
				}
			}.start();
		}
	}

	@Override
	public void getFavorIndexInfos(final long userId,
			final ResultListener<StockScoreBean> rListener) {
		StockScoreBean score = scoreBase.getStockScoreList();
		// Needs a cached bean whose M3 part passes the empty check; otherwise the network path
		// runs.
		if (score != null && !UtilTool.isExtNull(score.getM3())) {
			if (rListener != null) {
				rListener.onRequestEnd();
				rListener.onSucc(score);
			}
		} else {
			getHttpScoreList(userId, rListener);
		}
	}

	/**
	 * Public, so callers can force a network fetch that skips the cache check.
	 */
	public void getHttpScoreList(final long userId,
			final ResultListener<StockScoreBean> rListener) {
		http.getFavorIndexInfos(userId, new ResultListener<StockScoreBean>() {

			@Override
			public void onRequestEnd() {
				if (rListener != null) {
					rListener.onRequestEnd();
				}
			}

			@Override
			public void onSucc(StockScoreBean stockScoreBean) {
				if (rListener != null) {
					rListener.onSucc(stockScoreBean);
				}
			}
		}, new DataSaveListener<StockScoreBean>() {

			@Override
			public void onSave(StockScoreBean scoreInfo) {
				saveStockScoreList(userId, scoreInfo);
			}
		});
	}

	private void saveStockScoreList(final long userId,
			final StockScoreBean stockScoreBean) {
		if (stockScoreBean != null) {
			new Thread() {
				@Override
				public void run() {
					scoreBase.insertStockScoreList(userId, stockScoreBean);
				}
			}.start();
		}
	}

	@Override
	public void getTop100AvgYield(final ResultListener<Double> rListener) {
		http.getTop100AvgYield(rListener);
	}

	@Override
	public void getIndexRank(final ResultListener<Integer> rListener) {
		http.getIndexRank(rListener);
	}

	@Override
	public StockScoreInfo getIndexInfoByCodes(List<StockBean> stockList) {
		// Looks up and saves under user id 0, not the current user.
		StockScoreInfo info = scoreBase.getLocalScoreInfo(0);
		if (info == null) {
			StockScoreInfo result = httpSer.getIndexInfoByCodes(stockList);
			// A null network result is not saved and is returned as null.
			saveStockScoreInfo(0, result);
			info = result;
		}
		return info;
	}

	@Override
	public StockScoreBean getIndexInfosByCodes(List<StockBean> stockList) {
		StockScoreBean info = scoreBase.getStockScoreList();
		if (info == null || UtilTool.isExtNull(info.getM3())) {
			StockScoreBean result = httpSer.getIndexInfosByCodes(stockList);
			// Saves under the current User id, while the lookup above takes no user id.
			saveStockScoreList(User.getUserId(), result);
			info = result;
		}
		return info;
	}

}
