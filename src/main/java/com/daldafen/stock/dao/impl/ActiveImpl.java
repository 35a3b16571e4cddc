package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.DataSaveListener;
import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.notify.NotifyTieBean;
import com.daldafen.stock.bean.notify.NotifyTieInfoBean;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.dao.ActiveDao;
import com.daldafen.stock.dao.database.NotifyTieBase;
import com.daldafen.stock.http.ActiveHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票推荐（标识）
 */
public class ActiveImpl implements ActiveDao {
	private ActiveHttp http;
	private NotifyTieBase tieBase;

	public ActiveImpl(Context context) {
		http = new ActiveHttp(context);
		tieBase = new NotifyTieBase(context);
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

	@Override
	public List<NotifyTieInfoBean> getNotifyTieInfosDB() {
		// The cached rows come back as one group under the stored message id, dated by the newest
		// row.
		List<NotifyTieInfoBean> infos = new ArrayList<NotifyTieInfoBean>();
		NotifyTieBean bean = tieBase.getNotifyinfo();
		// An empty cache gives an empty list, never null.
		if (!UtilTool.isExtNull(bean.getGroupInfos())) {
			NotifyTieInfoBean info = new NotifyTieInfoBean();
			info.setMaxMessageId(bean.getMaxMessageId());
			info.setGroupInfos(bean.getGroupInfos());
			info.setMessageDate(bean.getGroupInfos().get(0).getMessageDate());
			infos.add(info);
		}
		return infos;
	}

	@Override
	public void getNotifyTieInfos(long msgId, boolean hasPoint, ResultListener<List<NotifyTieInfoBean>> listener) {
		// The save hook lets the fetched groups be cached locally as well as passed to the
		// listener.
		http.getNotifyTieInfos(msgId, hasPoint, listener, new DataSaveListener<List<NotifyTieInfoBean>>() {
			@Override
			public void onSave(List<NotifyTieInfoBean> result) {
				saveNotifyTieInfos(result);
			}
		});
	}

	private void saveNotifyTieInfos(final List<NotifyTieInfoBean> result) {
		// Null or empty results write nothing and start no thread.
		if (UtilTool.isExtNull(result)) {
			return;
		}

		// Each group is stored with its message id, off the caller's thread.
		new Thread() {
			public void run() {
				// The list is read on the new thread after this returns, so it must not be changed
				// meanwhile.
				for (int i = 0; i < result.size(); i++) {
					NotifyTieBean bean = new NotifyTieBean();
					bean.setMaxMessageId(result.get(i).getMaxMessageId());
					bean.setGroupInfos(result.get(i).getGroupInfos());
					// One row per group, each with its own message id.
					tieBase.insert(bean);
				}
			};
		}.start();
	}
}
