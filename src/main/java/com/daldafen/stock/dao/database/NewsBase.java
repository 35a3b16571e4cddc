/*
 * Caches news items per EcId in the NewsInfo table and rebuilds them as NewsExpBean objects with
 * nested stock and user info. insertNewsData replaces every row of one EcId inside a single
 * transaction, and getLocalNewsData reads those rows back. Both methods catch and log their own
 * exceptions instead of passing them on.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.news.NewsExpBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 快讯详情
 * 
 */
public class NewsBase extends DataBase {
	private final String TAG = "NewsBase";

	/**
	 * createDb runs here, before any method below uses the inherited db field.
	 */
	public NewsBase(Context context) {
		createDb(context);
	}

	/**
	 * Returns null when the failure comes before the list is made or the cursor is null. No
	 * matching rows give an empty list, and an exception midway returns the items read so far.
	 */
	public List<NewsExpBean> getLocalNewsData(int ecId) {
		List<NewsExpBean> newsDataList = null;
		Cursor cursor = null;
		try {
			String sql = "";
			sql = "select * from NewsInfo where EcId = " + ecId;
			SQLiteDatabase sqliteDatabase = db.getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(sql, null);
			if (cursor == null) {
				return newsDataList;
			}
			newsDataList = new ArrayList<NewsExpBean>();
			while (cursor.moveToNext()) {
				NewsExpBean news = new NewsExpBean();
				news.setTwitterId(cursor.getLong(cursor
						.getColumnIndexOrThrow("TwitterId")));
				news.setPicUrl(cursor.getString(cursor
						.getColumnIndexOrThrow("PicUrl")));
				news.setTitle(cursor.getString(cursor
						.getColumnIndexOrThrow("Title")));
				news.setTwitterGoodCount(cursor.getInt(cursor
						.getColumnIndexOrThrow("TwitterGoodCount")));
				
				// Stock and user details are flattened into the row's own columns, so one row
				// rebuilds the whole nested bean.
				UserStockInfo usInfo = new UserStockInfo();
				usInfo.setLevel(cursor.getInt(cursor
						.getColumnIndexOrThrow("StockLevel")));
				usInfo.setStockRank(cursor.getInt(cursor
						.getColumnIndexOrThrow("StockRank")));
				usInfo.setStockName(cursor.getString(cursor.getColumnIndexOrThrow("StockName")));
				usInfo.setStockCode(cursor.getString(cursor.getColumnIndexOrThrow("StockCode")));
				
				UserInfo uInfo = new UserInfo();
				uInfo.setUserId(cursor.getLong(cursor
						.getColumnIndexOrThrow("UserId")));
				uInfo.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("NickName")));
				uInfo.setUserVerify(cursor.getInt(cursor
						.getColumnIndexOrThrow("UserVerify")));
				usInfo.setUserInfo(uInfo);
				news.setTwitterCommentCount(cursor.getInt(cursor
						.getColumnIndexOrThrow("CommentCount")));
				news.setPostCardInfo(usInfo);

				newsDataList.add(news);
			}
		} catch (Exception e) {
			Logs.w(TAG, "getLocalNewsData" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return newsDataList;
	}

	public void insertNewsData(List<NewsExpBean> data, int ecId) {
		// A list that UtilTool.isExtNull accepts returns before the delete, so the cached rows for
		// ecId stay in place.
		if (UtilTool.isExtNull(data)) {
			return;
		}
		SQLiteDatabase sd = null;
		String sql = "";
		try {
			sd = db.getWritableDatabase();
			// The delete and all inserts share this transaction. If any insert throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back, keeping the old
			// rows.
			sd.beginTransaction();
			// 删掉之前的记录
			sql = "delete from NewsInfo where EcId = "
					+ ecId;
			sd.execSQL(sql);

			for (int i = 0; i < data.size(); i++) {
				NewsExpBean detail = data.get(i);
				UserStockInfo usInfo = detail.getPostCardInfo();
				// Post card and user info are used without null checks, so a missing one throws
				// and rolls back the whole batch.
				UserInfo uInfo = usInfo.getUserInfo();
				// The fourteen placeholders bind in the order of the column list, so the Object
				// array below must keep that order. String.valueOf turns a null title or URL into
				// the text "null".
				sql = "insert into NewsInfo(" +

						"EcId, TwitterId, PicUrl, Title, "
						+ "UserId, NickName, UserVerify, "
						+ "StockLevel, StockRank, CommentCount, "
						+ "PostCount , StockName , StockCode" +
						",TwitterGoodCount" + ") values("
						+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
						+ ");";
				sd.execSQL(sql, new Object[] {
						ecId,
						detail.getTwitterId(), String.valueOf(detail.getPicUrl()),
						String.valueOf(detail.getTitle()),
						uInfo.getUserId(), String.valueOf(uInfo.getNickName()),
						uInfo.getUserVerify(),
						usInfo.getLevel(), usInfo.getStockRank(),
						detail.getTwitterCommentCount(),
						usInfo.getPostCount(), String.valueOf(usInfo.getStockName()),
						String.valueOf(usInfo.getStockCode()),
						String.valueOf(detail.getTwitterGoodCount()) });
			}
			sd.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w(TAG, "insertNewsData" + e);
		} finally {
			if (sd != null) {
				sd.endTransaction();
			}
		}
	}
}
