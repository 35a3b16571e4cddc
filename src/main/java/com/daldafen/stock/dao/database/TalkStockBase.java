/*
 * Caches a user's stock chat-room list in the TalkStock table. insertTalkStockList replaces the
 * current user's rows in a single transaction, getLocalTalkStockData reads them back newest first,
 * and uptTalkStrock changes one room's HasNew flag and last message in place. The chat text is
 * bound as a SQL parameter, while the numeric ids are concatenated into the SQL.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.TalkStockBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

public class TalkStockBase extends DataBase {
	private static final String TAG = "TalkStockBase";
	
	public TalkStockBase(Context context) {
		createDb(context);
	}
	
	public void uptTalkStrock(TalkStockBean talk) {
		if (talk != null) {
			try {
				SQLiteDatabase sd = db.getWritableDatabase();
				long userId = talk.getUserId();
				String content = talk.getLastChatContent();
				// HasNew is set to this fixed constant, and LastChatContent is bound through the
				// placeholder. Only the row matching both the bean's user id and its room id
				// changes; if there is no such row, nothing is written.
				String sql = "update TalkStock set HasNew = " + 1387868 + 
					", LastChatContent = ?" +
					" where UserId = " + userId + " and RoomId = " + talk.getRoomId();
				sd.execSQL(sql, new Object[] { content });
			} catch (Exception e) {
				Logs.w(TAG, "insertMsgTalkList" + e);
			}	
		}
	}
	
	public List<TalkStockBean> getLocalTalkStockData() {
		List<TalkStockBean> talkList = new ArrayList<TalkStockBean>();
		Cursor cursor = null;
		try {
			// Sorting is on the stored LastChatDate value, so the newest-first order holds only as
			// far as those strings sort chronologically.
			String sql = "select * from TalkStock where UserId = " + User.getUserId() + " order by LastChatDate desc";
			SQLiteDatabase sd = db.getReadableDatabase();
			cursor = sd.rawQuery(sql, null);
			if (cursor != null) {
				// If a row throws partway through, the beans already added are still returned; an
				// exception therefore gives a partial or empty list, never null.
				while (cursor.moveToNext()) {
					TalkStockBean msgTalkBean = new TalkStockBean();
					// The user id comes from the current login rather than the row, which matches
					// the filter in the query above.
					msgTalkBean.setUserId(User.getUserId());
					msgTalkBean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
					msgTalkBean.setLastChatDate(cursor.getString(cursor.getColumnIndexOrThrow("LastChatDate")));
					msgTalkBean.setLastChatText(cursor.getString(cursor.getColumnIndexOrThrow("LastChatContent")));
					msgTalkBean.setStockCode(cursor.getString(cursor.getColumnIndexOrThrow("StockCode")));
					msgTalkBean.setRoomId(cursor.getInt(cursor.getColumnIndexOrThrow("RoomId")));
					msgTalkBean.setHasNew(cursor.getInt(cursor.getColumnIndexOrThrow("HasNew")));
					talkList.add(msgTalkBean);
				}
			}
		} catch (Exception e) {
			Logs.w(TAG, "getTalkStrockData" + e);
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		Logs.w(TAG, "getLocalMsgTalkData success " + talkList.size());
		return talkList;
	}
	
	/**
	 * 用传入列表替换当前用户的本地聊天室记录
	 */
	public void insertTalkStockList(List<TalkStockBean> talkList) {
		// When the list is judged absent by isExtNull, the existing rows are kept rather than
		// cleared.
		if (!UtilTool.isExtNull(talkList)) {
			SQLiteDatabase sd = null;
			try {
				sd = db.getWritableDatabase();
				sd.beginTransaction();
				long UserId = User.getUserId();
				// The delete uses the current login's id, but each insert writes the bean's own
				// getUserId, so the two must agree for the replacement to read back.
				String sql = "delete from TalkStock where UserId = " + UserId;
				sd.execSQL(sql);
				for (int i = 0; i < talkList.size(); i++) {
					TalkStockBean msgTalkBean = talkList.get(i);
					String content = msgTalkBean.getLastChatContent();
					// RoomId, UserId and HasNew are concatenated as numbers; title, date, content
					// and stock code are bound parameters. Any failure rolls back the whole
					// replacement, including the delete.
					sql = "insert into TalkStock(RoomId, UserId, Title, LastChatDate, LastChatContent, StockCode, HasNew)" +
							" values("
							+ msgTalkBean.getRoomId() + "," + msgTalkBean.getUserId() + ", ?, ?, ?, ?, "
							+ msgTalkBean.getHasNew() + ");";
					sd.execSQL(sql, new Object[] { msgTalkBean.getTitle(), msgTalkBean.getLastChatDate(),
							content, msgTalkBean.getStockCode() });
				}
				sd.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.w(TAG, "insertTalkStockList" + e);
			} finally {
				if (sd != null) sd.endTransaction();
			}
		}
	}
	
}
