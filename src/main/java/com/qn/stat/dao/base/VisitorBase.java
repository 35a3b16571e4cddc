/*
 * Stores recorded actions in the local SQLite table StatVisitorInfo and reads them back in
 * batches. The constructor calls the inherited createDb before any method uses the inherited db
 * helper. insert writes one StatActionBean per row, stamped with the current time in seconds.
 * getLocalDataById reads up to 100 of the oldest rows into a StatInfoBean and also returns their
 * Id values, so a caller can then delete exactly that batch with delLocalData. Each method catches
 * its exceptions and logs them instead of throwing.
 */
package com.qn.stat.dao.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qn.stat.bean.StatActionBean;
import com.qn.stat.bean.StatInfoBean;
import com.qn.stat.db.StatDataBase;
import com.qn.stat.tool.StatLog;
import com.qn.stat.tool.StatTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类 : 本地缓存数据
 * */
public class VisitorBase extends StatDataBase{

    public VisitorBase(Context context) {
        createDb(context);
    }

    /**
     * 用户操作对象，用户id列表
     * */
    public List<String> getUserIds(){
        Cursor cursor = null;
        List<String> userIds = null;
        try {
            // Grouping by code makes each distinct code appear once. The result is null if the
            // query throws before the cursor exists. It is an empty list when the table has no
            // rows.
            String sql = "select code from timing group by code";
            cursor = db.getReadableDatabase().rawQuery(sql, null);
            if (cursor != null) {
                userIds = new ArrayList<String>();
                while (cursor.moveToNext()){
                    String code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
                    userIds.add(code);
                }
            }
        } catch (Exception e) {
            StatLog.w("getUserIds",e);
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return userIds;
    }

    /**
     * 用户操作对象，获取指定用户集合。
     * */
    public Map<String,Object> getLocalDataById(){
        Cursor cursor = null;
        Map<String,Object> resultMap = null;
        try {
            //从缓存中读取数据
            String sql = "select * from StatVisitorInfo order by Time limit 0,100";
            // Rows come oldest first, at most 100 per call. A larger backlog therefore takes
            // several read and delete rounds.
            cursor = db.getReadableDatabase().rawQuery(sql, null);
            if (cursor != null) {
                resultMap = new HashMap<>();
                StatInfoBean localSaveData = new StatInfoBean();
                StatActionBean statActionData ;
                List<StatActionBean> statActionDataArray = new ArrayList<StatActionBean>();
                List<Integer> ids = new ArrayList<>();
                String userId = "";
                while (cursor.moveToNext()){
                    statActionData = new StatActionBean();
                    // userId is read only while it is still "", which in practice means from the
                    // first row. The whole batch is then labelled with that one id, even if later
                    // rows hold other users.
                    if ("".equals(userId)) {
                        userId = cursor.getString(cursor.getColumnIndexOrThrow("UserId"));
                    }
                    statActionData.setActivity(cursor.getString(cursor.getColumnIndexOrThrow("Activity")));
                    statActionData.setOtherUserId(cursor.getString(cursor.getColumnIndexOrThrow("OtherUserId")));
                    statActionData.setStockCode(cursor.getString(cursor.getColumnIndexOrThrow("StockCode")));
                    statActionData.setAccountId(cursor.getString(cursor.getColumnIndexOrThrow("AccountId")));
                    statActionData.setTime(cursor.getString(cursor.getColumnIndexOrThrow("Time")));
                    // StrParaml, IntParaml and IsClick are stored as text, so each is converted
                    // back through StatTool.
                    String str = cursor.getString(cursor.getColumnIndexOrThrow("StrParaml"));
                    statActionData.setStrParam1(StatTool.toStrString(str));
                    String intStr = cursor.getString(cursor.getColumnIndexOrThrow("IntParaml"));
                    statActionData.setIntParam1(StatTool.toInteger(intStr));
                    String click = cursor.getString(cursor.getColumnIndexOrThrow("IsClick"));
                    statActionData.setIsClick(StatTool.toInteger(click));
                    statActionDataArray.add(statActionData);
                    // ids grows in step with the action list, so ids.get(i) is the row id of
                    // action i.
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
                    ids.add(id);
                }
                localSaveData.setUserId(userId);
                localSaveData.setCollection(statActionDataArray);
                // The map holds the StatInfoBean under "localData" and a List<Integer> under
                // "ids", and callers must cast both. On an empty table both keys are still
                // present, with empty lists.
                resultMap.put("localData", localSaveData);
                resultMap.put("ids", ids);
            }
        } catch (Exception e) {
            StatLog.w("getLocalDataById",e);
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return resultMap;
    }

    /**
     * 添加数据
     * */
    public void insert(String userId ,StatActionBean statData){
        // A null action is ignored and nothing is written.
        if(statData == null){
            return;
        }
        SQLiteDatabase sd = null;
        try {
            sd = db.getWritableDatabase();
            sd.beginTransaction();
            String tempActivity = statData.getActivity();
            String tempOtherUserId = statData.getOtherUserId();
            String tempStockCode = statData.getStockCode();
            String tempAccountId = statData.getAccountId();
            String str = statData.getStrParam1();
            String intStr = statData.getIntParam1() + "";
            String click = statData.getIsClick()+"";
            //时间用于传递
            long tempTime = new Date().getTime() / 1000;

            StatLog.e("Activity", "Activity:"+tempActivity);

            // 参数绑定，值以文本形式保存（null 保存为 "null"）
            String sql = "insert into StatVisitorInfo(UserId, Activity, Time, OtherUserId, StockCode, AccountId, StrParaml, IntParaml, IsClick) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // The time bound here comes from the clock (milliseconds / 1000), not from
            // statData.getTime(), so a time set on the bean is not saved.
            sd.execSQL(sql, new Object[]{
                    String.valueOf(userId),
                    String.valueOf(tempActivity),
                    String.valueOf(tempTime),
                    String.valueOf(tempOtherUserId),
                    String.valueOf(tempStockCode),
                    String.valueOf(tempAccountId),
                    String.valueOf(str),
                    intStr,
                    click});
            // endTransaction in finally commits only if this line was reached. If execSQL throws,
            // the insert is rolled back.
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            StatLog.w("insert",e);
        } finally{
            if(sd != null){
                sd.endTransaction();
            }
        }
    }

    /**
     * 删除数据
     * */
    public void delLocalData(List<Integer> ids){
        if(!StatTool.isExtNull(ids)){
            SQLiteDatabase sd = null;
            try {
                sd = db.getWritableDatabase();
                sd.beginTransaction();
                // Each id gets its own delete, all inside one transaction. Either every listed row
                // is removed or, if any delete throws, none are.
                for (int i = 0; i < ids.size(); i++) {
                    String sql = "delete from StatVisitorInfo where Id = " + ids.get(i);
                    sd.execSQL(sql);
                }
                sd.setTransactionSuccessful();
            } catch (Exception e) {
                StatLog.w("insert",e);
            } finally{
                if(sd != null){
                    sd.endTransaction();
                }
            }
        }
    }

    /**
     * 删除数据
     * */
    public void delAll(){
        SQLiteDatabase sd = null;
        try {
            sd = db.getWritableDatabase();
            // This clears every row in one statement without a transaction. A failure is only
            // logged.
            String sql = "delete from StatVisitorInfo";
            sd.execSQL(sql);
        } catch (Exception e) {
            StatLog.w("insert",e);
        }
    }
}
