/*
 * Clears a user's locally stored data, then rebuilds the in-memory lists of optional stocks,
 * combinations and followed users from what remains. clearData runs every delete inside one
 * transaction. It then calls initStockInfo, which reloads the lists through StockInfoImpl,
 * UserCombBase and UserAttentionBase.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.StockInfoDao;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.OpeTrade;
import com.daldafen.stock.tool.OpeUser;

import java.util.List;

public class DataClearBase extends DataBase {
	private Context mContext;
	
	public DataClearBase(Context context) {
		createDb(context);
		mContext = context;
	}
	
	public void clearData(long userId) {
		SQLiteDatabase sd = null;
		try {
			sd = db.getWritableDatabase();
			sd.beginTransaction();
			
			// Only UserStock and UserComb are limited to this user; the other six tables are
			// emptied for everyone.
			String sql = "delete from UserStock where UserId = " + userId;
			sd.execSQL(sql);
			
			sql = "delete from UserComb where CurrentUserID = " + userId;
			sd.execSQL(sql);
			
			sql = "delete from ChatRoomInfo";
			sd.execSQL(sql);
			
			sd.delete("MyWeibos", null, null);
			
			sd.delete("AllAttention", null, null);
			
			sd.delete("MessageComment", null, null);
			
			sd.delete("MessageNotice", null, null);
			
			sd.delete("Drafts", null, null);
			
			// If any delete throws, this line is skipped and endTransaction rolls all of the
			// deletes back.
			sd.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sd != null) {
				sd.endTransaction();
			}
		}
		
		// The reload runs whether or not the transaction committed.
		initStockInfo();
	}
	
	/**
	 * 重新加载自选股数据、模拟组合及关注用户
	 */
	private void initStockInfo() {
		// Each cache is cleared before it is refilled. All three reloads use User.getUserId()
		// rather than the userId argument.
		OpeStock.clearOptional();
		StockInfoDao sDao = new StockInfoImpl(mContext);
		String oCodes = sDao.getStockOptional(User.getUserId());
		OpeStock.addOptional(oCodes);
		
		OpeTrade.clear();
		UserCombBase uBase = new UserCombBase(mContext);
		List<Long> combIds = uBase.getUserCombIds(User.getUserId());
		OpeTrade.addCombList(combIds);
		
		OpeUser.clear();
		UserAttentionBase base = new UserAttentionBase(mContext);
		List<Long> userIds = base.getUserIdList(User.getUserId());
		OpeUser.addUser(userIds);
	}
}
