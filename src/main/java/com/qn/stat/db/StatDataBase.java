/*
 * Keeps one SQLiteOpenHelper for the statistics store in a static field shared by every subclass.
 * A subclass calls createDb before using db: the first call opens the helper, and later calls keep
 * it. The helper defines two tables, one for visitor actions waiting to be sent and one for action
 * types by code.
 */
package com.qn.stat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qn.stat.tool.StatLog;

/**
 * 类 : 统计数据库
 * 功能：所有子类共用一个静态的helper，缓存尚未推送的访客动作
 * */
public class StatDataBase {

	/**
	 * 数据库名
	 * */
	private static final String DB_NAME = "qn_stat.db";

	/**
	 * 数据库版本
	 * */
	private static final int DB_VERSION = 1;

	private static Object lock = new Object();

	protected static StatDBHelper db = null;

	/**
	 * 初始化/创建数据库，之后的调用沿用已有的helper
	 * */
	protected void createDb(Context context) {
		// The lock makes the null check and the creation one step, so two threads calling first
		// cannot create two helpers.
		synchronized (lock) {
			if (db == null) {
				// The application context is used so the static helper does not hold the first
				// caller's activity alive.
				db = new StatDBHelper(context.getApplicationContext());
				StatLog.w("StatDataBase", "create DB!");
			}
		}
	}

	/**
	 * 类 : 建表
	 * StatVisitorInfo：待推送的访客动作，值都以文本保存
	 * timing：按代码记录的动作类型
	 * */
	protected static class StatDBHelper extends SQLiteOpenHelper {

		public StatDBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase sd) {
			sd.execSQL("create table if not exists StatVisitorInfo("
					+ "Id integer primary key autoincrement, "
					+ "UserId text, Activity text, Time text, OtherUserId text, "
					+ "StockCode text, AccountId text, StrParaml text, "
					+ "IntParaml text, IsClick text)");
			sd.execSQL("create table if not exists timing("
					+ "Id integer primary key autoincrement, "
					+ "code text, ActionType text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase sd, int oldVersion, int newVersion) {
			// An upgrade drops both tables, so rows not yet sent are lost when DB_VERSION rises.
			sd.execSQL("drop table if exists StatVisitorInfo");
			sd.execSQL("drop table if exists timing");
			onCreate(sd);
		}
	}
}
