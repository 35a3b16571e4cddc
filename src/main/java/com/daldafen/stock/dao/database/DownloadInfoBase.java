/*
 * Persists per-thread download progress in the DownloadInfo table, one row per Url and ThreadID
 * holding the completed size. save writes the rows for a url, and updateDownloadInfo overwrites
 * one thread's count. getDownloadInfos reads the rows back as a ThreadID-to-size map, and delete
 * drops all of a url's rows. Every method logs failures instead of throwing them.
 */
package com.daldafen.stock.dao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.stock.Stock;
import com.daldafen.stock.tool.Logs;

import java.util.HashMap;
import java.util.Map;

public class DownloadInfoBase extends DataBase {
	
	public DownloadInfoBase(Context context) {
		createDb(context);
	}
	
	/**
	 * Returns null both when the url has no rows and when the query fails. If a ThreadID appears
	 * twice, the row read last wins in the map.
	 */
	public Map<Integer, Integer> getDownloadInfos(String url) {
		Cursor cursor = null;
		Map<Integer, Integer> list = null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			cursor = sd.query("DownloadInfo", new String[] {"*"}, "Url=?",
					new String[]{url}, null, null, null);
			if (cursor != null) {
				list = new HashMap<Integer, Integer>();
				while(cursor.moveToNext()) {
					int threadID = cursor.getInt(cursor.getColumnIndexOrThrow("ThreadID"));
					int compeleteSize = cursor.getInt(cursor.getColumnIndexOrThrow("CompeleteSize"));
					list.put(threadID, compeleteSize);
				}
				
				// An empty map becomes null, so null is the single signal that no progress is
				// stored.
				if (list.size() == 0) {
					list = null;
				}
			}
			
			return list;
		} catch (Exception e) {
			Logs.w("getDownloadInfos", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Inserts without deleting first, so calling it again for the same path adds another row per
	 * thread. An empty map commits an empty transaction. If an exception is thrown, every row from
	 * this call is rolled back.
	 */
	public void save(String path, Map<Integer, Integer> map) {
    	SQLiteDatabase sd = null;
        try{
        	sd = db.getWritableDatabase();
        	{// 已有事务时嵌套在其中
        		sd.beginTransaction();
        		
        		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            		ContentValues values = new ContentValues();
        			values.put("ThreadID", entry.getKey());
        			values.put("CompeleteSize", entry.getValue());
        			values.put("Url", path);
        			sd.insert("DownloadInfo", null, values);
        		}
        	}
 
            sd.setTransactionSuccessful();
        } catch (Exception e) {
        	Logs.w("insert DownloadInfo", e);
        } finally {
            if (sd != null) {
	            sd.endTransaction();
            }
        }
    }
	
	/**
	 * Changes CompeleteSize only where both ThreadID and Url match; if no row matches, nothing is
	 * written.
	 */
	public void updateDownloadInfo(int threadID, int compeleteSize, String url) {
		try {
			SQLiteDatabase sqliteDatabase = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("CompeleteSize", compeleteSize);
			sqliteDatabase.update("DownloadInfo", values, "ThreadID=? And Url=?",
							new String[] { String.valueOf(threadID), url });
        } catch (Exception e) {
        	Logs.w("updateDownloadInfo", e);
        }

	}

	/**
	 * Removes every thread row stored for the url.
	 */
	public void delete(String url) {
		try {
			SQLiteDatabase sqliteDatabase = db.getWritableDatabase();
			sqliteDatabase.delete("DownloadInfo", "Url=?", new String[] { url });
        } catch (Exception e) {
        	Logs.w("delete DownloadInfo", e);
        }
	}

	/**
	 * The Stock-based hooks inherited from DataBase do nothing here.
	 */
	@Override
	public void insert(Stock mtData) throws Exception {}

	@Override
	public void update(Stock mtData) throws Exception {}

	@Override
	public void delete(Stock mtData) throws Exception {}

	@Override
	public void deleteAll() throws Exception {}
}
