/*
 * Stores chat data in two SQLite tables through the inherited `db` helper: MsgTalk holds one row
 * per conversation partner, and MsgInfo holds single messages whose content is kept as Gson JSON.
 * Reads and most writes are scoped to User.getUserId() at the time of the call. Rows with UserId 0
 * are seeded by addQnSecMsg and addGuidMsg; the message query includes them and hasMsgTalkData
 * ignores them. Every method catches its own exceptions and only logs them, so a failure shows up
 * as an empty, partial or null result, or as no change.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.IMBodyInfo;
import com.daldafen.stock.bean.msg.IMMsgInfo;
import com.daldafen.stock.bean.msg.IMMsgType;
import com.daldafen.stock.bean.msg.IMPayloadInfo;
import com.daldafen.stock.bean.msg.MsgInfoBean;
import com.daldafen.stock.bean.msg.MsgTalkBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessageBase extends DataBase {
	private final String TAG = "MessageBase";
	/**
	 * Preferences opened from Preference.Pref_Count; only getLocalMsgTalkData reads it, to add the
	 * Count_Msg_Guid value to one conversation's unread count.
	 */
	private SharedPreferences share;

	public MessageBase(Context context) {
		DataBase.createDb(context);
		share = context.getSharedPreferences(Preference.Pref_Count, Context.MODE_PRIVATE);
	}

	/**
	 * 获取本地讯息数据
	 * 
	 * @return
	 */
	public List<MsgTalkBean> getLocalMsgTalkData() {

		// Filled with the stored rows first, newest CreateTime first, then with any missing
		// built-in conversations, which therefore always come after the real rows.
		List<MsgTalkBean> infos = new ArrayList<MsgTalkBean>();
		Cursor cursor = null;
		try {
			Logs.w("userId", "" + User.getUserId());
			// Each flag records whether the query returned a row for one built-in id; a false flag
			// makes setMsgInfo append a placeholder for that id.
			boolean hasSid = false,hasAt = false,hasCom = false,hasTalk = false;
			// 内置会话的用户Id：小秘书、@我、评论、弹股
			long sId = 1800003533L,atUId = 90001L,comUId = 90002L,talkId = 90005L;
			String sql = "select * from MsgTalk where UserId = " + User.getUserId()
					+ " order by CreateTime desc";
			SQLiteDatabase sd = db.getReadableDatabase();
			cursor = sd.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					MsgTalkBean info = new MsgTalkBean();
					info.setLastIMMsgId(cursor.getLong(cursor
							.getColumnIndexOrThrow("MsgId")));
					long uid = cursor.getLong(cursor
							.getColumnIndexOrThrow("OUserId"));
					// The ids are distinct, so the else-if chain sets at most one flag per row.
					// Example: rows for 90001 and some other user set only hasAt, so placeholders
					// are added for 1800003533, 90002 and 90005 and the list ends with five
					// entries.
					if(sId == uid) hasSid = true;
					else if(atUId == uid) hasAt = true;
					else if(comUId == uid) hasCom = true;
					else if(talkId == uid) hasTalk = true;
					info.setOtherUserId(uid);
					info.setOImgUrl(cursor.getString(cursor
							.getColumnIndexOrThrow("OImgUrl")));
					info.setONicname(cursor.getString(cursor
							.getColumnIndexOrThrow("ONicname")));
					int count = cursor.getInt(cursor
							.getColumnIndexOrThrow("UnReadCount"));
					// 未登录时小秘书会话加上引导消息的未读数
					if(uid == 1800003533L && share != null && !User.isLogin()){
						int gCount = share.getInt(Preference.Count_Msg_Guid, 0);
						count += gCount;
					}
					info.setUnReadCount(count);
					info.setIntro(cursor.getString(cursor
							.getColumnIndexOrThrow("Content")));
					info.setCreateTimeStr(cursor.getString(cursor
							.getColumnIndexOrThrow("CreateTime")));
					info.setStockCode(cursor.getString(cursor
							.getColumnIndexOrThrow("StockCode")));
					infos.add(info);
				}
			}
			// Called only after the cursor loop, because the flags are not final until every row
			// has been read.
			setMsgInfo(1800003533L,"\u5343\u725b\u5c0f\u79d8\u4e66",
					"\u4f60\u597d\uff0c\u6211\u662f\u5343\u725b\u5c0f\u79d8\u4e66\uff0c\u6b22\u8fce\u6765\u5230\u5343\u725b\u80a1\uff0c\u8d76\u7d27\u53bb\u6dfb\u52a0\u81ea\u9009\u80a1\u5427\u3002\u6ce8\u518c\u540e\u53ef\u4ee5\u7acb\u5373\u5728\u4e2a\u80a1\u4e2d\u53d1\u8868\u52a8\u6001\u548c\u725b\u4eba\u4ea4\u6d41\uff0c\u8fd8\u80fd\u83b7\u5f97\u767e\u4e07\u6a21\u62df\u76d8\u7684\u4f7f\u7528\u6743\uff0c\u66f4\u6709\u673a\u4f1a\u83b7\u5f97iPhone6\u548c\u624b\u673a\u8bdd\u8d39\u6d41\u91cf\u3002\u4f7f\u7528\u4e2d\u5982\u6709\u4efb\u4f55\u95ee\u9898\uff0c\u6b22\u8fce\u6dfb\u52a0\u5343\u725b\u5ba2\u670dQQ\uff1a1000000000\uff0c\u5343\u725b\u80a1\u5b98\u65b9QQ\u7fa4\uff1a100000",
					infos,hasSid);
			setMsgInfo(90001L,"@\u6211",
					"\u522b\u4eba@\u4f60\u7684\u52a8\u6001\u90fd\u4f1a\u5728\u8fd9\u91cc\u6536\u5230\u901a\u77e5",
					infos,hasAt);
			setMsgInfo(90002L,"\u8bc4\u8bba",
					"\u522b\u4eba\u8bc4\u8bba\u4f60\u7684\u52a8\u6001\u90fd\u4f1a\u5728\u8fd9\u91cc\u6536\u5230\u901a\u77e5",
					infos,hasCom);
			setMsgInfo(90005L,"\u5f39\u80a1","\u5f39\u80a1",infos,hasTalk);

		} catch (Exception e) {
			Logs.w(TAG, "getLocalMsgTalkData" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}

	/**
	 * Appends one placeholder conversation when hasData is false. It has no MsgId and an unread
	 * count of 0, and its OImgUrl is the id written as a string. Only 1800003533 gets the current
	 * time; the other ids get an empty time string.
	 */
	private void setMsgInfo(long userId, String nic, String content,
			List<MsgTalkBean> infos, boolean hasData) {
		if (!hasData && infos != null) {
			MsgTalkBean secInfo = new MsgTalkBean();
			secInfo.setOtherUserId(userId);
			secInfo.setONicname(nic);
			secInfo.setOImgUrl(userId + "");
			secInfo.setIntro(content);
			secInfo.setUnReadCount(0);
			if(1800003533L == userId)
				secInfo.setCreateTimeStr(UtilTool.formatDateTime(new Date()));
			else
				secInfo.setCreateTimeStr("");
			infos.add(secInfo);
		}
	}

	/**
	 * Returns one page of messages between the current user and oUserId, oldest first within the
	 * page. The result is null if the query fails before the cursor is read; if a later row fails,
	 * it is the partial list in newest-first order.
	 */
	public List<MsgInfoBean> getLocalMsgInfoData(long oUserId,
			int start, int pageSize) {

		List<MsgInfoBean> infos = null;
		Cursor cursor = null;
		try {
			// Three cases match: rows stored by this user for the partner, seeded rows with UserId
			// 0 for the partner, and rows whose two ids are swapped.
			String sql = "select * from MsgInfo"
					+ " where (UserId = " + User.getUserId() + " and "
					+ "OUserId = "+ oUserId
					+ ") or (UserId = 0 and "
					+ "OUserId = " + oUserId + ")" + " or (OUserId = " + User.getUserId() + " and "
					+ "UserId = " + oUserId + ")"
					+ " order by MId desc limit " + start
					+ ", " + pageSize;

			// MId descending with "limit start, pageSize" counts back from the newest message.
			// Example: start 20 and pageSize 20 fetch the 21st to 40th newest messages.
			SQLiteDatabase sd = db.getReadableDatabase();
			cursor = sd.rawQuery(sql, null);
			if (cursor != null) {
				infos = new ArrayList<MsgInfoBean>();
				Gson gson = new Gson();
				while (cursor.moveToNext()) {
					MsgInfoBean info = new MsgInfoBean();
					info.setMsgId(cursor.getLong(cursor
							.getColumnIndexOrThrow("MsgId")));
					info.setUserId(cursor.getLong(cursor
							.getColumnIndexOrThrow("OUserId")));
					info.setImgUrl(cursor.getString(cursor
							.getColumnIndexOrThrow("OImgUrl")));
					info.setNicname(cursor.getString(cursor
							.getColumnIndexOrThrow("ONicname")));
					info.setState(cursor.getInt(cursor
							.getColumnIndexOrThrow("State")));
					String str = cursor.getString(cursor
							.getColumnIndexOrThrow("ContentJson"));
					// The JSON column is turned back into the IMMsgInfo that insertMsgInfoList,
					// insertMsgInfo or the seeding methods serialized.
					IMMsgInfo msgInfo = gson.fromJson(str, IMMsgInfo.class);
					info.setMsgInfo(msgInfo);
					infos.add(info);

				}
				// Reversal turns the newest-first page into reading order.
				if (!UtilTool.isExtNull(infos))
					Collections.reverse(infos);
			}
		} catch (Exception e) {
			Logs.w(TAG, "getLocalMsgInfoData" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}

	/**
	 * Works as an upsert keyed by (current user, partner). Each partner's old row is deleted
	 * before the new one is inserted, so if a partner appears twice in the list, its later entry
	 * wins.
	 */
	public void insertMsgTalkList(List<MsgTalkBean> infos) {
		if(!UtilTool.isExtNull(infos)) {
			SQLiteDatabase sd = null;
			try {
				sd = db.getWritableDatabase();
				// All deletes and inserts share one transaction. An exception skips
				// setTransactionSuccessful, so endTransaction rolls back the whole batch instead
				// of leaving some partners deleted.
				sd.beginTransaction();
				long userId = User.getUserId();
				for (int i = 0; i < infos.size(); i++) {
					MsgTalkBean info = infos.get(i);
					long oUserId = info.getOtherUserId();
					String sqlDel = "delete from MsgTalk where UserId = " + userId + " and OUserId = " + oUserId;
					sd.execSQL(sqlDel);
					String sql = "insert into MsgTalk(MsgId, UserId, OUserId, OImgUrl, ONicname, UnReadCount, Content, CreateTime, StockCode)"
							+ " values(" + info.getLastIMMsgId() + ","
							+ userId + ", " + oUserId + ", ?, ?, "
							+ info.getUnReadCount() + ", ?, ?, ?);";
					// String.valueOf turns a null field into the text "null" rather than SQL NULL.
					sd.execSQL(sql, new Object[] { String.valueOf(info.getOImgUrl()),
							String.valueOf(info.getONicname()), String.valueOf(info.getIntro()),
							String.valueOf(info.getCreateTimeStr()), String.valueOf(info.getStockCode()) });
				}

				sd.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.w(TAG, "insertMsgTalkList" + e);
			} finally {
				if (sd != null) {
					sd.endTransaction();
				}
			}
		}
	}
	
	/**
	 * Clears the unread count of one conversation for the current user only; the other columns
	 * stay as they are.
	 */
	public void uptMsgTalk(MsgTalkBean bean){
		if (bean != null) {
			try {
				SQLiteDatabase sd = db.getWritableDatabase();

				long userId = User.getUserId();

				String sqlUpt = "update MsgTalk set UnReadCount = 0 where UserId = " + userId + " and OUserId = " + bean.getOtherUserId();
				sd.execSQL(sqlUpt);
			} catch (Exception e) {
				Logs.w(TAG, "insertMsgTalkList" + e);
			}
		}
	}

	/**
	 * Stores each message under the current user, with the bean's own user id as the partner.
	 * MessageId is the deduplication key: the delete on MsgId does not check the user, so a
	 * message already stored under any user is replaced.
	 */
	public void insertMsgInfoList(long oUserId,
			List<MsgInfoBean> infos) {
		if(!UtilTool.isExtNull(infos)) {
			SQLiteDatabase sd = null;
			try {
				sd = db.getWritableDatabase();
				sd.beginTransaction();
				long userId = User.getUserId();
				Gson gson = new Gson();
				for (int i = 0; i < infos.size(); i++) {
					MsgInfoBean info = infos.get(i);
					String sqlDel = "delete from MsgInfo where MsgId = " + info.getMsgId();
					sd.execSQL(sqlDel);
					String json = gson.toJson(info.getMsgInfo());
					String sql = "insert into MsgInfo(MsgId, UserId, OUserId, OImgUrl, ONicname, ContentJson, State)"
							+ " values("
							+ info.getMsgId() + ", " + userId + ", "
							+ info.getUserId() + ", ?, ?, ?, 0);";
					sd.execSQL(sql, new Object[] { String.valueOf(info.getImgUrl()),
							String.valueOf(info.getNicname()), String.valueOf(json) });
				}
				sd.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.w(TAG, "insertMsgInfoList" + e);
			} finally {
				if (sd != null) {
					sd.endTransaction();
				}
			}
		}
	}

	/**
	 * In one transaction, stores a message and replaces the conversation row for oUserId. The list
	 * shows oNicname, oImgUrl, the message text and the current time.
	 */
	public void insertMsgInfo(long oUserId, String oNicname,String oImgUrl,
			MsgInfoBean info) {
		if (info != null) {
			SQLiteDatabase sd = null;
			try {
				sd = db.getWritableDatabase();
				Gson gson = new Gson();
				String json = gson.toJson(info.getMsgInfo());
				// Reading the text before beginTransaction means a missing payload or body throws
				// with no transaction open. This is why finally checks inTransaction before ending
				// it.
				String text = info.getMsgInfo().getPayloadInfo().getBody().getText();
				String time = UtilTool.formatDateTime(new Date());

				sd.beginTransaction();

				String sql = "insert into MsgInfo(MsgId, UserId, OUserId, OImgUrl, ONicname, ContentJson, State)"
						+ " values("
						+ info.getMsgId() + ", " + oUserId + ", "
						+ info.getUserId() + ", ?, ?, ?, 0);";
				sd.execSQL(sql, new Object[] { String.valueOf(info.getImgUrl()),
						String.valueOf(info.getNicname()), String.valueOf(json) });
				// Removes the partner's conversation rows for every UserId, not just the current
				// user, so only the row inserted next remains.
				String sqlDel = "delete from MsgTalk where OUserId = " + oUserId;
				sd.execSQL(sqlDel);
				sql = "insert into MsgTalk(UserId, OUserId, OImgUrl, ONicname, UnReadCount, Content, CreateTime)"
						+ " values("
						+ info.getUserId() + ", " + oUserId + ", ?, ?, 0, ?, ?);";
				Logs.w("userId", "" + info.getUserId());
				sd.execSQL(sql, new Object[] { String.valueOf(oImgUrl), String.valueOf(oNicname),
						String.valueOf(text), String.valueOf(time) });
				sd.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.w(TAG, "insert" + e);
			} finally {
				if (sd != null && sd.inTransaction()) {
					sd.endTransaction();
				}
			}
		}
	}

	/**
	 * Plain insert with no delete first and no StockCode. Calling it twice for the same partner
	 * leaves two rows, and getLocalMsgTalkData would list both.
	 */
	public void insertMsgTalk(long oUserId, MsgTalkBean info) {

		if (info != null) {
			try {
				SQLiteDatabase sd = db.getWritableDatabase();

				long userId = User.getUserId();

				String sql = "insert into MsgTalk(MsgId, UserId, OUserId, OImgUrl, ONicname, UnReadCount, Content, CreateTime)"
						+ " values(" + info.getLastIMMsgId() + ","
						+ userId + ", " + oUserId + ", ?, ?, "
						+ info.getUnReadCount() + ", ?, ?);";
				sd.execSQL(sql, new Object[] { String.valueOf(info.getOImgUrl()),
						String.valueOf(info.getONicname()), String.valueOf(info.getIntro()),
						String.valueOf(info.getCreateTimeStr()) });
			} catch (Exception e) {
				Logs.w(TAG, "insert" + e);
			}
		}
	}

	/**
	 * Reports whether any conversation besides the UserId-0 seed rows exists. The count query
	 * returns exactly one row, so the loop runs once.
	 */
	public boolean hasMsgTalkData() {
		boolean bl = false;
		Cursor cursor = null;
		try {
			// Excluding UserId 0 keeps the rows made by addQnSecMsg and addGuidMsg from counting
			// as real data.
			String sql = "select count(*) as count from MsgTalk where UserId != 0";
			SQLiteDatabase sd = db.getReadableDatabase();
			cursor = sd.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int count = cursor.getInt(cursor
							.getColumnIndexOrThrow("count"));
					if (count > 0) {
						bl = true;
					} else {
						bl = false;
					}
				}
			}
		} catch (Exception e) {
			Logs.w(TAG, "hasMsgTalkData" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bl;
	}
	/**
	 * Resets the stored chat data to a single seeded welcome conversation with 1800003533. The
	 * message gets MsgId 0 and UserId 0, so getLocalMsgInfoData returns it for any logged-in user.
	 */
	public void addQnSecMsg(){
		SQLiteDatabase sd = null;
		try {

			IMMsgInfo smgInfo = new IMMsgInfo();
			// The timestamp is in seconds: milliseconds divided by 1000.
			long i = new Date().getTime() / 1000;
			smgInfo.setTimestamp(i);
			IMPayloadInfo payload = new IMPayloadInfo();
			IMBodyInfo body = new IMBodyInfo();
			body.setText("\u4f60\u597d\uff0c\u6211\u662f\u5343\u725b\u5c0f\u79d8\u4e66\uff0c\u6b22\u8fce\u6765\u5230\u5343\u725b\u80a1\uff0c\u8d76\u7d27\u53bb\u6dfb\u52a0\u81ea\u9009\u80a1\u5427\u3002\u6ce8\u518c\u540e\u53ef\u4ee5\u7acb\u5373\u5728\u4e2a\u80a1\u4e2d\u53d1\u8868\u52a8\u6001\u548c\u725b\u4eba\u4ea4\u6d41\uff0c\u8fd8\u80fd\u83b7\u5f97\u767e\u4e07\u6a21\u62df\u76d8\u7684\u4f7f\u7528\u6743\uff0c\u66f4\u6709\u673a\u4f1a\u83b7\u5f97iPhone6\u548c\u624b\u673a\u8bdd\u8d39\u6d41\u91cf\u3002\u4f7f\u7528\u4e2d\u5982\u6709\u4efb\u4f55\u95ee\u9898\uff0c\u6b22\u8fce\u6dfb\u52a0\u5343\u725b\u5ba2\u670dQQ\uff1a1000000000\uff0c\u5343\u725b\u80a1\u5b98\u65b9QQ\u7fa4\uff1a100000");
			payload.setBody(body);
			payload.setMsgType(IMMsgType.Message.toString());
			smgInfo.setPayloadInfo(payload);
			long oUserId = 1800003533L;
			String oNicname = "\u5343\u725b\u5c0f\u79d8\u4e66";
			String oImgUrl = "1800003533";

			sd = db.getWritableDatabase();
			Gson gson = new Gson();
			String json = gson.toJson(smgInfo);
			String text = body.getText();
			String time = UtilTool.formatDateTime(new Date());

			sd.beginTransaction();

			// All earlier messages with this partner are deleted first, so repeated calls leave a
			// single welcome message.
			String sql = new StringBuilder("delete from MsgInfo where OUserId = ").
					append(oUserId).toString();
			sd.execSQL(sql);
			sql = new StringBuilder("insert into MsgInfo(MsgId, UserId, OUserId, OImgUrl, ONicname, ContentJson, State) values(0, 0, ").
					append(oUserId).append(", '").append(oImgUrl).append("', '").
					append(oNicname).append("', '").append(json).append("', 0);").toString();
			sd.execSQL(sql);
			// Empties MsgTalk for every user, so after this call the conversation list holds only
			// the row inserted next.
			sql = "delete from MsgTalk";
			sd.execSQL(sql);
			sql = new StringBuilder("insert into MsgTalk(UserId, OUserId, OImgUrl, ONicname, UnReadCount, Content, CreateTime) values(0, ").
					append(oUserId).append(", '").
					append(oImgUrl).append("', '").
					append(oNicname).
					append("', 0, '").
					append(text).append("', '").
					append(time).append("');").toString();
			sd.execSQL(sql);
			sd.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w(TAG, new StringBuilder("insert").append(e).toString());
		} finally {
			if (sd != null) {
				sd.endTransaction();
			}
		}
	}
	/**
	 * Adds one more seeded message from 1800003533 with MsgId 0 and UserId 0. Old messages are not
	 * deleted, so repeated calls add up, while the conversation row is replaced to show the newest
	 * text and time.
	 */
	public void addGuidMsg(IMMsgInfo smgInfo){
		if(smgInfo != null) {
			SQLiteDatabase sd = null;
			try {
				long oUserId = 1800003533L;
				String oNicname = "\u5343\u725b\u5c0f\u79d8\u4e66";
				String oImgUrl = "1800003533";

				sd = db.getWritableDatabase();
				Gson gson = new Gson();
				String json = gson.toJson(smgInfo);
				// Like insertMsgInfo, this reads the payload before the transaction starts, so a
				// null payload or body fails with nothing open.
				String text = smgInfo.getPayloadInfo().getBody().getText();
				String time = UtilTool.formatDateTime(new Date());

				sd.beginTransaction();

				String sql = "insert into MsgInfo(MsgId, UserId, OUserId, OImgUrl, ONicname, ContentJson, State)"
						+ " values(0, 0, "
						+ oUserId + ", '" + oImgUrl + "', '"
						+ oNicname + "', ?, 0);";
				sd.execSQL(sql, new Object[] { String.valueOf(json) });
				String sqlDel = "delete from MsgTalk where OUserId = " + oUserId;
				sd.execSQL(sqlDel);
				sql = "insert into MsgTalk(UserId, OUserId, OImgUrl, ONicname, UnReadCount, Content, CreateTime)"
						+ " values(0, " + oUserId + ", '" + oImgUrl
						+ "', '" + oNicname + "', 0, ?, '" + time + "');";
				sd.execSQL(sql, new Object[] { String.valueOf(text) });
				sd.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.w(TAG, "insert" + e);
			} finally {
				if (sd != null && sd.inTransaction()) {
					sd.endTransaction();
				}
			}
		}
	}
}
