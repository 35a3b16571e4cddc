package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.bean.notify.NotifyStockBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 * 
 */
public class NotifySysBase extends DataBase {
	public NotifySysBase(Context context) {
		DataBase.createDb(context);
	}

	/**
	 * 获取各类型的通知
	 * 
	 */
	public List<NotifyBean> getNotifyMsgLocal() {

		Cursor c = null;
		List<NotifyBean> infos = null;
		String strSql;
		try {

			// Grouping by Type gives one row per notification type; Content, Time and UnreadNum
			// come from a row SQLite picks within each group, not necessarily the newest one.
			strSql = "select Type, Content, Time, UnreadNum from NotifySys group by Type order by Time desc";
			SQLiteDatabase sd = db.getReadableDatabase();
			c = sd.rawQuery(strSql, null);
			if (c == null) {
				return null;
			}
			infos = new ArrayList<NotifyBean>();

			while (c.moveToNext()) {
				NotifyBean pModel = new NotifyBean();
				pModel.setType(c.getInt(c.getColumnIndexOrThrow("Type")));
				pModel.setContent(c.getString(c.getColumnIndexOrThrow("Content")));
				pModel.setTime(c.getString(c.getColumnIndexOrThrow("Time")));
				pModel.setUnReadNum(c.getInt(c.getColumnIndexOrThrow("UnreadNum")));
				infos.add(pModel);
			}
		} catch (Exception ex) {
			// Any exception is logged and swallowed, so callers get null, or a partly filled list
			// if the failure came mid-loop.
			Logs.w("getNoticeSysList", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return infos;
	}

	/**
	 * 获取未读消息数
	 * 
	 * @param type
	 *            消息类型
	 */
	public int getUnReadCount(int type) {
		Cursor c = null;
		String strSql;
		try {
			// Counts rows with unread messages, not the sum of UnreadNum; two rows with UnreadNum
			// 3 and 1 give 2.
			strSql = "select count(*) as count from NotifySys where UnreadNum > 0 and Type = " + type;
			SQLiteDatabase sd = db.getReadableDatabase();
			c = sd.rawQuery(strSql, null);
			if (c == null) {
				return 0;
			}

			// The query yields one row, so the first moveToNext returns its count directly.
			while (c.moveToNext()) {
				return c.getInt(c.getColumnIndexOrThrow("count"));
			}

		} catch (Exception ex) {
			Logs.w("getUnReadCount", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}

	/**
	 * 获取通知列表
	 * 
	 */
	public List<NotifyBean> getNoticeListByType(String code, int type, int start, int count) {

		Cursor c = null;
		List<NotifyBean> infos = null;
		String strSql;
		try {

			String strWhere = "";
			String[] args = null;
			// Only a non-empty code adds the StockCode filter and its bound argument; otherwise
			// args stays null and no placeholder appears in the SQL.
			if (!UtilTool.isNull(code)) {
				strWhere = " and StockCode = ? ";
				args = new String[] { code };
			}

			// Limit start,count skips start rows and returns at most count, e.g. start 20, count
			// 10 gives rows 21 to 30 by time descending.
			strSql = "select * from NotifySys where Type = " + type + strWhere + " order by Time desc  Limit " + start + "," + count;
			SQLiteDatabase sd = db.getReadableDatabase();
			c = sd.rawQuery(strSql, args);
			if (c == null) {
				return null;
			}
			infos = new ArrayList<NotifyBean>();

			while (c.moveToNext()) {
				NotifyBean pModel = new NotifyBean();
				// The title is the requested code, not a stored column, so it is null or empty
				// when no code was given.
				pModel.setTitle(code);
				pModel.setType(c.getInt(c.getColumnIndexOrThrow("Type")));
				pModel.setUnReadNum(c.getInt(c.getColumnIndexOrThrow("UnreadNum")));
				pModel.setContent(c.getString(c.getColumnIndexOrThrow("Content")));
				pModel.setTime(c.getString(c.getColumnIndexOrThrow("Time")));
				infos.add(pModel);
			}
		} catch (Exception ex) {
			Logs.w("getNoticeSysList", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return infos;
	}

	/**
	 * 获取预警消息
	 * 
	 */
	public List<NotifyStockBean> getStockWarnList() {

		Cursor c = null;
		List<NotifyStockBean> infos = null;
		String strSql;
		try {

			// One row per stock for type 2; max(Time) picks the latest time, while UnreadNum comes
			// from a row within the group that SQLite chooses.
			strSql = "select StockCode, max(Time) as Time, UnreadNum from NotifySys ns where StockCode != '' and Type = 2 group by StockCode";
			SQLiteDatabase sd = db.getReadableDatabase();
			c = sd.rawQuery(strSql, null);
			if (c == null) {
				return null;
			}
			infos = new ArrayList<NotifyStockBean>();

			while (c.moveToNext()) {
				NotifyStockBean pModel = new NotifyStockBean();
				pModel.setStockCode(c.getString(c.getColumnIndexOrThrow("StockCode")));
				pModel.setWarnCount(c.getInt(c.getColumnIndexOrThrow("UnreadNum")));
				pModel.setTime(c.getString(c.getColumnIndexOrThrow("Time")));
				infos.add(pModel);
			}
		} catch (Exception ex) {
			Logs.w("getStockWarnList", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return infos;
	}

	/**
	 * 获取最后的系统通知
	 * 
	 */
	public NotifyBean getLastSysMsg() {

		Cursor c = null;
		NotifyBean notify = null;
		String strSql;
		try {

			// Fetches only the newest row of any type; null is returned when the table is empty.
			strSql = "select * from NotifySys order by Time desc limit 0,1";
			SQLiteDatabase sd = db.getReadableDatabase();
			c = sd.rawQuery(strSql, null);
			if (c == null) {
				return null;
			}

			while (c.moveToNext()) {
				notify = new NotifyBean();
				notify.setType(c.getInt(c.getColumnIndexOrThrow("Type")));
				notify.setUnReadNum(c.getInt(c.getColumnIndexOrThrow("UnreadNum")));
				notify.setContent(c.getString(c.getColumnIndexOrThrow("Content")));
				notify.setTime(c.getString(c.getColumnIndexOrThrow("Time")));
				return notify;
			}
		} catch (Exception ex) {
			Logs.w("getNoticeSysList", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return notify;
	}

	/**
	 * 插入系统通知
	 * 
	 */
	public void insertSysNotice(NotifyBean notify) {
		String strSql;

		if (notify != null) {

			try {

				SQLiteDatabase sd = db.getWritableDatabase();

				// 保存系统消息通知缓存 首先删除同类型的消息
				strSql = "delete from NotifySys where Type = " + notify.getType() + ";";
				sd.execSQL(strSql);

				// 添加相应的消息
				int unreadNum = notify.getUnReadNum();

				// Id, type and unread count are concatenated as numbers; content and time are
				// bound to avoid quoting problems.
				strSql = "insert into NotifySys(NID, Type, UnreadNum, Content, Time) values(" + notify.getId() + "," + notify.getType() + ", " + unreadNum
						+ ",?,?);";
				sd.execSQL(strSql, new Object[] { notify.getContent(), notify.getTime() });
			} catch (Exception ex) {
				Logs.w("insertSysNotice", ex);
			}
		}
	}

	/**
	 * 插入预警的通知
	 * 
	 */
	public void insertWarnNotice(List<NotifyBean> notifyList) {
		String strSql;

		SQLiteDatabase sd = null;

		if (!UtilTool.isExtNull(notifyList)) {
			try {

				sd = db.getWritableDatabase();

				// The whole batch commits together; an exception in any item rolls back every
				// delete and insert in it.
				sd.beginTransaction();

				for (int i = 0; i < notifyList.size(); i++) {
					NotifyBean notify = notifyList.get(i);

					// 保存系统消息通知缓存 首先删除同NID的消息
					strSql = "delete from NotifySys where NID = " + notify.getId() + ";";
					sd.execSQL(strSql);

					// 添加相应的消息
					String code = getStockCode(notify.getContent());

					// Warning rows are always stored as type 2 with one unread, matching the
					// filter used by getStockWarnList.
					strSql = "insert into NotifySys(NID, Type, UnreadNum, StockCode, Content, Time) values(" + notify.getId() + ",2, 1,?,?,?);";
					sd.execSQL(strSql, new Object[] { code, notify.getContent(), notify.getTime() });
				}

				sd.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.w("insertNotice", e);
			} finally {
				if (sd != null)
					sd.endTransaction();
			}
		}
	}

	// 获取股票代码
	private String getStockCode(String content) {
		String str = UtilTool.toString(content);
		int index = str.indexOf("(");
		return UtilTool.substring(str, index + 1, index + 9);
	}

	/**
	 * 更新已读信息
	 * 
	 */
	public void updateNotice(String code, int type) {
		String strSql;
		try {
			String strWhere = "";
			// An empty argument array matches the SQL when no code placeholder is added.
			Object[] args = new Object[0];
			if (!UtilTool.isNull(code)) {
				strWhere = " and StockCode = ? ";
				args = new Object[] { code };
			}
			SQLiteDatabase sd = db.getWritableDatabase();

			// 更新未读状态
			strSql = "update NotifySys set UnreadNum = 0 where Type = " + type + strWhere;
			sd.execSQL(strSql, args);
		} catch (Exception e) {
			Logs.w("updateNotice", e);
		}
	}
}
