/*
 * Opens secu.db through SQLiteOpenHelper. On the first open the one table is built, and each later
 * rise of DB_VERSION drops and rebuilds it.
 */
package com.daldafen.stock.dao.database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 券商账户的本地数据库（dao/database下继承DataBaseSecu的类共用），与DBHelper分开保存
 */
public class SecuDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "secu.db";

	private static final int DB_VERSION = 1;

	public SecuDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 登录过的券商账户
		db.execSQL("create table if not exists SecuAccount("
				+ "AccountId integer, AccountName text, CreateTime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading keeps no stored accounts, because the table is dropped before onCreate
		// recreates it empty.
		db.execSQL("drop table if exists SecuAccount");
		onCreate(db);
	}
}
