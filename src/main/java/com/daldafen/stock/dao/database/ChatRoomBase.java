/*
 * Caches stock chat room data in three local SQLite tables reached through the database helper
 * inherited from DataBase: a title string per stock code (ChatRoomSmarquee), one record per room
 * (ChatRoom), and room messages saved as Gson JSON (ChatRoomInfo). Writers replace rows by
 * deleting the matching key and inserting again, mostly inside one transaction, and readers map
 * rows back into beans. uptInfo only changes rows that insertInfo has already stored. Errors are
 * caught inside each method rather than thrown, so callers get an empty string, null or no change.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.ChatRoomBean;
import com.daldafen.stock.bean.msg.ChatRoomInfo;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoomBase extends DataBase {
	
	private final String TAG = "MessageBase";

	public ChatRoomBase(Context context) {
		DataBase.createDb(context);
	}

	/**
	 * Returns the RoomTitle of the first row for the code, or an empty string when no row matches
	 * or the query fails. String.valueOf turns a null code into the text "null", so a null code
	 * only matches a row stored under that text.
	 */
	public String getLocalSmarquee(String code) {
		String str = "";
		Cursor cursor = null;
		try {
			String sqlString = "select RoomTitle from ChatRoomSmarquee where StockCode = ?";
			cursor = db.getReadableDatabase().rawQuery(sqlString, new String[] { String.valueOf(code) });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					str = cursor.getString(cursor.getColumnIndexOrThrow("RoomTitle"));
				}
			}
			Log.w("RoomTitle", str + "");
		} catch (Exception e) {
			Logs.w(TAG, "getLocalSmarquee" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return str;
	}

	/**
	 * An empty map means delete: infos is split on commas and each listed code's row is removed,
	 * so "600000,000001" removes two rows. A non-empty map replaces each key's row with its title,
	 * and infos is then ignored. A null map changes nothing.
	 */
	public void uptSmarquee(String infos, Map<String, String> map) {
		if (map == null) return;
		SQLiteDatabase db = null;
		try {
			db = this.db.getWritableDatabase();
			String sqlString = "";
			// All deletes and inserts share one transaction; if any statement throws,
			// setTransactionSuccessful is skipped and endTransaction rolls every change back.
			db.beginTransaction();
			if (map.isEmpty()) {
				String str[] = UtilTool.toString(infos).split(",");
				if (!UtilTool.isExtNull(str)) {
					for (int i = 0, j = str.length; i < j; i++) {
						sqlString = "delete from ChatRoomSmarquee where StockCode = ?";
						db.execSQL(sqlString, new Object[] { str[i] });
					}
				}
			} else {
				Set<String> set = map.keySet();
				Iterator<String> iterator = set.iterator();
				String code;
				String string;
				while (iterator.hasNext()) {
					code = iterator.next();
					string = map.get(code);
					Log.w("code", code + "");
					Log.w("content", string + "");
					sqlString = "delete from ChatRoomSmarquee where StockCode = ?";
					db.execSQL(sqlString, new Object[] { String.valueOf(code) });
					sqlString = "insert into ChatRoomSmarquee(StockCode, RoomTitle) values(?, ?)";
					// String.valueOf stores a null title as the text "null".
					db.execSQL(sqlString, new Object[] { String.valueOf(code), String.valueOf(string) });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Builds a ChatRoomBean from the first ChatRoom row for the stock code; returns null when no
	 * row matches or reading fails.
	 */
	public ChatRoomBean getLocalChatRoom(String stockCode) {
		ChatRoomBean chatRoomBean = null;
		Cursor cursor = null;
		try {
			String sqlString = "select * from ChatRoom where StockCode = ?";
			cursor = db.getReadableDatabase().rawQuery(sqlString, new String[] { String.valueOf(stockCode) });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					chatRoomBean = new ChatRoomBean();
					chatRoomBean.setIsOpen(cursor.getInt(cursor.getColumnIndexOrThrow("IsOpen")));
					chatRoomBean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
					chatRoomBean.setRoomId(cursor.getInt(cursor.getColumnIndexOrThrow("RoomId")));
					chatRoomBean.setChatOnlineCount(cursor.getInt(cursor.getColumnIndexOrThrow("OnlineNum")));
					chatRoomBean.setOwner(cursor.getLong(cursor.getColumnIndexOrThrow("Owner")));
					chatRoomBean.setOwnerRequireLevel(cursor.getInt(cursor.getColumnIndexOrThrow("OwnerRequireLevel")));
					// IsExpired is kept as an integer and any value above zero reads as true,
					// which pairs with the 1 or 0 that insertInfo and uptInfo write.
					chatRoomBean.setIsExpired(cursor.getInt(cursor.getColumnIndexOrThrow("IsExpired")) > 0);
					chatRoomBean.setIsSpecial(cursor.getInt(cursor.getColumnIndexOrThrow("IsSpecial")));
					chatRoomBean.setRemainLockTime(cursor.getLong(cursor.getColumnIndexOrThrow("RemainLockTime")));
					chatRoomBean.setBackground(cursor.getString(cursor.getColumnIndexOrThrow("Background")));
				}
			}
		} catch (Exception e) {
			Logs.w(TAG, "getLocalChatRoom" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return chatRoomBean;
	}
	
	/**
	 * Uses the same mapping as the stock-code lookup but is keyed by RoomId, which insertInfo
	 * keeps to one row by deleting before it inserts.
	 */
	public ChatRoomBean getLocalChatRoom(int roomId) {
		ChatRoomBean chatRoomBean = null;
		Cursor cursor = null;
		try {
			String sqlString = "select * from ChatRoom where RoomId = " + roomId;
			cursor = db.getReadableDatabase().rawQuery(sqlString, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					chatRoomBean = new ChatRoomBean();
					chatRoomBean.setIsOpen(cursor.getInt(cursor.getColumnIndexOrThrow("IsOpen")));
					chatRoomBean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
					chatRoomBean.setRoomId(cursor.getInt(cursor.getColumnIndexOrThrow("RoomId")));
					chatRoomBean.setChatOnlineCount(cursor.getInt(cursor.getColumnIndexOrThrow("OnlineNum")));
					chatRoomBean.setOwner(cursor.getLong(cursor.getColumnIndexOrThrow("Owner")));
					chatRoomBean.setOwnerRequireLevel(cursor.getInt(cursor.getColumnIndexOrThrow("OwnerRequireLevel")));
					chatRoomBean.setIsExpired(cursor.getInt(cursor.getColumnIndexOrThrow("IsExpired")) > 0);
					chatRoomBean.setIsSpecial(cursor.getInt(cursor.getColumnIndexOrThrow("IsSpecial")));
					chatRoomBean.setRemainLockTime(cursor.getLong(cursor.getColumnIndexOrThrow("RemainLockTime")));
					chatRoomBean.setBackground(cursor.getString(cursor.getColumnIndexOrThrow("Background")));
				}
			}
		} catch (Exception e) {
			Logs.w(TAG, "getLocalChatRoom" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return chatRoomBean;
	}
	
	/**
	 * Returns up to 20 messages of the room, ordered oldest first, each parsed from its stored
	 * JSON. The result is null if the query throws; if parsing fails partway, the messages read so
	 * far are returned unreversed and without time flags.
	 */
	public List<ChatRoomInfo> getLocalChatRoomList(int RoomId, String stockCode) {
		List<ChatRoomInfo> list = null;
		Cursor cursor = null;
		try {
			Logs.w("userId", User.getUserId()+"");
			// Sorting by CRId descending with limit 0,20 picks the newest 20; for CRIds 1 to 25 it
			// returns 25 down to 6.
			String sqlString = "select * from ChatRoomInfo where CRoomId = " + RoomId + " order by CRId desc limit 0,20";
			SQLiteDatabase sd = db.getReadableDatabase();
			cursor = sd.rawQuery(sqlString, null);
			if (cursor != null) {
				list = new ArrayList<ChatRoomInfo>();
				Gson gson = new Gson();
				long tim = 0;
				long spaceTime = 180;
				while (cursor.moveToNext()) {
					String str = cursor.getString(cursor.getColumnIndexOrThrow("CRTontent"));
					ChatRoomInfo chatBean = gson.fromJson(str, ChatRoomInfo.class);
					list.add(chatBean);
				}
				
				if (!UtilTool.isExtNull(list)) {
					// Turns 25..6 into 6..25 so the list reads oldest to newest.
					Collections.reverse(list);
				}
				// A message is flagged to show its time when it is the oldest message, or when it
				// is more than 180 timestamp units after the last flagged one. For example, with
				// timestamps 700, 900 and 1000, 700 and 900 are flagged. The gap is measured in
				// display order, after the reversal.
				for (ChatRoomInfo chatBean : list) {
					long t = chatBean.getTimestamp();
					if (tim == 0 || (t - tim) > spaceTime) {
						chatBean.setShow(true);
						tim = t;
					}
				}
			}
		} catch (Exception e) {
			Logs.w(TAG, "getLocalChatRoomList" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
	/**
	 * Stores one message and replaces any row with the same room and chat id, so a message
	 * received twice is kept once. CRTontent holds the whole bean as JSON. CreateTime is the time
	 * of this call, not the message's own timestamp.
	 */
	public void insert(long roomId, String stockCode, ChatRoomInfo bean) {
		if (bean == null) return;
		SQLiteDatabase db = null;
		try {
			db = this.db.getWritableDatabase();
			String sql = "";
			db.beginTransaction();
			Gson gson = new Gson();
			String time = UtilTool.formatDateTime(new Date());
			sql = "delete from ChatRoomInfo where CRoomId = " + roomId + " and CRId = " + bean.getChatId();
			db.execSQL(sql);
			
			String cont = gson.toJson(bean);
			sql = "insert into ChatRoomInfo(CRId, CRoomId, StockCode, CRTontent, CreateTime) values( " + bean.getChatId() + "," + roomId + ", ?, ?, ?);";
			db.execSQL(sql, new Object[] { String.valueOf(stockCode), String.valueOf(cont), String.valueOf(time) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w(TAG, "insertMsgInfoList" + e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Applies the insert logic to each message in one transaction, so one failing message rolls
	 * back the whole batch. Every row gets the same CreateTime. When UtilTool.isExtNull reports
	 * the list as empty, the method returns before opening the database.
	 */
	public void insertList(int RoomId, long mid, String stockCode, List<ChatRoomInfo> list) {
		if (UtilTool.isExtNull(list)) return;
		SQLiteDatabase db = null;
		try {
			db = this.db.getWritableDatabase();
			String sql = "";
			db.beginTransaction();
			Gson gson = new Gson();
			String time = UtilTool.formatDateTime(new Date());
			for (int i = 0; i < list.size(); i++) {
				ChatRoomInfo bean = list.get(i);
				sql = "delete from ChatRoomInfo where CRoomId = " + RoomId + " and CRId = " + bean.getChatId();
				db.execSQL(sql);
				
				String cont = gson.toJson(bean);
				sql = "insert into ChatRoomInfo(CRId, CRoomId, StockCode, CRTontent, CreateTime) values( " + bean.getChatId() + "," + RoomId + ", ?, ?, ?);";
				db.execSQL(sql, new Object[] { String.valueOf(stockCode), String.valueOf(cont), String.valueOf(time) });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w(TAG, "insertMsgInfoList" + e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Replaces the ChatRoom row for the bean's RoomId. Numbers are written into the SQL text and
	 * IsExpired becomes 1 or 0. The stock code, title and background are bound as strings, so a
	 * null value is stored as the text "null".
	 */
	public void insertInfo(String stockCode, ChatRoomBean bean) {
		if (bean == null) return;
		SQLiteDatabase db = null;
		try {
			db = this.db.getWritableDatabase();
			String sql = "";
			db.beginTransaction();
			sql = "delete from ChatRoom where RoomId = " + bean.getRoomId();
			db.execSQL(sql);

			sql = "insert into ChatRoom(StockCode, Title, IsOpen, RoomId, OnlineNum, Owner, OwnerRequireLevel, IsExpired, IsSpecial, RemainLockTime, Background) values(?, ?," + bean.getIsOpen() + ", " + 
				bean.getRoomId() + ", "  + bean.getChatOnlineCount() + ", " + bean.getOwner() + ", " + bean.getOwnerRequireLevel() + ", " + 
					(bean.isIsExpired()?1:0) + ",  " + bean.getIsSpecial() + "," + bean.getRemainLockTime() + ", ?);";
			db.execSQL(sql, new Object[] { String.valueOf(stockCode), String.valueOf(bean.getTitle()), String.valueOf(bean.getBackground()) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w(TAG, "insert" + e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Updates only the state columns of a row that matches both RoomId and the bean's stock code,
	 * leaving Title, OnlineNum, Owner and Background as they are. When no row matches nothing is
	 * written, so insertInfo must have stored the room first.
	 */
	public void uptInfo(ChatRoomBean bean) {
		if (bean != null) {
			try {
				SQLiteDatabase db = this.db.getWritableDatabase();
				String sql = "update ChatRoom set IsOpen = " + bean.getIsOpen() + ", OwnerRequireLevel = " + bean.getOwnerRequireLevel() + ", IsExpired = " + (bean.isIsExpired()?1:0) + 
						", IsSpecial = " + bean.getIsSpecial() + ", RemainLockTime = " + bean.getRemainLockTime() +  " where RoomId = " +bean.getRoomId() + " and StockCode = ?";
				db.execSQL(sql, new Object[] { String.valueOf(bean.getStockCode()) });
			} catch (Exception e) {
				Logs.w(TAG, "uptInfo" + e);
			}
		}
	}
}
