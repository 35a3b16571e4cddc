/*
 * Counts how often each stock code has been recorded in the StockStatistic table. addStat appends
 * one row per call, hasShow reports whether ten or more rows exist for a code, and delStat clears
 * them so the count starts again.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.Date;

public class StockStatisticBase extends DataBase {
	private final String TAG = "StockStatisticBase";
	
	public StockStatisticBase(Context context) {
		createDb(context);
	}
	
	/**
	 * 记录数达到10条时返回true
	 */
	public boolean hasShow(String stockCode) {
		// Stays false if the query fails, so an error reads the same as "fewer than ten".
		boolean hasShow = false;
		Cursor cursor = null;
		try {
			String sql = "select count(*) as count from StockStatistic where StockCode = ?";
			SQLiteDatabase sd = db.getReadableDatabase();
			cursor = sd.rawQuery(sql, new String[] { stockCode });
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
				// Ten rows is the threshold: after nine addStat calls this returns false, and
				// after the tenth it returns true.
				if (count >= 10) hasShow = true; else hasShow = false;
			}
		} catch (Exception e) {
			Logs.w(TAG, "hasShow" + e);
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return hasShow;
	}
	
	public void addStat(String stockCode) {
		try {
			SQLiteDatabase sd = db.getWritableDatabase();
			// Each call inserts a new row with OpeCount fixed at 1 instead of incrementing an
			// existing row; hasShow counts rows, not OpeCount.
			String date = UtilTool.formatDateTime(new Date());
			String sql = "insert into StockStatistic(StockCode, OpeCount, CreateTime)" +
					" values(?, 1, ?);";
			sd.execSQL(sql, new Object[] { stockCode, date });
		} catch (Exception e) {
			Logs.w(TAG, "addStat" + e);
		}
	}
	
	public void delStat(String stockCode) {
		try {
			SQLiteDatabase sd = db.getWritableDatabase();
			String sql = "delete from StockStatistic where StockCode = ?";
			sd.execSQL(sql, new Object[] { stockCode });
		} catch (Exception e) {
			Logs.w(TAG, "delStat" + e);
		}
	}
	
}
