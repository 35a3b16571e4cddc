/*
 * Uses the same lazy, lock-guarded single helper as DataBase, but for a SecuDBHelper. It has its
 * own static field and lock, so the two helpers are created independently, and the first context
 * passed here is the one used.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;

import com.daldafen.stock.dao.database.db.SecuDBHelper;
import com.daldafen.stock.tool.Logs;

public abstract class DataBaseSecu {
	private static Object lock = new Object();
	protected static SecuDBHelper db = null;
	
	protected static void createDb(Context context) {
		synchronized (lock) {
			if (db == null) {
				db = new SecuDBHelper(context);
				Logs.i("DataBase", "create DB!");
			}
		}
	}
	
	public static SecuDBHelper getDbHelper(Context context) {
		if (db != null) {
			return db;
		} else {
			createDb(context);
			return db;
		}
	}
}
