/*
 * Keeps securities accounts in the SecuAccount table, keyed by AccountId, with a name and a
 * creation time. Each method gets a database from the inherited db field and runs one statement.
 * Exceptions are logged under the method's name and not rethrown, so callers see no failure
 * despite the throws clauses. The int account id is concatenated into the SQL text, while name and
 * time are bound as parameters.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.secu.SecuAccount;
import com.daldafen.stock.tool.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 证券账户数据库
 * 
 */
public class SecuBase extends DataBaseSecu {
	public SecuBase(Context context) {
		DataBaseSecu.createDb(context);
	}

	/**
	 * 获取表SecuAccount中的所有账户信息
	 * 
	 * @return 返回数据库中的账户信息列表
	 */
	public List<SecuAccount> getSecuAccountList() {

		Cursor c = null;
		List<SecuAccount> secuInfoList = null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			// Selects all columns with no filter or ordering, so rows come back in whatever order
			// the database returns.
			c = sd.query("SecuAccount", new String[] { "*" }, null, null, null, null, null);
			if (c == null) {
				return null;
			}
			secuInfoList = new ArrayList<SecuAccount>();
			while (c.moveToNext()) {
				SecuAccount sModel = new SecuAccount();
				sModel.setSecuAccountName(c.getString(c.getColumnIndexOrThrow("AccountName")));
				// AccountId is read as an int into the account number field.
				sModel.setSecuAccountNumber(c.getInt(c.getColumnIndexOrThrow("AccountId")));
				sModel.setCreateTime(c.getString(c.getColumnIndexOrThrow("CreateTime")));
				secuInfoList.add(sModel);
			}
		} catch (Exception ex) {
			Logs.w("getSecuAccountList", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Null if the cursor is null or an exception occurs before the list exists; a partial list
		// if reading fails midway.
		return secuInfoList;
	}

	/**
	 * 插入一条账号信息
	 * 
	 * @param info
	 * @throws Exception
	 */
	public void insertSecuAccount(SecuAccount info) throws Exception {
		// A null info is skipped silently.
		if (info != null) {
			try {
				SQLiteDatabase sd = db.getWritableDatabase();
				String sqlStr = "insert into SecuAccount(AccountId,AccountName,CreateTime)values(" + info.getSecuAccountNumber() + ",?,?);";
				sd.execSQL(sqlStr, new Object[] { info.getSecuAccountName(), info.getCreateTime() });
			} catch (Exception ex) {
				Logs.w("insertSecuAccount", ex);
			}
		}
	}

	/**
	 * 删除一条账号信息
	 * 
	 * @param accountId
	 * @throws Exception
	 */
	public void deleteSecuAccountByAccountId(int accountId) throws Exception {
		// Ids below 1 are ignored: for example, 0 or -5 deletes nothing.
		if (accountId >= 1) {
			try {
				SQLiteDatabase sd = db.getWritableDatabase();
				String sqlStr = "delete from SecuAccount where AccountId=" + accountId + ";";
				sd.execSQL(sqlStr);
			} catch (Exception ex) {
				Logs.w("deleteSecuAccountByAccountId", ex);
			}
		}
	}

	/**
	 * 更新一条账号信息
	 * 
	 * @param info
	 * @throws Exception
	 */
	public void updateSecuAccountByAccountId(SecuAccount info) throws Exception {
		if (info != null) {
			try {
				SQLiteDatabase sd = db.getWritableDatabase();
				// Matches on AccountId; if no row has that id, nothing changes and no error is
				// logged.
				String sqlStr = "update SecuAccount set AccountName=?,CreateTime=? where AccountId=" + info.getSecuAccountNumber() + ";";
				sd.execSQL(sqlStr, new Object[] { info.getSecuAccountName(), info.getCreateTime() });
			} catch (Exception ex) {
				Logs.w("updateSecuAccountByAccountId", ex);
			}
		}
	}
}
