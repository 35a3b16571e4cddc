/*
 * Persists post notifications in the local NotifyTie table. insert writes one row per entry of a
 * NotifyTieBean, with IsPoint cleared. getNotifyinfo rebuilds a single bean from all stored rows,
 * newest date first. notifyUpdate marks rows as clicked by stock name. All three use the db helper
 * inherited from DataBase, which the constructor prepares through the static createDb.
 */
package com.daldafen.stock.dao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.notify.NotifyTieBean;
import com.daldafen.stock.bean.notify.NotifyTieBean.TieBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

public class NotifyTieBase extends DataBase{
	
	private final String Tag = "NotifyTieBase";
	public NotifyTieBase(Context context){
		DataBase.createDb(context);
	}
	
	/**
	 * 帖子通知插入本地数据库
	 * @param info
	 */
	public void insert(NotifyTieBean info){
		if(info==null){
			return;
		}
		
		long maxMsgId = info.getMaxMessageId();
		List<TieBean> infos = info.getGroupInfos();
		if(UtilTool.isExtNull(infos)){
			return;
		}
		
		 
		SQLiteDatabase sd = null;
		try{
			sd = db.getWritableDatabase();
			sd.beginTransaction();
			
			for(int i=0;i<infos.size();i++){
				TieBean tie = infos.get(i);
		    	   
                ContentValues values = new ContentValues();
			    // The batch's single MaxMessageId is copied into every row, so getNotifyinfo can
			    // recover the maximum later.
			    values.put("MaxMsgId",maxMsgId);
			    values.put("StockCode",tie.getStockCode());
			    values.put("StockName",tie.getStockName());
			    values.put("Users",tie.getUser());
			    values.put("MsgCount",tie.getMessageCount());
			    values.put("MsgDate",tie.getMessageDate());
			    // New notifications are always stored as not clicked (0), whatever IsPoint the
			    // incoming bean carries.
			    values.put("IsPoint",0);
			    sd.insert("NotifyTie",null,values); 
	     
			}
			// This is reached only if every insert ran without throwing. On any exception,
			// endTransaction in finally rolls back the whole batch, so a partial batch is never
			// kept.
			sd.setTransactionSuccessful();
			
		}catch(Exception e){
			Logs.w(Tag, "insert"+e);
		}finally{
			if(sd!=null){
				sd.endTransaction();
			}
		}
		return;
	}
	
	/**
	 * 取得帖子通知
	 * @return
	 */
	public NotifyTieBean getNotifyinfo(){
		NotifyTieBean notifyTie = new NotifyTieBean();
		List<TieBean> groupInfos = new ArrayList<TieBean>();
		Cursor cursor = null;
		try{
			// Rows are ordered by the stored MsgDate value in descending order, so the list comes
			// back newest first only if the stored form sorts that way.
			String sql = "select * from NotifyTie order by MsgDate desc";
			cursor = db.getWritableDatabase().rawQuery(sql, null);
			long maxMsgId = 0;
			while(cursor.moveToNext()){
				// An enclosing NotifyTieBean is needed only because TieBean is an inner class.
				// That outer object is otherwise discarded.
				TieBean tie = new NotifyTieBean().new TieBean();
				
				
				 // Each row stores its batch's id, so the value kept is the highest across all rows
				 // read.
				 maxMsgId = Math.max(maxMsgId, cursor.getLong(cursor.getColumnIndex("MaxMsgId")));
                 String stockName = cursor.getString(cursor.getColumnIndex("StockName"));
                 String stockCode = cursor.getString(cursor.getColumnIndex("StockCode"));
                 String user = cursor.getString(cursor.getColumnIndex("Users"));
                 int messageCount = cursor.getInt(cursor.getColumnIndex("MsgCount"));
                 String messageDate = cursor.getString(cursor.getColumnIndex("MsgDate"));
                 int isPoint = cursor.getInt(cursor.getColumnIndex("IsPoint"));
               
                 /**
                  * 判断用户是否点击过这条消息从数据库获取isPoint的值，赋值给Tiebean中的IsPoint
                  */
                 tie.setIsPoint(isPoint);
                 tie.setMessageCount(messageCount);
                 tie.setMessageDate(messageDate);
                 tie.setStockCode(stockCode);
                 tie.setStockName(stockName);
                 tie.setUser(user);
                 
                 groupInfos.add(tie); 
               

			}

			// When no rows exist, the returned bean keeps MaxMessageId 0 and a null entry list.
			// Because both fields are set only after the loop, an exception during reading also
			// yields that empty bean.
			if(!UtilTool.isExtNull(groupInfos)) {

				notifyTie.setMaxMessageId(maxMsgId);
				notifyTie.setGroupInfos(groupInfos);
			}
		}catch(Exception e){
			Logs.w("getNotifyTil", e);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return notifyTie;
	}

	/**
	 * 更新点击通知的消息
	 * @param isPoint
	 * @param stockName
	 */
	public void notifyUpdate(String isPoint,String stockName){
		SQLiteDatabase sd = null;
		try{
			sd = db.getWritableDatabase();
			// Updates every row with the given stock name, across all stored batches, not just the
			// newest.
			String sql = "update NotifyTie set IsPoint=? where StockName=?";
			sd.execSQL(sql,new String[]{isPoint,stockName});
		}catch(Exception e){
			Logs.w("notifyUpdate", e);
		}finally{
			if(sd!=null){
				sd.close();
			}
		}
	}
	
}
