/*
 * Stores visitor actions in the local VisitorStatInfo table, one row per action with a single
 * key/value pair. insert records an action stamped with the current second. getLocalVisitorData
 * reads a user's rows back as VisitorStatInfo objects. delLocalData empties the table.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.stat.StatParams;
import com.daldafen.stock.bean.stat.VisitorStatInfo;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VisitorStatBase extends DataBase {
	
	 
	public VisitorStatBase(Context context){
		DataBase.createDb(context);
	}
	
	/**
	 * 从本地数据库取得访问统计数据
	 * @return
	 */
	public List<VisitorStatInfo> getLocalVisitorData(String userId){
		Cursor cursor = null;
		List<VisitorStatInfo>  result = null;
		try{
			String  sql = "select * from VisitorStatInfo where UserId = ?" ;
			// String.valueOf turns a null userId into the text "null". insert does the same, so
			// null ids still match each other.
			cursor = db.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(userId)} );
			if(cursor!=null){
				
				result = new ArrayList<VisitorStatInfo>();  
				while(cursor.moveToNext()){
					
					VisitorStatInfo visitorStatInfo = new  VisitorStatInfo();
					visitorStatInfo.setActionType(cursor.getString(cursor.getColumnIndexOrThrow("ActionType")));
					visitorStatInfo.setActionTime(cursor.getLong(cursor.getColumnIndexOrThrow("ActionTime")));
					
			       // Each row becomes its own VisitorStatInfo with a one-element parameter list.
			       // Rows for the same action are not merged.
			       List<StatParams> params = new ArrayList<StatParams>();
					
			         StatParams statParams = new StatParams();
					statParams.setKey(cursor.getString(cursor.getColumnIndexOrThrow("StatKey"))) ;
					statParams.setValue(cursor.getString(cursor.getColumnIndexOrThrow("StatValue"))) ;
					params.add(statParams );
					
					visitorStatInfo.setParams(params);
					result.add(visitorStatInfo); 
				}
			}
			
		}catch(Exception e){
			Logs.w("getLocalVisitorData", e);
		}finally {
			if(null != cursor) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 插入数据
	 */
	public void insert(String userId,String type,Map<String, Object> map){
		SQLiteDatabase sd = null;
		try{
			sd = db.getWritableDatabase();
			sd.beginTransaction();
			String sql = null;
			String key = "";
			String value = "";
			if(null != map) {
				 key = UtilTool.toString(map.get("key"));
				 value = UtilTool.toString(map.get("value"));
				 
			}
			// Time is kept in whole seconds, e.g. 1500 ms past a second boundary is truncated to
			// that second.
			long  time = new Date().getTime()/1000;
			
			// The delete runs before the insert, so two calls in the same second with the same
			// user, type and value leave one row. Both statements share the transaction and commit
			// together, or roll back in finally on error.
			sql = "delete from VisitorStatInfo where UserId = ? and ActionType = ? and ActionTime = ? and StatValue = ?";
			sd.execSQL(sql, new Object[]{String.valueOf(userId), String.valueOf(type), time, value});
			sql = "insert into VisitorStatInfo(UserId, ActionType, ActionTime, StatKey, StatValue)"+
			"values(?,?,?,?,?);";
			sd.execSQL(sql, new Object[]{String.valueOf(userId), String.valueOf(type), time, key, value});
			sd.setTransactionSuccessful();
			 
			
		}catch(Exception e){
			Logs.w("insert", e);
		}finally{
			if(sd!=null){
				sd.endTransaction();
			}
		}
	}
	
	
	/**
	 * 删除本地数据
	 */
	public void delLocalData(String userId){
		try{
			SQLiteDatabase sd = db.getWritableDatabase();
			// Deletes every row in VisitorStatInfo, for all users.
			String sql = "delete from VisitorStatInfo";
			sd.execSQL(sql);
		}catch(Exception e){
			Logs.w("delLocalData", e);
		}
	}
	
}
