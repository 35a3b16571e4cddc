/*
 * Holds one DBHelper that every subclass shares through a static field. The helper is created
 * lazily, on the first createDb or getDbHelper call. createDb creates it under a private lock and
 * only when none exists, so contexts passed later are ignored.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;

import com.daldafen.stock.bean.stock.Stock;
import com.daldafen.stock.dao.database.db.DBHelper;
import com.daldafen.stock.tool.Logs;

public abstract class DataBase {
	private static Object lock = new Object();
	protected static DBHelper db = null;
	
	protected static void createDb(Context context) {
		synchronized (lock) {
			if (db == null) {
				db = new DBHelper(context);
				Logs.i("DataBase", "create DB!");
			}
		}
	}
	
	public static DBHelper getDbHelper(Context context) {
		if (db != null) {
			return db;
		} else {
			createDb(context);
			return db;
		}
	}
	
	/**
	 * These default no-op operations are left for subclasses to override or keep empty.
	 */
	public void insert(Stock mtData) throws Exception {}
	
	public void update(Stock mtData) throws Exception {}
	
	public void delete(Stock mtData) throws Exception {}
	
	public void deleteAll() throws Exception {}
}
