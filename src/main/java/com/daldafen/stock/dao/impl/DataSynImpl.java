package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.daldafen.stock.dao.DataSynDao;
import com.daldafen.stock.dao.UserStockDao;

/**
 * 数据同步
 * Runs on the caller's thread (login and registration call it from their background tasks).
 */
public class DataSynImpl implements DataSynDao {
	private UserStockDao stockDao;

	public DataSynImpl(Context context) {
		// A separate UserStockImpl instance, built here for the sync alone.
		stockDao = new UserStockImpl(context);
	}

	@Override
	public void synUserInfo(long userId, boolean isLocal) {
		// isLocal (after registration): the stocks picked before logging in are sent up to the
		// new account. Otherwise (login): the account's stocks and alerts replace the local ones.
		stockDao.synUserStock(userId, isLocal);
	}
}
