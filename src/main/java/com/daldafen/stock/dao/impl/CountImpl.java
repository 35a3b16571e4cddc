/*
 * Delegates unread-count reads and clears to CountHttp, and the app notice page query to
 * NotifyStockHttp. Each method returns that object's answer unchanged.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.daldafen.stock.bean.QNCount;
import com.daldafen.stock.bean.common.CountMsgInfo;
import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.dao.CountDao;
import com.daldafen.stock.http.CountHttp;
import com.daldafen.stock.http.NotifyStockHttp;

import java.util.List;

/**
 * 消息未读数
 * The calls are synchronous; callers run them off the UI thread.
 */
public class CountImpl implements CountDao {
	private CountHttp http;
	private NotifyStockHttp notifyHttp;

	public CountImpl(Context context) {
		http = new CountHttp(context);
		notifyHttp = new NotifyStockHttp(context);
	}

	@Override
	public QNCount getUnreadCount(long userId) {
		return http.getUnreadCount(userId);
	}

	@Override
	public CountMsgInfo clearUnreadCount(long userId, int type) {
		return http.clearUnreadCount(userId, type);
	}

	@Override
	public boolean clearAllUnreadCount(long userId) {
		return http.clearAllUnreadCount(userId);
	}

	/**
	 * The arguments go through in the same order. NotifyStockImpl calls this request with its
	 * alert type and the current user's id.
	 */
	@Override
	public List<NotifyBean> getNotifyAppInfo(int type, long userId, int page, int pageSize) {
		return notifyHttp.getNotifyAppInfo(type, userId, page, pageSize);
	}
}
