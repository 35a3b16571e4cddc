package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.daldafen.stock.bean.QNCount;
import com.daldafen.stock.bean.common.CountMsgInfo;
import com.daldafen.stock.dao.CountDao;
import com.daldafen.stock.http.CountHttp;

/**
 * 消息未读数
 * The calls are synchronous; callers run them off the UI thread.
 */
public class CountImpl implements CountDao {
	private CountHttp http;

	public CountImpl(Context context) {
		http = new CountHttp(context);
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
}
