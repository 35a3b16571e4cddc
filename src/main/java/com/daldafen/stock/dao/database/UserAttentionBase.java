/*
 * Keeps the UserAttention table of followed users in SQLite and updates OpeUser alongside each
 * write. Readers open a cursor, turn rows into beans or IDs, and close it in a finally block.
 * Writers build SQL strings and run them on the writable database; the seed and bulk-replace
 * writes run inside a transaction so their delete and inserts land together. Every method catches
 * and logs its exceptions rather than passing them on.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.person.PropertyInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeUser;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserAttentionBase extends DataBase{
	
	
	public UserAttentionBase(Context context) {
		// Every method here reaches the database through this.db, so createDb runs once, at
		// construction.
		createDb(context);
	}
	
	/**
	 * 获取个人信息集合
	 * @Title: getUserList 
	 * @param userId
	 * @return
	 */
	public List<PersonBean> getUserList(long userId) {
		// Stays null if the query throws before the list is built; with no rows the result is an
		// empty list.
		List<PersonBean> infos = null;
		Cursor c = null;
		try {
			String sql = "select * from UserAttention";
			c = this.db.getReadableDatabase().rawQuery(sql, null);
			if(c != null) {
				infos = new ArrayList<PersonBean>();
				while(c.moveToNext()) {
					PersonBean bean = new PersonBean();
					UserInfo user = new UserInfo();
					user.setUserId(c.getLong(c.getColumnIndexOrThrow("UserID")));
					// Column names map as Nicname to nickname, AttentNum to follow count and
					// FansNum to fans count.
					user.setNickName(c.getString(c.getColumnIndexOrThrow("Nicname")));
					user.setUserVerify(c.getInt(c.getColumnIndexOrThrow("Verify")));
					user.setImageUrl(c.getString(c.getColumnIndexOrThrow("ImageUrl")));
					bean.setUserInfo(user);
					
					PropertyInfo info = new PropertyInfo();
					info.setFollowCount(c.getInt(c.getColumnIndexOrThrow("AttentNum")));
					info.setFansCount(c.getInt(c.getColumnIndexOrThrow("FansNum")));
					bean.setPropertyInfo(info);
					
					infos.add(bean);
				}
			}
		} catch(Exception e) {
			Logs.w("getUserList", e);
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return infos;
	}
	
	/**
	 * 获取用户ID
	 * @param userId
	 * @return
	 */
	public String getUserIds(long userId) {
		String userIds = "";
		Cursor c = null;
		try {
			// The userId is joined straight into the SQL, which suits a numeric long.
			String sql = "select * from UserAttention where CurrentUserID = " + userId;
			c = this.db.getReadableDatabase().rawQuery(sql, null);
			
			if(c != null) {
				while(c.moveToNext()) {
					long userid = c.getLong(c.getColumnIndexOrThrow("UserID"));
					userIds += "," + userid;
				}
				// Each ID is prefixed with a comma, so removing the first one gives a joined list:
				// rows 5 and 7 give ",5,7" and then "5,7"; no rows leave "".
				userIds = userIds.replaceFirst(",", "");
			}
		} catch(Exception e) {
			Logs.w("getUserIds", e);
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return userIds;
	}
	
	/**
	 * 获取用户ID
	 * @param userId
	 * @return
	 */
	public List<Long> getUserIdList(long userId) {
		Cursor c = null;
		// Created before the query, so callers get an empty list rather than null on failure.
		List<Long> userIds = new ArrayList<Long>();
		
		try {
			String sql = "select * from UserAttention where CurrentUserID = " + userId;
			c = this.db.getReadableDatabase().rawQuery(sql, null);
			
			if(c != null) {
				while(c.moveToNext()) {
					long userid = c.getLong(c.getColumnIndexOrThrow("UserID"));
					userIds.add(userid);
				}
			}
		} catch(Exception e) {
			Logs.w("getUserIds", e);
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return userIds;
	}
	
	
	
	/**
	 * 插入关注用户信息(初始化)
	 * @Title: insertLocal 
	 */
	public void insertLocal() {
		SQLiteDatabase sd = null;
		try {
			sd = this.db.getWritableDatabase();
			sd.beginTransaction();
			long userId = 1800003533;
			String nicname = "千牛小秘书";
			String date = UtilTool.formatDateTime(new Date());
			String imageUrl = "";
			
			// Deleting any row with this ID first means repeated calls leave a single seeded row.
			String sql = "delete from UserAttention where UserID = " + userId;
			sd.execSQL(sql);
			sql = "insert into UserAttention(CurrentUserID, UserID, Nicname, Verify, ImageUrl,CreateTime) values(0, " 
				+ userId + ", '" + nicname + "', " + 0  + ", '" + imageUrl + "', '" + date + "')";
			sd.execSQL(sql);
			
			OpeUser.addUser(userId);
			
			// If any step above throws, this is skipped and endTransaction rolls back both the
			// delete and the insert.
			sd.setTransactionSuccessful();
		} catch(Exception e) {
			Logs.w("insertLocal", e);
		} finally {
			if(sd != null) {
				sd.endTransaction();
			}
		}
	}
	
	/**
	 * 插入推荐关注的用户(服务器下发), 替换原有数据
	 * @param ids 逗号分隔的用户ID
	 */
	public void addUser(String ids) {
		if(UtilTool.isNull(ids)) {
			return ;
		}
		
		Logs.w("ids", ""+ids);
		String[] tempIds = ids.split(",");
		// Stops here if the split yields nothing usable, before the existing rows are deleted.
		if(UtilTool.isExtNull(tempIds)) {
			return ;
		}
		
		SQLiteDatabase sd = null;
		try {
			sd = this.db.getWritableDatabase();
			
			sd.beginTransaction();
			// 删除数据
			String sql = "delete from UserAttention";
			sql += ";";
			sd.execSQL(sql);
			OpeUser.clear();
			
			long userId = 0;
			for(int i=0; i<tempIds.length; i++) {
				userId = UtilTool.toLong(tempIds[i]);
				
				// Only CurrentUserID and UserID are set; for input "3,4" two rows are added, both
				// with CurrentUserID 0.
				sql = "insert into UserAttention(CurrentUserID, UserID) values(0, " + userId + ")";
				sd.execSQL(sql);
				OpeUser.addUser(userId);
			}
			
			sd.setTransactionSuccessful();
		} catch(Exception e) {
			Logs.w("addGuideStock", e);
		} finally {
			if(sd != null) {
				sd.endTransaction();
			}
		}
	}
	
	
	/**
	 * 插入关注用户信息
	 * @Title: insert 
	 * @param bean
	 * @throws Exception
	 */
	public void insert(PersonBean bean) throws Exception {
		if(bean == null) {
			return ;
		}
		
		try {
			SQLiteDatabase sd = this.db.getWritableDatabase();
			UserInfo user = bean.getUserInfo();
			PropertyInfo info = bean.getPropertyInfo();
			String date = UtilTool.formatDateTime(new Date());
			
			// Nickname and image URL go in as bound ? arguments, and the numeric fields are joined
			// into the string.
			String sql = "insert into UserAttention(CurrentUserID, UserID, Nicname, Verify, ImageUrl, AttentNum, FansNum, CreateTime) values(0, " 
				+ user.getUserId() + ", ?, " + user.getUserVerify() + ", ?, "
				+ info.getFollowCount() + ", " + info.getFansCount() + ",'" + date + "')";
			sd.execSQL(sql, new Object[] { user.getNickName(), user.getImageUrl() });
			
			OpeUser.addUser(user.getUserId());
		} catch(Exception e) {
			// Errors are logged here, so the declared exception is not raised from this block.
			Logs.w("insert", e);
		}
	}
	
	/**
	 * 删除用户
	 * @param userId
	 */
	public void delete(long userId) throws Exception {
		// Zero or negative IDs are ignored without touching the table.
		if(userId <= 0) {
			return ;
		}
		try {
			SQLiteDatabase sd = this.db.getWritableDatabase();
			String sql = "delete from UserAttention where UserID = " + userId;
			sd.execSQL(sql);
			// OpeUser is updated only after the row delete has run without error.
			OpeUser.delOptional(userId);
		} catch(Exception e) {
			Logs.w("insert", e);
		}
	}
	
}
