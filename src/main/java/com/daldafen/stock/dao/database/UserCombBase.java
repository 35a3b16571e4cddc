/*
 * Caches stock portfolio lists in local SQLite through the `db` helper inherited from DataBase:
 * the MyComb table holds the user's own portfolios and UserComb holds followed ones, with a
 * Priority column fixing their display order. Read methods turn cursor rows into CombOptionalBean
 * or CombHotBean objects that carry a nested UserInfo. Write methods replace or edit rows inside
 * transactions. Most UserComb reads and writes also refresh the static OpeTrade set of followed
 * account ids, so that set tracks the table. Errors are caught and logged through Logs, so callers
 * mostly see null, partial or unchanged results rather than exceptions.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.comb.CombDealBean;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeTrade;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

public class UserCombBase extends DataBase{
    /**
     * createDb runs here so that the inherited db helper is set up before any method of this class
     * uses it.
     */
    public UserCombBase(Context context)
    {
    	createDb(context);
    }
    
    /**
     * Reads the user's own portfolios from MyComb in the order the rows come back, since there is
     * no order by clause. Returns null if the query fails before the list is created. If a column
     * is missing partway through, it returns the rows read so far. It leaves OpeTrade untouched.
     */
    public List<CombOptionalBean> getMyCombList(long userId)
	{
    	String sql = "select * from MyComb where CurrentUserID = " + userId;
		List<CombOptionalBean> accountList = null;
		Cursor cur = null;
		try
		{
			SQLiteDatabase sd = db.getReadableDatabase();
			cur = sd.rawQuery(sql, null);
			if (cur != null)
			{
				accountList = new ArrayList<CombOptionalBean>();
				while (cur.moveToNext())
				{
					CombOptionalBean account = new CombOptionalBean();
					UserInfo user = new UserInfo();
					user.setUserId(cur.getLong(cur.getColumnIndexOrThrow("UserID")));
					user.setNickName(cur.getString(cur.getColumnIndexOrThrow("Nicname")));
					user.setUserVerify(cur.getInt(cur.getColumnIndexOrThrow("Verify")));
					user.setImageUrl(cur.getString(cur.getColumnIndexOrThrow("ImageUrl")));
					//加入到组合基本信息
					account.setUserInfo(user);
					account.setAccountId(cur.getLong(cur.getColumnIndexOrThrow("AccountId")));
					account.setAccountName(cur.getString(cur.getColumnIndexOrThrow("AccountName")));
					account.setAccountLockStatus(cur.getInt(cur.getColumnIndexOrThrow("AccountState")));
					account.setMatchId(cur.getInt(cur.getColumnIndexOrThrow("MatchId")));
					account.setMatchName(cur.getString(cur.getColumnIndexOrThrow("MatchName")));
					account.setYield(cur.getDouble(cur.getColumnIndexOrThrow("Profit")));
					account.setYieldMonth(cur.getDouble(cur.getColumnIndexOrThrow("ProfitMonth")));
					account.setYieldWeek(cur.getDouble(cur.getColumnIndexOrThrow("ProfitWeek")));
					account.setYieldDay(cur.getDouble(cur.getColumnIndexOrThrow("ProfitDay")));
					account.setAccountAssets(cur.getDouble(cur.getColumnIndexOrThrow("AccountAssets")));
					account.setShipmentSpace(cur.getDouble(cur.getColumnIndexOrThrow("ShipmentSpace")));
					account.setOperateDate(cur.getString(cur.getColumnIndexOrThrow("CreateTime")));
					//加入到组合集合中
					accountList.add(account);
				}
			}
		}catch(Exception e)
		{
			Logs.w("getMyCombList", e); 
		}finally
		{
			if (cur != null)
				cur.close();
		}
		return accountList;
	}
    
    /**
     * 返回我关注的组合集合
     * @param userId
     * @return
     */
	public List<CombOptionalBean> getEditCombList(long userId)
	{
		// Highest Priority first, so the order matches the one written by insertList and
		// sortAccountList.
		String sql = "select * from UserComb where CurrentUserID = " + userId + " order by Priority desc";
		List<CombOptionalBean> accountList = null;
		Cursor cur = null;
		try
		{
			SQLiteDatabase sd = db.getReadableDatabase();
			cur = sd.rawQuery(sql, null);
			if (cur != null)
			{
				accountList = new ArrayList<CombOptionalBean>();
				// OpeTrade is cleared before the loop and refilled one id per row. If an exception
				// stops the loop, OpeTrade keeps only the ids added before it.
				OpeTrade.clear();
				while (cur.moveToNext())
				{
					CombOptionalBean account = new CombOptionalBean();
					UserInfo user = new UserInfo();
					user.setUserId(cur.getLong(cur.getColumnIndexOrThrow("UserID")));
					user.setNickName(cur.getString(cur.getColumnIndexOrThrow("Nicname")));
					user.setUserVerify(cur.getInt(cur.getColumnIndexOrThrow("Verify")));
					user.setImageUrl(cur.getString(cur.getColumnIndexOrThrow("ImageUrl")));
					//加入到组合基本信息
					account.setUserInfo(user);
					account.setAccountId(cur.getLong(cur.getColumnIndexOrThrow("AccountId")));
					account.setAccountName(cur.getString(cur.getColumnIndexOrThrow("AccountName")));
					account.setAccountLockStatus(cur.getInt(cur.getColumnIndexOrThrow("AccountState")));
					account.setMatchId(cur.getInt(cur.getColumnIndexOrThrow("MatchId")));
					account.setMatchName(cur.getString(cur.getColumnIndexOrThrow("MatchName")));
					account.setYield(cur.getDouble(cur.getColumnIndexOrThrow("Profit")));
					account.setYieldMonth(cur.getDouble(cur.getColumnIndexOrThrow("ProfitMonth")));
					account.setYieldWeek(cur.getDouble(cur.getColumnIndexOrThrow("ProfitWeek")));
					account.setYieldDay(cur.getDouble(cur.getColumnIndexOrThrow("ProfitDay")));
					account.setAccountAssets(cur.getDouble(cur.getColumnIndexOrThrow("AccountAssets")));
					account.setShipmentSpace(cur.getDouble(cur.getColumnIndexOrThrow("ShipmentSpace")));
					account.setOperateDate(cur.getString(cur.getColumnIndexOrThrow("CreateTime")));
					// The raw int is passed on as stored. isFavorSpecial below treats any value
					// above 0 as set.
					int favor = cur.getInt(cur.getColumnIndexOrThrow("IsFavorSpecial"));
					account.setFavorSpecial(favor);
					//加入到组合集合中
					accountList.add(account);
					OpeTrade.addComb(account.getAccountId());
				}
			}
		}catch(Exception e)
		{
			Logs.w("getUserCombList", e); 
		}finally
		{
			if (cur != null)
				cur.close();
		}
		return accountList;
	}
	
	/**
	 * 返回我关注的组合集合
	 * @param userId
	 * @return
	 */
	public List<CombHotBean> getUserCombList(long userId)
	{
		// Same query and order as getEditCombList, but each row becomes a CombHotBean pairing the
		// portfolio with its deal columns.
		String sql = "select * from UserComb where CurrentUserID = " + userId + " order by Priority desc";
		List<CombHotBean> combList = null;
		Cursor cur = null;
		try
		{
			SQLiteDatabase sd = db.getReadableDatabase();
			cur = sd.rawQuery(sql, null);
			if (cur != null)
			{
				combList = new ArrayList<CombHotBean>();
				OpeTrade.clear();
				while (cur.moveToNext())
				{
					CombHotBean comb = new CombHotBean();
					CombOptionalBean account = new CombOptionalBean();
					UserInfo user = new UserInfo();
					user.setUserId(cur.getLong(cur.getColumnIndexOrThrow("UserID")));
					user.setNickName(cur.getString(cur.getColumnIndexOrThrow("Nicname")));
					user.setUserVerify(cur.getInt(cur.getColumnIndexOrThrow("Verify")));
					user.setImageUrl(cur.getString(cur.getColumnIndexOrThrow("ImageUrl")));
					//加入到组合基本信息
					account.setUserInfo(user);
					account.setAccountId(cur.getLong(cur.getColumnIndexOrThrow("AccountId")));
					account.setAccountName(cur.getString(cur.getColumnIndexOrThrow("AccountName")));
					account.setAccountLockStatus(cur.getInt(cur.getColumnIndexOrThrow("AccountState")));
					account.setMatchId(cur.getInt(cur.getColumnIndexOrThrow("MatchId")));
					account.setMatchName(cur.getString(cur.getColumnIndexOrThrow("MatchName")));
					account.setYield(cur.getDouble(cur.getColumnIndexOrThrow("Profit")));
					account.setYieldMonth(cur.getDouble(cur.getColumnIndexOrThrow("ProfitMonth")));
					account.setYieldWeek(cur.getDouble(cur.getColumnIndexOrThrow("ProfitWeek")));
					account.setYieldDay(cur.getDouble(cur.getColumnIndexOrThrow("ProfitDay")));
					account.setAccountAssets(cur.getDouble(cur.getColumnIndexOrThrow("AccountAssets")));
					account.setShipmentSpace(cur.getDouble(cur.getColumnIndexOrThrow("ShipmentSpace")));
					account.setOperateDate(cur.getString(cur.getColumnIndexOrThrow("CreateTime")));
					int favorSpecial = cur.getInt(cur.getColumnIndexOrThrow("IsFavorSpecial"));
					account.setFavorSpecial(favorSpecial);
					comb.setM1(account);
					//加入交易股票信息
					CombDealBean svo = new CombDealBean();
					svo.setDealType(cur.getInt(cur.getColumnIndexOrThrow("DealType")));
					svo.setStockCode(cur.getString(cur.getColumnIndexOrThrow("StockCode")));
					svo.setStockName(cur.getString(cur.getColumnIndexOrThrow("StockName")));
					comb.setM2(svo);
					//加入到组合集合中
					combList.add(comb);
					OpeTrade.addComb(account.getAccountId());
				}
			}
		}catch(Exception e)
		{
			Logs.w("getUserCombList", e); 
		}finally
		{
			if (cur != null)
				cur.close();
		}
		return combList;
	}
	
	/**
	 * 返回我关注的组合Id集合
	 * @param userId
	 * @return
	 */
	public List<Long> getUserCombIds(long userId)
	{
		// Ids only, in table order. insertMyList uses this to refill OpeTrade from UserComb.
		String sql = "select * from UserComb where CurrentUserID = " + userId;
		List<Long> combIdList = null;
		Cursor cur = null;
		try
		{
			SQLiteDatabase sd = db.getReadableDatabase();
			cur = sd.rawQuery(sql, null);
			if (cur != null)
			{
				combIdList = new ArrayList<Long>();
				while (cur.moveToNext())
				{	
					long accountId = cur.getLong(cur.getColumnIndexOrThrow("AccountId"));
					combIdList.add(accountId);
				}
			}
		}catch(Exception e)
		{
			Logs.w("getUserCombIds", e); 
		}finally
		{
			if (cur != null)
				cur.close();
		}
		return combIdList;
	}
	
	/**
	 * 插入用户组合列表
	 * @param accountList
	 * @throws Exception
	 */
	public void insertMyList(List<CombOptionalBean> accountList) throws Exception
	{
		// Nothing is deleted when UtilTool.isExtNull is true, so an empty input keeps the old
		// MyComb rows instead of clearing them.
		if (UtilTool.isExtNull(accountList) == true)
			return;
		SQLiteDatabase sd = null;
		try
		{
			sd = db.getWritableDatabase();
			sd.beginTransaction();
			//删除原有组合
			String sql = "delete from MyComb where CurrentUserID = " + User.getUserId();
			sd.execSQL(sql);
			// Inserts in list order. MyComb has no Priority column, so getMyCombList's order rests
			// on the rows as stored.
			for (int i = 0, len = accountList.size(); i < len; ++i)
			{
				CombOptionalBean account = accountList.get(i);
				UserInfo user = account.getUserInfo();
				sql = "insert into MyComb(CurrentUserID, UserID, Nicname, Verify, ImageUrl,"
						+ "AccountId, AccountName, AccountState, MatchId, MatchName, Profit, "
						+ "ProfitMonth, ProfitWeek, ProfitDay, AccountAssets, ShipmentSpace, "
						+ "CreateTime) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				sd.execSQL(sql, new Object[] {
						User.getUserId(), user.getUserId(), user.getNickName(), 
						user.getUserVerify(), user.getImageUrl(), 
						account.getAccountId(), account.getAccountName(), 
						account.getAccountLockStatus(), account.getMatchId(), 
						account.getMatchName(), account.getYield(), 
						account.getYieldMonth(), account.getYieldWeek(), 
						account.getYieldDay(), account.getAccountAssets(),
						account.getShipmentSpace(), 
						account.getOperateDate() });
			}
			sd.setTransactionSuccessful();
			// OpeTrade holds the followed combs (UserComb), not the user's own: it is refilled from
			// UserComb only after the transaction is marked successful, so a failed insert leaves
			// the in-memory comb ids as they were.
			OpeTrade.clear();
			OpeTrade.addCombList(getUserCombIds(User.getUserId()));
		}catch(Exception e)
		{
			Logs.w("insert", e);
		}finally
		{
			if (sd != null)
			{
				sd.endTransaction();
			}
		}
	}
	
	/**
	 * Replaces the logged-in user's followed portfolios with accountList and writes each element's
	 * deal columns too. The first element gets the highest Priority.
	 */
	public void insertList(List<CombHotBean> accountList) throws Exception
	{
		if (UtilTool.isExtNull(accountList) == true)
			return;
		SQLiteDatabase sd = null;
		try
		{
			sd = db.getWritableDatabase();
			sd.beginTransaction();
			// The maximum is taken over the whole UserComb table, across all users, and before the
			// delete. New priorities therefore start above every existing value, including the
			// rows about to be removed. getMaxPriority returns -1 when it fails or finds no row.
			int maxNo = getMaxPriority();
			maxNo++;
			List<Long> accountIds = new ArrayList<Long>();
			//删除原有组合
			String sql = "delete from UserComb where CurrentUserID = " + User.getUserId();
			sd.execSQL(sql);
			// Walks the list backwards while maxNo rises. With a table maximum of 4 and list [A,
			// B, C], C gets 5, B 6 and A 7, so "order by Priority desc" reads back A, B, C.
			for (int i = accountList.size() - 1; i >= 0 ; --i)
			{
				CombHotBean comb = accountList.get(i);
				CombOptionalBean account = comb.getM1();
				CombDealBean bean = comb.getM2();
				UserInfo user = account.getUserInfo();
				// The bean's boolean is stored as 1 or 0, the form isFavorSpecial and
				// getEditCombList read back.
				int favor = account.isFavorSpecial() ? 1 : 0;
				sql = "insert into UserComb(CurrentUserID, UserID, Nicname, Verify, ImageUrl,"
						+ "AccountId, AccountName, AccountState, MatchId, MatchName, Profit, "
						+ "ProfitMonth, ProfitWeek, ProfitDay, AccountAssets, ShipmentSpace, "
						+ "CreateTime, IsFavorSpecial, Priority, DealType, StockCode, StockName) values("
						+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				sd.execSQL(sql, new Object[] {
						User.getUserId(), user.getUserId(), user.getNickName(), 
						user.getUserVerify(), user.getImageUrl(), 
						account.getAccountId(), account.getAccountName(), 
						account.getAccountLockStatus(), account.getMatchId(), 
						account.getMatchName(), account.getYield(), 
						account.getYieldMonth(), account.getYieldWeek(), 
						account.getYieldDay(), account.getAccountAssets(),
						account.getShipmentSpace(), 
						account.getOperateDate(), favor, maxNo,
						bean.getDealType(), bean.getStockCode(),
						bean.getStockName() });
				maxNo++;
				accountIds.add(account.getAccountId());
			}
			sd.setTransactionSuccessful();
			// OpeTrade is rebuilt from the ids just inserted, in reverse list order. This happens
			// only after setTransactionSuccessful, so a failed insert leaves it as it was.
			OpeTrade.clear();
			OpeTrade.addCombList(accountIds);
		}catch(Exception e)
		{
			Logs.w("insert", e);
		}finally
		{
			if (sd != null)
			{
				sd.endTransaction();
			}
		}
	}
	
	/**
	 * Adds one followed portfolio at the top of the order, with Priority one above the table
	 * maximum. IsFavorSpecial is fixed at 0 and the deal columns are not set.
	 */
	public void insert(long userId, CombOptionalBean account)throws Exception
	{
		if (account == null)
			return;
		SQLiteDatabase sd = null;
		try
		{
			sd = db.getWritableDatabase();
			sd.beginTransaction();
			int maxNo = getMaxPriority();
			maxNo++;
			// Deletes by AccountId alone, so a row for this account under any CurrentUserID is
			// removed before the new one is written for userId. This keeps one row per account.
			String sql = "delete from UserComb where AccountId = " + account.getAccountId();
			sd.execSQL(sql);
			UserInfo user = account.getUserInfo();
			sql = "insert into UserComb(CurrentUserID, UserID, Nicname, Verify, ImageUrl,"
					+ "AccountId, AccountName, AccountState, MatchId, MatchName, Profit, "
					+ "ProfitMonth, ProfitWeek, ProfitDay, AccountAssets, ShipmentSpace, "
					+ "CreateTime, IsFavorSpecial, Priority) values("
					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?);";
			sd.execSQL(sql, new Object[] {
					userId, user.getUserId(), user.getNickName(), 
					user.getUserVerify(), user.getImageUrl(), 
					account.getAccountId(), account.getAccountName(), 
					account.getAccountLockStatus(), account.getMatchId(), 
					account.getMatchName(), account.getYield(), 
					account.getYieldMonth(), account.getYieldWeek(), 
					account.getYieldDay(), account.getAccountAssets(),
					account.getShipmentSpace(), 
					account.getOperateDate(), maxNo });
			sd.setTransactionSuccessful();
			// Adds to OpeTrade without clearing it, after the transaction is marked successful.
			OpeTrade.addComb(account.getAccountId());
		}catch(Exception e)
		{
			Logs.w("insert", e);
		}finally
		{
			if (sd != null)
			{
				sd.endTransaction();
			}
		}
	}
	
	/**
	 * 删除关注的组合
	 * @param accountId
	 * @throws Exception
	 */
	public void delTrade(long userId, long accountId) throws Exception
	{
		// Ids of 0 or below are ignored without touching the table or OpeTrade.
		if (accountId <= 0){
			return;
		}else{
			try{
				SQLiteDatabase sd = db.getWritableDatabase();
				String sql = "delete from UserComb where CurrentUserID = " + userId 
						+" and AccountId = " + accountId;
				// A single statement with no transaction. OpeTrade.delComb is reached only if
				// execSQL did not throw, so memory and table drop the id together.
				sd.execSQL(sql);
				OpeTrade.delComb(accountId);
			}catch(Exception e)
			{
				Logs.w("delTrade", e); 
			}
		}
	}
	
	/**
	 * 修改是否推送小消息提醒
	 * @param warn
	 * @param accountId
	 * @throws Exception
	 */
	public void uptTrade(int warn, long accountId) throws Exception
	{
		// Ids of 0 or below are ignored.
		if (accountId <= 0){
			return;
		}else{
			try{
				SQLiteDatabase sd = db.getWritableDatabase();
				// Matches on AccountId alone, so every UserComb row for that account changes,
				// whichever CurrentUserID it belongs to. warn is stored unchanged.
				String sql = "update UserComb set IsFavorSpecial = " + warn 
						+ " where AccountId = "+ accountId ;
				sd.execSQL(sql);
			}catch(Exception e)
			{
				Logs.w("uptTrade", e); 
			}
		}
	}
	
	/**
	 * 判断是否推小消息
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public boolean isFavorSpecial(long userId, long accountId)
	{
		// Returns false when no row matches, when the stored value is 0 or below, or when the
		// query fails. Only the first matching row is checked.
		String sql = "select IsFavorSpecial from UserComb where CurrentUserID = " + userId 
				+ " and AccountId = " + accountId;
		Cursor cur = null;
		boolean isFavor = false;
		try
		{
			SQLiteDatabase sd = db.getReadableDatabase();
			cur = sd.rawQuery(sql, null);
			if (cur != null)
			{
				while (cur.moveToNext())
				{
					int favor = cur.getInt(cur.getColumnIndexOrThrow("IsFavorSpecial"));
					if (favor > 0)
						isFavor = true;
					break;
				}
			}
		}catch(Exception e)
		{
			Logs.w("isFavorSpecial", e); 
		}finally
		{
			if (cur != null)
				cur.close();
		}
		return isFavor;
	}
	
	/**
	 * 根据登入用户Id来更新数据库
	 * @param userId
	 */
	public void uptTradeById(long userId) throws Exception
	{
		// The check also stops a call with 0 from matching the rows it is meant to move.
		if (userId <=0)
			return;
		else{
			try{
				SQLiteDatabase sd = db.getWritableDatabase();
				String sql = "update UserComb set CurrentUserID = "	+ userId + " where CurrentUserID = 0";//本地用户Id为0，更新成为登入用户Id
				sd.execSQL(sql);
			}catch(Exception e)
			{
				Logs.w("uptTrade", e); 
			}
		}			
	}
	//改变列表的顺序
	public void sortAccountList(List<CombOptionalBean> accountList) throws Exception
	{
		// Does nothing when UtilTool.isExtNull is true.
		if (UtilTool.isExtNull(accountList) == true)
			return;
		SQLiteDatabase sd = null;
		try
		{
			sd = this.db.getWritableDatabase();
			sd.beginTransaction();
			// Priority here counts down to 1 in list order, so as in insertList the first element
			// is highest and "order by Priority desc" returns the list in the same order.
			for (int i = 0; i < accountList.size(); ++i)
			{
				// Updates only rows whose AccountId matches. Ids missing from UserComb are
				// skipped, and rows not in the list keep their old Priority. For a list of three,
				// the priorities written are 3, 2 and 1.
				long accountId = accountList.get(i).getAccountId();
				String sql = "update UserComb set Priority = " + (accountList.size() - i) + " where AccountId = " + accountId;
				sd.execSQL(sql);
			}
			// Every update commits together. If one fails, the earlier ones are rolled back by
			// endTransaction.
			sd.setTransactionSuccessful();
		}catch(Exception e)
		{
			Logs.w("updateList", e);
		}finally
		{
			if (sd != null)
			{
				sd.endTransaction();
			}
		}
	}
	/**
	 * 获取最大序号
	 * @return
	 */
	private int getMaxPriority()
	{
		String sql = "select max(Priority) as Priority from UserComb";
		Cursor cur = null;
		try
		{
			SQLiteDatabase sd = db.getReadableDatabase();
			cur = sd.rawQuery(sql, null);
			if (cur != null)
			{
				while (cur.moveToNext())
				{
					// An aggregate query yields at most one row, so this returns from inside the
					// loop on its first pass. The finally block still closes the cursor.
					return cur.getInt(cur.getColumnIndexOrThrow("Priority"));
				}
			}
		}catch(Exception e)
		{
			Logs.w("getMaxPriority", e);
		}finally
		{
			if (cur != null)
				cur.close();
		}
		return -1;
	}
}
