/*
 * Stores and reads search-history entries in the SearchHistory table, each row holding a content
 * string, a type and a creation time. The reading methods open a readable database, run a
 * parameterized query and close the cursor in finally. Every method here logs exceptions instead
 * of passing them on. insert(String, String) deletes any row with the same content and type before
 * adding a new one, so a repeated search moves to the top of the newest-first list from
 * getHistoryByType. The Stock-based overrides have empty bodies.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.stock.Stock;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 查询历史记录
public class SearchHistoryBase extends DataBase {
	private static final String TAG = "SearchHistoryBase";

	public SearchHistoryBase(Context context) {
		DataBase.createDb(context);
	}

	/**
	 * 获取某类型的查询历史记录数
	 */
	public int hasHistoryByType(String type) {

		Cursor c = null;
		int count = 0;
		try {

			// When UtilTool.isNull rejects the type, the count is 0 and no query runs.
			if (UtilTool.isNull(type)) {
				return 0;
			}

			String strSql = "select count(*) as count from SearchHistory where type == ?";
			SQLiteDatabase sd = db.getReadableDatabase();
			c = sd.rawQuery(strSql, new String[] { type });
			if (c != null) {
				// count(*) yields a single row, so the loop assigns once; a failed query leaves
				// count at 0.
				while (c.moveToNext()) {
					count = c.getInt(c.getColumnIndexOrThrow("count"));
				}
			}
		} catch (Exception ex) {
			Logs.w(TAG, ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	/**
	 * 获取某类型的查询历史记录
	 */
	public List<String> getHistoryByType(String type) {

		Cursor c = null;
		List<String> info = null;
		try {
			// A rejected type returns null rather than an empty list, so callers must check for
			// null.
			if (UtilTool.isNull(type)) {
				return null;
			}
			// Newest first, at most 10 rows: "limit 0,10" means offset 0, count 10.
			String strSql = "select content from SearchHistory where type == ? order by createtime desc limit 0,10";
			SQLiteDatabase sd = db.getReadableDatabase();
			c = sd.rawQuery(strSql, new String[] { type });
			if (c == null) {
				return null;
			}
			info = new ArrayList<String>();
			while (c.moveToNext()) {
				info.add(c.getString(c.getColumnIndexOrThrow("content")));
			}
		} catch (Exception ex) {
			Logs.w(TAG, ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// If an exception happens after the list is created, the rows read so far are returned.
		return info;
	}

	/**
	 * 删除某类型的查询历史记录
	 */
	public void delHistoryByType(String type) {
		try {
			SQLiteDatabase sd = db.getWritableDatabase();

			String strSql = "delete from SearchHistory where type == ?";
			sd.execSQL(strSql, new Object[] { type });
		} catch (Exception e) {
			Logs.w(TAG, e);
		}
	}

	/**
	 * Empty body; history rows are written through insert(String, String) instead.
	 */
	@Override
	public void insert(Stock data) throws Exception {
	}

	/**
	 * 保存查询记录
	 */
	public void insert(String content, String type) throws Exception {
		SQLiteDatabase sd = null;
		try {
			sd = db.getWritableDatabase();
			String time = UtilTool.formatDateTime(new Date());

			// The delete and insert share one transaction; endTransaction in finally commits only
			// if setTransactionSuccessful was reached, otherwise both steps roll back.
			sd.beginTransaction();

			String strSql = "delete from SearchHistory where content = ? and type = ?;";
			sd.execSQL(strSql, new Object[] { content, type });

			// The values are positional, so this depends on the table's column order being
			// content, type, time.
			strSql = "insert into SearchHistory values (?,?,?);";
			sd.execSQL(strSql, new Object[] { content, type, time });

			sd.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w(TAG, e);
		} finally {
			if (sd != null)
				sd.endTransaction();
		}
	}

	@Override
	public void update(Stock data) throws Exception {
	}

	@Override
	public void delete(Stock data) throws Exception {
	}

	@Override
	public void deleteAll() throws Exception {
	}
}
