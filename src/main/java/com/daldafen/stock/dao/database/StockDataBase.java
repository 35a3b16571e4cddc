/*
 * Caches per-stock records as Gson JSON in one StockWeibo table, where the Type column separates
 * kinds of rows; the money-position methods fix Type at 2. Each writer deletes the matching rows
 * first and then inserts fresh rows stamped with the current time, inside one transaction. Readers
 * turn the JsonStr column back into beans. Every method catches and logs its exceptions, so
 * callers see null, a partial list or an unchanged table rather than an error. The constructor
 * calls createDb before any method reaches db.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.daldafen.stock.bean.stock.StockMoneyBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockDataBase extends DataBase
{
	private final String TAG = "StockDataBase";

	public StockDataBase(Context paramContext)
	{
		createDb(paramContext);
	}

	public List<WeiboInfoBean> getLocalWeiboList(String code, int type)
	{
		// Stays null if the query throws before the loop, so null means failure and an empty list
		// means no rows; an exception inside the loop returns the rows parsed so far.
		List<WeiboInfoBean> list = null;
		Cursor cursor = null;
		try
		{
			// The int type is joined into the SQL text, while code is bound as a parameter.
			String sql = "select * from StockWeibo where StockCode = ? and Type = " + type;
			cursor = db.getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(code) });
			if (cursor != null)
			{
				list = new ArrayList<WeiboInfoBean>();
				Gson gson = new Gson();
				while (cursor.moveToNext())
				{
					WeiboInfoBean info;
					String str = cursor.getString(cursor.getColumnIndexOrThrow("JsonStr"));
					info = gson.fromJson(str, WeiboInfoBean.class);
					list.add(info);
				}
			}
		}
		catch (Exception e)
		{
			Logs.w(TAG, e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return list;
	}

	public void insertAll(List<WeiboInfoBean> paramList, String code, int type)
	{
		// Leaves the table untouched when UtilTool.isExtNull rejects the list, so old rows are not
		// cleared.
		if (UtilTool.isExtNull(paramList))
			return;

		else
		{
			SQLiteDatabase localSQLiteDatabase = null;
			try
			{
				localSQLiteDatabase = db.getWritableDatabase();
				// The delete and all inserts commit together; if any step throws,
				// setTransactionSuccessful is skipped and endTransaction rolls everything back,
				// keeping the previous rows.
				localSQLiteDatabase.beginTransaction();
				String sql = "delete from StockWeibo where StockCode = ? and Type = " + type;
				localSQLiteDatabase.execSQL(sql, new Object[] { String.valueOf(code) });
				// One timestamp is shared by every row of this batch.
				String str1 = UtilTool.formatDateTime(new Date());
				Gson gson = new Gson();
				WeiboInfoBean info;
				String str;
				for (int i = 0; i < paramList.size(); i++)
				{
					info = (WeiboInfoBean) paramList.get(i);
					str = gson.toJson(info);
					// The twitter id goes into the SQL text, while code, JSON and date are bound
					// in that order to the three placeholders.
					sql = new StringBuilder("insert into StockWeibo(WeiboId, StockCode, JsonStr, CreateDate, Type) values(").append(info.getTwitterId()).append(", ?, ?, ?, ").append(type).append(");").toString();
					localSQLiteDatabase.execSQL(sql, new Object[] { String.valueOf(code), str, str1 });
				}
				localSQLiteDatabase.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				Logs.w(TAG, new StringBuilder().append("insertAll").append(e).toString());

			}
			finally
			{
				if (localSQLiteDatabase != null)
					localSQLiteDatabase.endTransaction();
			}

		}
	}

	public StockMoneyBean getMoneyData(String code)
	{
		Cursor cursor = null;
		try
		{
			int type = 2;// 1 是微博。2是资金头寸
			String sql = "select * from StockWeibo where StockCode = ? and Type = " + type;
			cursor = db.getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(code) });
			if (cursor != null)
			{
				StockMoneyBean info;
				// Only the first matching row is read; insertMoney keeps at most one Type 2 row
				// per code by deleting before inserting.
				if (cursor.moveToNext())
				{
					Gson gson = new Gson();
					String str = cursor.getString(cursor.getColumnIndexOrThrow("JsonStr"));
					info = gson.fromJson(str, StockMoneyBean.class);
					return info;
				}
			}
		}
		catch (Exception e)
		{
			Logs.w(TAG, e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		// Reached both when no row matches and when the query or parsing failed.
		return null;
	}

	/** 资金头寸插入 */
	public void insertMoney(StockMoneyBean money, String code)
	{
		if (money == null)
			return;

		else
		{
			SQLiteDatabase localSQLiteDatabase = null;
			try
			{
				localSQLiteDatabase = db.getWritableDatabase();
				localSQLiteDatabase.beginTransaction();

				int type = 2;// 1 是微博。2是资金头寸
				String sql = "delete from StockWeibo where StockCode = ? and Type = " + type;
				localSQLiteDatabase.execSQL(sql, new Object[] { String.valueOf(code) });

				String str1 = UtilTool.formatDateTime(new Date());
				Gson gson = new Gson();

				String str = gson.toJson(money);
				// Money rows carry no WeiboId, unlike the rows written by insertAll and uptWeibo.
				sql = new StringBuilder("insert into StockWeibo(JsonStr, StockCode, CreateDate, Type) values(?, ?, ?, ").append(type).append(");").toString();
				localSQLiteDatabase.execSQL(sql, new Object[] { str, String.valueOf(code), str1 });

				localSQLiteDatabase.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				Logs.w(TAG, new StringBuilder().append("insertAll").append(e).toString());
			}
			finally
			{
				if (localSQLiteDatabase != null)
					localSQLiteDatabase.endTransaction();
			}
		}
	}

	/** 删除微薄 */
	public void delWeibo(long twitterId, int type)
	{
		try
		{
			// An id of zero or below is ignored and nothing is deleted.
			if (twitterId > 0)
			{
				SQLiteDatabase db1 = db.getWritableDatabase();
				// Matches on id and type only, so rows with this id are removed under every stock
				// code.
				String sql = "delete from StockWeibo where WeiboId = " + twitterId + " and Type = " + type;
				db1.execSQL(sql);
			}
		}
		catch (Exception localException)
		{
			Logs.w(TAG, "delWeibo" + localException);
		}
	}

	/** 更新微薄 */
	public void uptWeibo(WeiboInfoBean info, String code, int type)
	{
		if (info == null)
			return;

		else
		{
			SQLiteDatabase db1 = null;
			try
			{
				db1 = db.getWritableDatabase();
				db1.beginTransaction();
				// Deleting by id and type and then inserting works as an upsert, and the new row
				// takes the given code even if the old one had another.
				String sql = "delete from StockWeibo where WeiboId = " + info.getTwitterId() + " and Type = " + type;
				db1.execSQL(sql);

				String str1 = UtilTool.formatDateTime(new Date());
				Gson gson = new Gson();
				String str = gson.toJson(info);
				sql = new StringBuilder("insert into StockWeibo(WeiboId, StockCode, JsonStr, CreateDate, Type) values(").append(info.getTwitterId()).append(", ?, ?, ?, ").append(type).append(");").toString();
				db1.execSQL(sql, new Object[] { String.valueOf(code), str, str1 });

				db1.setTransactionSuccessful();
			}
			catch (Exception localException)
			{
				// A failure rolls back the delete as well, so the earlier row survives.
				Logs.w(TAG, "insertAll" + localException);
			}
			finally
			{
				if (db1 != null)
					db1.endTransaction();
			}
		}
	}

}
