/*
 * Keeps a local copy of each account's barn holdings in the CombBarnStock table. insertAll
 * replaces all of an account's rows at once. The two readers return either code and name only, or
 * the full holding with count and prices. A non-positive account id gives an empty list from the
 * readers and no write, and neither reader returns null.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

public class CombBarnBase extends DataBase {
	
	private final String TAG = "CombBarnBase";

	public CombBarnBase(Context context) {
		DataBase.createDb(context);
	}
	
	/**
	 * 获取牛仓中的股票
	 */
	public List<StockInfoBean> getBarnStocks(long accountId) {
		// The list is created before the id check, so callers get a list on every path: empty for
		// a non-positive id, and partly filled if reading fails.
		List<StockInfoBean> list = new ArrayList<StockInfoBean>();
		if (accountId <= 0) return list;
		Cursor cursor = null;
		try {
			String sqlString = "select * from CombBarnStock where accountId = " + accountId;
			cursor = db.getReadableDatabase().rawQuery(sqlString, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StockInfoBean stockInfoBean = new StockInfoBean();
					stockInfoBean.setStockCode(cursor.getString(cursor.getColumnIndexOrThrow("StockCode")));
					stockInfoBean.setStockName(cursor.getString(cursor.getColumnIndexOrThrow("StockName")));
					list.add(stockInfoBean);
				}
			}
		} catch (Exception e) {
			Logs.w(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
	/**
	 * 获取牛仓中的股票
	 */
	public List<TradeBarnBean> getBarnStockList(long accountId) {
		List<TradeBarnBean> list = new ArrayList<TradeBarnBean>();
		if (accountId <= 0) return list;
		Cursor cursor = null;
		try {
			String sqlString = "select * from CombBarnStock where accountId = " + accountId;
			cursor = db.getReadableDatabase().rawQuery(sqlString, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TradeBarnBean tradeBarnBean = new TradeBarnBean();
					tradeBarnBean.setStockCode(cursor.getString(cursor.getColumnIndexOrThrow("StockCode")));
					tradeBarnBean.setStockName(cursor.getString(cursor.getColumnIndexOrThrow("StockName")));
					// The count lives in the SellCount column, which insertAll fills from
					// getStockCount, so the two stay paired.
					tradeBarnBean.setStockCount(cursor.getInt(cursor.getColumnIndexOrThrow("SellCount")));
					tradeBarnBean.setStockCostPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("StockCostPrice")));
					tradeBarnBean.setNowStockPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("NowStockPrice")));
					list.add(tradeBarnBean);
				}
			}
		} catch (Exception e) {
			Logs.w(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
	
	
	/**
	 * 添加到本地数据
	 */
	public void insertAll(long accountId, List<TradeBarnBean> infoList) {
		// An empty list returns here before the delete, so the account's existing rows are kept,
		// not cleared.
		if (accountId <= 0 || UtilTool.isExtNull(infoList)) return;
		SQLiteDatabase db = null;
		try {
			db = this.db.getWritableDatabase();
			// Clearing and refilling share one transaction; if any insert throws, the delete is
			// rolled back as well and the old holdings stay.
			db.beginTransaction();
			
			//清空本地牛仓中股票
			String sql = "delete from CombBarnStock where AccountId = " + accountId;
			db.execSQL(sql);
			
			for (int i = 0, j = infoList.size(); i < j; i++) {
				TradeBarnBean barnBean = infoList.get(i);
				// UserID is read from User.getUserId when the method runs. Code and name are bound
				// with String.valueOf, so a null value becomes the text "null".
				sql = "insert into CombBarnStock(UserID, AccountId, StockCode, StockName, SellCount, StockCostPrice, NowStockPrice) values(" + User.getUserId() + "," + accountId + ",?,?," + barnBean.getStockCount() + "," +  barnBean.getStockCostPrice() + "," + barnBean.getNowStockPrice() + ");";
				db.execSQL(sql, new Object[] { String.valueOf(barnBean.getStockCode()), String.valueOf(barnBean.getStockName()) });
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w(TAG, "insertAll" + e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}
}
