/*
 * Keeps a user's daily stock-score data in local storage. The M1, M2 and M3 score series go in the
 * StockScore table, and a summary row goes in StockScoreInfo; each set is replaced as a whole
 * inside a transaction, and reads return only rows stamped with today's short date. The inherited
 * db helper, set up by the constructor, serves every query. A separately saved top-100 string is
 * kept in SharedPreferences together with the id of the user who saved it.
 */
package com.daldafen.stock.dao.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.score.ScoreBean;
import com.daldafen.stock.bean.score.StockScoreBean;
import com.daldafen.stock.bean.score.StockScoreInfo;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockScoreBase extends DataBase {
	private static final String TAG = "StockScoreBase";
	private SharedPreferences shared;
	
	/**
	 * Type tags stored in the Type column; the read and insert methods must use the same three
	 * values, or rows are written but never read back.
	 */
	private final String type_m1 = "M1";
	private final String type_m2 = "M2";
	private final String type_m3 = "M3";
	
	public StockScoreBase(Context context) {
		super();
		createDb(context);
		shared = context.getSharedPreferences(Preference.Pref_Stock_Score, 
				Context.MODE_PRIVATE);
	}
	
	/**
	 * 获取股票评分列表
	 */
	public StockScoreBean getStockScoreList() {
		// Returns null if the query throws before the bean is built; otherwise each list is
		// non-null and possibly empty.
		Cursor cursor = null;
		StockScoreBean scoreBean = null;
		try {
			// Only rows whose CreateTime equals today's short date match, so rows saved on an
			// earlier day are ignored even though they are still stored.
			String date = UtilTool.formatShortDate(new Date());
			String sql = "select * from StockScore where UserId = " + 
					User.getUserId() + " and CreateTime = '" + date + "'";
			SQLiteDatabase sd = db.getReadableDatabase();
			cursor = sd.rawQuery(sql, null);
			if (cursor != null) {
				List<ScoreBean> m1 = new ArrayList<ScoreBean>();
				List<ScoreBean> m2 = new ArrayList<ScoreBean>();
				List<ScoreBean> m3 = new ArrayList<ScoreBean>();
				scoreBean = new StockScoreBean();
				while (cursor.moveToNext()) {
					String type = cursor.getString(cursor.getColumnIndexOrThrow("Type"));
					// Rows whose Type is none of the three tags are skipped; each matching row
					// becomes one ScoreBean in its series, in cursor order.
					if (type_m1.equals(type)) {
						ScoreBean s = new ScoreBean();
						s.setDay(cursor.getString(cursor.getColumnIndexOrThrow("Day")));
						s.setYield(cursor.getDouble(cursor.getColumnIndexOrThrow("Yield")));
						s.setIndexNum(cursor.getDouble(cursor.getColumnIndexOrThrow("IndexNum")));
						m1.add(s);
					}
					if (type_m2.equals(type)) {
						ScoreBean s = new ScoreBean();
						s.setDay(cursor.getString(cursor.getColumnIndexOrThrow("Day")));
						s.setYield(cursor.getDouble(cursor.getColumnIndexOrThrow("Yield")));
						s.setIndexNum(cursor.getDouble(cursor.getColumnIndexOrThrow("IndexNum")));
						m2.add(s);
					}
					if (type_m3.equals(type)) {
						ScoreBean s = new ScoreBean();
						s.setDay(cursor.getString(cursor.getColumnIndexOrThrow("Day")));
						s.setYield(cursor.getDouble(cursor.getColumnIndexOrThrow("Yield")));
						s.setIndexNum(cursor.getDouble(cursor.getColumnIndexOrThrow("IndexNum")));
						m3.add(s);
					}
				}
				scoreBean.setM1(m1);
				scoreBean.setM2(m2);
				scoreBean.setM3(m3);
			}
		}catch (Exception e) {
			Logs.w("getScoreBeanInfos", e);
		}finally {
			if (cursor != null) cursor.close();
		}
		return scoreBean;
	}
	
	/**
	 * 插入评分列表
	 */
	public void insertStockScoreList(long userId, StockScoreBean scoreBean) {
		if (scoreBean != null) {
			SQLiteDatabase sd = null;
			try {
				sd = db.getWritableDatabase();
				// The delete and all inserts commit together: if anything throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back, leaving the
				// previous rows in place.
				sd.beginTransaction();
				// Removes every stored row for this user, of any date, before the fresh series are
				// written.
				String sql = "delete from StockScore where UserId = " + userId;
				sd.execSQL(sql);
				insertScore(sd, scoreBean.getM1(), type_m1);
				insertScore(sd, scoreBean.getM2(), type_m2);
				insertScore(sd, scoreBean.getM3(), type_m3);
				sd.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.w(TAG, "insert" + e);
			} finally {
				if (sd != null) sd.endTransaction();
			}
		}
	}
	
	/**
	 * Inserted rows take their UserId from User.getUserId(), not from the userId passed to
	 * insertStockScoreList, and CreateTime is today's short date.
	 */
	private void insertScore(SQLiteDatabase sd, List<ScoreBean> scores, String type) {
		if (!UtilTool.isExtNull(scores) && sd != null) {
			String date = UtilTool.formatShortDate(new Date());
			for (int i = 0; i < scores.size(); i++) {
				ScoreBean s = scores.get(i);
				ContentValues values = new ContentValues();
				values.put("Day", s.getDay());
				values.put("Type", type);
				values.put("Yield", s.getYield());
				values.put("IndexNum", s.getIndexNum());
				values.put("UserId", User.getUserId());
				values.put("CreateTime", date);
				sd.insert("StockScore", null, values);
			}
		}
	}
	
	public StockScoreInfo getLocalScoreInfo(long userId) {
		StockScoreInfo scoreInfo = null;
		Cursor cursor = null;
		try {
			String date = UtilTool.formatShortDate(new Date());
			String sql = "select * from StockScoreInfo where UserId = " + userId + 
					" and CreateTime = '" + date + "'";
			SQLiteDatabase sd = db.getReadableDatabase();
			cursor = sd.rawQuery(sql, null);
			// Reads only the first matching row: IndexNum and Yield fill M1, and TopYield becomes
			// M2's yield. The method returns null when there is no row for today.
			if (cursor != null && cursor.moveToFirst()) {
				scoreInfo = new StockScoreInfo();
				ScoreBean m1 = new ScoreBean();
				m1.setIndexNum(cursor.getDouble(cursor.getColumnIndexOrThrow("IndexNum")));
				m1.setYield(cursor.getDouble(cursor.getColumnIndexOrThrow("Yield")));
				ScoreBean m2 = new ScoreBean();
				m2.setYield(cursor.getDouble(cursor.getColumnIndexOrThrow("TopYield")));
				scoreInfo.setM1(m1);
				scoreInfo.setM2(m2);
			}
		} catch (Exception e) {
			Logs.w("getStockScoreInfo", e);
		}finally {
			if (cursor != null) cursor.close();
		}
		return scoreInfo;
	}
	
	public void insertStockScoreInfo(long userId, StockScoreInfo scoreInfo) {
		if (scoreInfo != null) {
			SQLiteDatabase sd = null;
			try {
				sd = db.getWritableDatabase();
				sd.beginTransaction();
				// Keeps at most one summary row per user for this write path.
				String sql = "delete from StockScoreInfo where UserId = " + userId;
				sd.execSQL(sql);
				ContentValues values = new ContentValues();
				ScoreBean m1 = scoreInfo.getM1(), m2 = scoreInfo.getM2();
				values.put("UserId", userId);
				// A null M1 or M2 leaves its columns out of the insert, so they take the table
				// default.
				if (m1 != null) {
					values.put("IndexNum", m1.getIndexNum());
					values.put("Yield", m1.getYield());
				}
				if (m2 != null) {
					values.put("TopYield", m2.getYield());
				}
				String date = UtilTool.formatShortDate(new Date());
				values.put("CreateTime", date);
				sd.insert("StockScoreInfo", null, values);
				sd.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.w(TAG, "insertHead" + e);
			} finally {
				if (sd != null) sd.endTransaction();
			}
		}
	}
	
	public void uptIndexNum(double indexNum) {
		// A zero index is never written. The update touches every StockScoreInfo row of the
		// current user, whatever its CreateTime.
		if (indexNum != 0) {
			try {
				SQLiteDatabase sd = db.getWritableDatabase();
				String sql = "update StockScoreInfo set IndexNum = " + indexNum + 
						" where UserId = " + User.getUserId();
				sd.execSQL(sql);
			} catch (Exception e) {
				Logs.w(TAG, "uptIndexNum" + e);
			}
		}
	}
	
	public void saveTop100(String top) {
		if (shared != null) {
			SharedPreferences.Editor editor = shared.edit();
			// The value is stored with the owning user's id so that getTop100 can reject data left
			// by another login.
			editor.putString("top", top).commit();
			editor.putLong("userId", User.getUserId());
			editor.commit();
		}
	}
	
	public String getTop100() {
		if (shared != null) {
			// An absent entry yields -1, so a value that was never saved falls through to "0". For
			// example, if user 42 saved it and user 7 is now logged in, the result is "0".
			Long userId = shared.getLong("userId", -1);
			// 只返回当前用户保存的值
			if (userId == User.getUserId())
				return shared.getString("top", "0");
		}
		return "0";
	}
	
}
