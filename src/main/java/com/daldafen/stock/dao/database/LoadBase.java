/*
 * Handles a JSON list of LoadBean entries. addLoad parses the list and replaces the rows of the
 * LoadMng table with it. getLoadConfig chooses the entry that is active now from a JSON list kept
 * in SharedPreferences under Start_Logo_AD, not from the table.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.LoadBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class LoadBase extends DataBase {
	/**
	 * Holds the config preferences opened in the constructor; getLoadConfig reads only from here.
	 */
	private SharedPreferences share;
	
	public LoadBase(Context context) {
		createDb(context);
		share = context.getSharedPreferences(
				Preference.Pref_Config, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns the first entry whose St to Et window contains the current time. It returns null
	 * when no entry matches, when the preference is empty, or when parsing fails. For example,
	 * with one entry that has already ended and a second that is running, the first is skipped and
	 * the second is returned.
	 */
	public LoadBean getLoadConfig() {
		LoadBean mBean = null;
		try {
			if (share != null) {
				String loadStr = share.getString(Preference.Start_Logo_AD, "");
				if (!UtilTool.isNull(loadStr)) {
					Gson mGson = new Gson();
					Type mType = new TypeToken<List<LoadBean>>() {
					}.getType();
					List<LoadBean> beanList = mGson.fromJson(loadStr, mType);
					if (!UtilTool.isExtNull(beanList)) {
						Date curDate = new Date();
						for (int i = 0; i < beanList.size(); i++) {
							LoadBean bean = beanList.get(i);
							Date stime = UtilTool.fomatStringToDate(bean
									.getSt());
							Date etime = UtilTool.fomatStringToDate(bean
									.getEt());
							// Both bounds are exclusive, so a time exactly equal to St or Et does
							// not match.
							if (curDate.after(stime) && curDate.before(etime)) {
								mBean = bean;
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBean;
	}
	
	/**
	 * Parsing happens before the try, so malformed JSON throws to the caller. Null, empty or
	 * empty-list input returns without touching the table.
	 */
	public void addLoad(String dataJson) {
		if (UtilTool.isNull(dataJson)) return;
		Gson mGson = new Gson();
		Type mType = new TypeToken<List<LoadBean>>(){}.getType();
		List<LoadBean> beanList = mGson.fromJson(dataJson, mType);
		if (UtilTool.isExtNull(beanList)) return;
		SQLiteDatabase sd = null;
		try {
			sd = db.getWritableDatabase();
			sd.beginTransaction();
			// The old rows are deleted inside the same transaction, so a failed insert keeps the
			// previous rows in place.
			String sql = "delete from LoadMng;";
			sd.execSQL(sql);
			LoadBean mBean = null;
			for (int i = 0; i < beanList.size(); i++) {
				mBean = beanList.get(i);
				sql = "insert into LoadMng(ImgUrl, StartTime, EndTime, Type, ConfigStr) values(?, ?, ?, ?, ?)";
				sd.execSQL(sql, new Object[] { String.valueOf(mBean.getI()),
						String.valueOf(mBean.getSt()), String.valueOf(mBean.getEt()),
						mBean.getS(), String.valueOf(mBean.getT()) });
			}
			sd.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w("addLoad", e);
		} finally {
			if (sd != null) {
				sd.endTransaction();
			}
		}
	}
}
