/*
 * Stores and reads cached stock chart data in SQLite tables: intraday points (Timing), candlestick
 * bars (Kline), price-level rows (QuotePartPrice) and rights records (StockRight). Each reader
 * opens a readable database, maps each cursor row into a bean and returns the list, or null if the
 * query throws. Each batch writer opens a writable database and begins a transaction. It then
 * deletes the rows the incoming batch replaces, inserts the batch, and commits only when
 * setTransactionSuccessful is reached; otherwise endTransaction in finally rolls the work back.
 * Database errors are caught and logged or printed inside each method, so callers see no exception
 * from them.
 */
package com.daldafen.stock.dao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.QuotePartPriceBean;
import com.daldafen.stock.bean.TimingBean;
import com.daldafen.stock.bean.stock.Stock;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 股市数据：K线图、分时图
 * 
 */
public class StockChartBase extends DataBase {
	
	public StockChartBase(Context context) {
		super();
		createDb(context);// 初始化/创建数据库
	}

	/**
     * 获取股票分时数据
     * @param code
     * @param tradingDay
     * @return
     */
    public List<TimingBean> getTimingsList(String code, String tradingDay) {
    	// Rows for one code come back ordered by Point ascending. A null or empty tradingDay drops
    	// the day filter and returns every stored day. The result is an empty list when nothing
    	// matches and null when the query throws.
    	SQLiteDatabase sd = null;
    	Cursor cursor = null;
    	List<TimingBean> list = null;
		try {
			sd = db.getReadableDatabase();
			if (tradingDay != null && tradingDay.length() > 0) {
				cursor = sd.query("Timing", new String[]{"*"}, "Code=? And TradingDay=?", new String[]{code, tradingDay}, null, null, "Point ASC");
			} else {
				cursor = sd.query("Timing", new String[]{"*"}, "Code=?", new String[]{code}, null, null, "Point ASC");
			}
			if (cursor != null) {
				list = new ArrayList<TimingBean>();
				while (cursor.moveToNext()) {
					TimingBean timing = new TimingBean();
					timing.setCode(cursor.getString(cursor.getColumnIndexOrThrow("Code")));
					timing.setPoint(cursor.getInt(cursor.getColumnIndexOrThrow("Point")));
					timing.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("Price")));
					timing.setAverage(cursor.getDouble(cursor.getColumnIndexOrThrow("Average")));
					timing.setTurnoverVolume(cursor.getLong(cursor.getColumnIndexOrThrow("TurnoverVolume")));
					timing.setPrevClosePrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PrevClosePrice")));
					timing.setTradingDay(cursor.getString(cursor.getColumnIndexOrThrow("TradingDay")));
					list.add(timing);
				}
			}
		} catch (Exception e) {
			Logs.w("getTimingsList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
    }
    
    /**
     * 批量插入分时数据
     * @param list
     * @throws Exception
     */
    public void insertTimings(List<TimingBean> list) throws Exception{
		// Expects a non-empty list whose beans share the first bean's code and trading day. An
		// empty list makes get(0) throw after the transaction has begun; the exception is printed
		// and endTransaction rolls back, so nothing changes.
		SQLiteDatabase sqliteDb = null;
		Cursor cursor = null;
		try {
			sqliteDb = db.getWritableDatabase();
			{// 已有事务时嵌套在其中
				sqliteDb.beginTransaction();
				String stockCode = list.get(0).getCode();
				int length = list.size();

				/*
				 * 存储前先删除冗余数据
				 */
				String sql = "select TradingDay, max(Point) from Timing where Code = ?";
		    	// Alongside max(Point), SQLite fills the bare TradingDay column from the row
		    	// holding the largest Point, so this reads the latest stored point and its day.
		    	// With no rows for the code it still returns one row of nulls: lastTradingDay is
		    	// null, the day test fails, and the clear-all branch has nothing to delete.
		    	cursor = sqliteDb.rawQuery(sql, new String[]{String.valueOf(stockCode)});
		    	if (null != cursor && cursor.moveToFirst()) {
		    		// Cut with the same call that is applied to TradingDay before it is stored, so
		    		// this value compares like for like with the stored day.
		    		String today = UtilTool.substring(list.get(0).getTradingDay(), 0, 10);
		    		String lastTradingDay = cursor.getString(0);
		    		if (today.equals(lastTradingDay)) {
		    			int lastPoint = cursor.getInt(1);
		    			int point = list.get(0).getPoint();
		    			// Same day, three cases. If the batch starts at the last stored point,
		    			// only that row is replaced: stored max 930 and incoming first point 930
		    			// deletes the 930 row. If it starts earlier, say 920, every row from 920
		    			// on is deleted. If it starts later, nothing is deleted and the batch is
		    			// appended. Point is matched without TradingDay, which holds because the
		    			// else branch keeps one day per code.
		    			if (point == lastPoint) {
		    				sqliteDb.delete("Timing", "Code=? and Point=?",
			    					new String[]{stockCode, String.valueOf(lastPoint)});
		    			} else if (point < lastPoint) {
		    				sqliteDb.delete("Timing", "Code=? and Point>=?",
			    					new String[]{stockCode, String.valueOf(point)});
			    		}
		    		} else {
			    		// A new trading day: every earlier intraday row for the code is discarded,
			    		// so Timing holds one day per code.
			    		sqliteDb.delete("Timing", "Code=?",
		    					new String[]{stockCode});
			    	}
		    	}
				
				TimingBean timing = new TimingBean();
				// One ContentValues is reused for all rows; every column is put again on each
				// pass, so no value from the previous bean carries over.
				ContentValues cv = new ContentValues();
				for (int i = 0; i < length; i++) {
					timing = list.get(i);
					cv.put("Code", timing.getCode());
					cv.put("Point", timing.getPoint());
					cv.put("Price", timing.getPrice());
					cv.put("Average", timing.getAverage());
					cv.put("TurnoverVolume", timing.getTurnoverVolume());
					cv.put("PrevClosePrice", timing.getPrevClosePrice());
					cv.put("TradingDay", UtilTool.substring(timing.getTradingDay(), 0, 10));
					
					sqliteDb.insert("Timing", null, cv);
				}
			}
			sqliteDb.setTransactionSuccessful(); //设置事务处理成功,不设置会自动回滚不提交.
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(sqliteDb != null){
				sqliteDb.endTransaction();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取K线数据
	 * 
	 * @param code
	 * @param type			K线类型
	 * @param isPreRight	前/后复权
	 * @return
	 */
	public List<KlineBean> getKlinesList(String code, String type, int isPreRight, int toPoint, int size) {
		// Sorting by Point descending with size as the limit returns the newest size bars at or
		// below toPoint, newest first. For example, toPoint 150 and size 3 give points 150, 149,
		// 148 when they exist. A toPoint of 0 or less removes the upper bound. Only rows with the
		// given IsPreRight match. Callers that need chronological order must reverse the list.
		SQLiteDatabase sd = null;
		Cursor cursor = null;
		List<KlineBean> list = null;
		try {
			sd = db.getReadableDatabase();
			if (toPoint > 0) {
				cursor = sd.query("Kline", new String[] { "*" }, "Code=? And Type=? And IsPreRight=? And Point<=?",
					new String[] { code, type, String.valueOf(isPreRight), String.valueOf(toPoint) }, null, null, "Point DESC", String.valueOf(size));
			} else {
				cursor = sd.query("Kline", new String[] { "*" }, "Code=? And Type=? And IsPreRight=?",
					new String[] { code, type, String.valueOf(isPreRight) }, null, null, "Point DESC", String.valueOf(size));
			}
			
			if (cursor != null) {
				list = new ArrayList<KlineBean>();
				while (cursor.moveToNext()) {
					KlineBean kline = new KlineBean();
					kline.setCode(cursor.getString(cursor.getColumnIndexOrThrow("Code")));
					kline.setType(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
					kline.setIsPreRight(cursor.getInt(cursor.getColumnIndexOrThrow("IsPreRight")));
					kline.setPoint(cursor.getInt(cursor.getColumnIndexOrThrow("Point")));
					kline.setOpenPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("OpenPrice")));
					kline.setClosePrice(cursor.getDouble(cursor.getColumnIndexOrThrow("ClosePrice")));
					kline.setHighPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("HighPrice")));
					kline.setLowPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("LowPrice")));
					kline.setTurnoverVolume(cursor.getLong(cursor.getColumnIndexOrThrow("TurnoverVolume")));
					kline.setTurnoverValue(cursor.getDouble(cursor.getColumnIndexOrThrow("TurnoverValue")));
					kline.setTurnoverRate(cursor.getDouble(cursor.getColumnIndexOrThrow("TurnoverRate")));
					// ChangePrice maps to zde and ER to cqcx; insertKlines writes the same
					// pairing, so both methods must change together.
					kline.setZde(cursor.getDouble(cursor.getColumnIndexOrThrow("ChangePrice")));
					kline.setCqcx(cursor.getString(cursor.getColumnIndexOrThrow("ER")));
					kline.setMa1(cursor.getDouble(cursor.getColumnIndexOrThrow("MA1")));
					kline.setMa2(cursor.getDouble(cursor.getColumnIndexOrThrow("MA2")));
					kline.setMa3(cursor.getDouble(cursor.getColumnIndexOrThrow("MA3")));
					kline.setK(cursor.getDouble(cursor.getColumnIndexOrThrow("K")));
					kline.setD(cursor.getDouble(cursor.getColumnIndexOrThrow("D")));
					kline.setJ(cursor.getDouble(cursor.getColumnIndexOrThrow("J")));
					kline.setDif(cursor.getDouble(cursor.getColumnIndexOrThrow("DIF")));
					kline.setDea(cursor.getDouble(cursor.getColumnIndexOrThrow("DEA")));
					kline.setMacd(cursor.getDouble(cursor.getColumnIndexOrThrow("MACD")));
					kline.setTradingDay(cursor.getString(cursor.getColumnIndexOrThrow("TradingDay")));
					list.add(kline);
				}
			}
		} catch (Exception e) {
			Logs.w("getKlinesList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	
	/**
	 * 获取分价数据
	 * 
	 * @param code 股票编码
	 * @return
	 */
	public List<QuotePartPriceBean> getQuotePartPrices(String code) {
		// Rows come with the highest Tos first. The code field is filled from the argument rather
		// than from the column.
		SQLiteDatabase sd = null;
		Cursor cursor = null;
		List<QuotePartPriceBean> list = null;
		try {
			sd = db.getReadableDatabase();
			
			cursor = sd.query("QuotePartPrice", new String[] { "*" }, "Code = ?",
					new String[] { code }, null, null, "Tos DESC");
			if (cursor != null) { 
				list = new ArrayList<QuotePartPriceBean>();
				QuotePartPriceBean quotePartPriceBean;
				while (cursor.moveToNext()) { 
					quotePartPriceBean = new QuotePartPriceBean();
					
					quotePartPriceBean.setCode(code);
					quotePartPriceBean.setTo(cursor.getInt(cursor.getColumnIndexOrThrow("Tos")));
					quotePartPriceBean.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("Price")));
					list.add(quotePartPriceBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 删除指定股票某一日期的分价数据
	 * @param partPriceBean 
	 * @param to 日期
	 * */
	public void deletePartPriceBean(QuotePartPriceBean partPriceBean, int to) {
		try {
			// Only the bean's code is used; the Tos value comes from the separate to argument, not
			// from the bean.
			SQLiteDatabase sd = db.getWritableDatabase();
			sd.delete("QuotePartPrice", "Code=? and Tos = ?", new String[] { partPriceBean.getCode(), "" + to });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 批量存储分价数据
	 * @param list
	 */
	public void insertQuotePartPrices(List<QuotePartPriceBean> list) {
		// Returns before opening the database when UtilTool.isExtNull reports the list, so no
		// transaction is started.
		if (UtilTool.isExtNull(list)) {
			return;
		}
		
		SQLiteDatabase sd = null;
		try {
			sd = db.getWritableDatabase();
			//开启事务,已有事务时嵌套在其中
			sd.beginTransaction();
			ContentValues contentValues;
			QuotePartPriceBean quotePartPriceBean;
			String whereClause = "Code=? and Tos=?";
			for (int i = 0; i < list.size(); i++) {
				contentValues = new ContentValues();
				quotePartPriceBean = list.get(i);
				
				// Deleting the (Code, Tos) row before inserting makes each insert act as a
				// replace. If the list repeats a key, the later bean deletes the row the earlier
				// one just inserted, so the last one wins.
				sd.delete("QuotePartPrice", whereClause,
						new String[] { quotePartPriceBean.getCode(), "" + quotePartPriceBean.getTo() });
				
				contentValues.put("Code", quotePartPriceBean.getCode());
				contentValues.put("Tos", quotePartPriceBean.getTo());
				contentValues.put("Price", quotePartPriceBean.getPrice());

				sd.insert("QuotePartPrice", null, contentValues);
			}
			sd.setTransactionSuccessful(); //设置事务处理成功
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sd != null) {
				sd.endTransaction();
			}
		}
	}
    
	/**
	 * 批量插入K线数据
	 * @param list
	 * @param isInsertAll
	 * @throws Exception
	 */
	public void insertKlines(List<KlineBean> list, boolean isInsertAll) throws Exception{
		// Expects a non-empty list for one code, type and IsPreRight, ordered by Point descending.
		// The range deletes use the first bean's point as the upper bound and the last bean's
		// point as the lower bound, so a list in ascending order would match no rows.
		SQLiteDatabase sqliteDb = null;
		Cursor cursor = null;
		try {
			sqliteDb = db.getWritableDatabase();
			{// 已有事务时嵌套在其中
				sqliteDb.beginTransaction();
				String stockCode = list.get(0).getCode();
				int length = list.size();
				/*
				 * 存储前先删除冗余数据
				 */
				if (isInsertAll) {
					// Reads the latest stored Point for the code and type across every IsPreRight
					// value. When no row exists, the NULL reads as 0 and both deletes are skipped.
					cursor = sqliteDb.rawQuery("select max(Point) from Kline where Code = ? and Type = ?",
							new String[]{String.valueOf(stockCode), String.valueOf(list.get(0).getType())});
			    	if (null != cursor && cursor.moveToFirst() && cursor.getInt(0) > 0) {
			    		// Removes the latest stored bar for this IsPreRight so the incoming data
			    		// replaces it. With more than one bean, the whole span they cover is
			    		// cleared as well: beans at 105 down to 101 delete stored points 101
			    		// through 105.
			    		sqliteDb.delete("Kline", "Code=? And Type=? And Point=? And IsPreRight=?",
									new String[]{stockCode, list.get(0).getType(), cursor.getString(0), String.valueOf(list.get(0).getIsPreRight())});
			    		if (length > 1) {
			    			sqliteDb.delete("Kline", "Code=? And Type=? And Point<=? And Point>=? And IsPreRight=?",
									new String[]{stockCode, list.get(0).getType(), String.valueOf(list.get(0).getPoint()), String.valueOf(list.get(length-1).getPoint()), String.valueOf(list.get(0).getIsPreRight())});
			    		}
			    	}
				} else {
					// Without isInsertAll only the span covered by the batch is cleared, with no
					// check on the latest stored bar.
					sqliteDb.delete("Kline", "Code=? And Type=? And Point<=? And Point>=? And IsPreRight=?",
							new String[]{stockCode, list.get(0).getType(), String.valueOf(list.get(0).getPoint()), String.valueOf(list.get(length-1).getPoint()), String.valueOf(list.get(0).getIsPreRight())});
				}
				// As in insertTimings, one ContentValues is refilled with every column for each
				// bar before its insert.
				KlineBean kline = new KlineBean();
				ContentValues cv = new ContentValues();
				for (int i = 0; i < length; i++) {
					kline = list.get(i);
					cv.put("Code", kline.getCode());
					cv.put("Type", kline.getType());
					cv.put("IsPreRight", kline.getIsPreRight());
					cv.put("Point", kline.getPoint());
					cv.put("OpenPrice", kline.getOpenPrice());
					cv.put("ClosePrice", kline.getClosePrice());
					cv.put("HighPrice", kline.getHighPrice());
					cv.put("LowPrice", kline.getLowPrice());
					cv.put("TurnoverVolume", kline.getTurnoverVolume());
					cv.put("TurnoverValue", kline.getTurnoverValue());
					cv.put("TurnoverRate", kline.getTurnoverRate());
					cv.put("ChangePrice", kline.getZde());
					cv.put("ER", kline.getCqcx());
					cv.put("MA1", kline.getMa1());
					cv.put("MA2", kline.getMa2());
					cv.put("MA3", kline.getMa3());
					cv.put("K", kline.getK());
					cv.put("D", kline.getD());
					cv.put("J", kline.getJ());
					cv.put("DIF", kline.getDif());
					cv.put("DEA", kline.getDea());
					cv.put("MACD", kline.getMacd());
					cv.put("TradingDay", kline.getTradingDay());
					
					sqliteDb.insert("Kline", null, cv);
				}
			}
			sqliteDb.setTransactionSuccessful(); //设置事务处理成功,不设置会自动回滚不提交.
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(sqliteDb != null){
				sqliteDb.endTransaction();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取股票除权信息列表
	 * 
	 * @param code
	 * @return
	 */
	public List<StockRightBean> getStockRights(String code) {
		SQLiteDatabase sd = null;
		Cursor cursor = null;
		List<StockRightBean> list = null;
		try {
			sd = db.getReadableDatabase();
			// Records come newest Point first. The result is null if the query throws and empty
			// when the code has none.
			cursor = sd.query("StockRight", new String[] { "*" }, "Code=?", new String[] { code }, null, null, "Point DESC");
			if (cursor != null) {
				list = new ArrayList<StockRightBean>();
				while (cursor.moveToNext()) {
					StockRightBean info = new StockRightBean();
					info.setCode(cursor.getString(cursor.getColumnIndexOrThrow("Code")));
					info.setPoint(cursor.getInt(cursor.getColumnIndexOrThrow("Point")));
					info.setCqr(cursor.getString(cursor.getColumnIndexOrThrow("Cqr")));
					info.setXjhl(cursor.getDouble(cursor.getColumnIndexOrThrow("Xjhl")));
					info.setPgjg(cursor.getDouble(cursor.getColumnIndexOrThrow("Pgjg")));
					info.setLtgfbdbl(cursor.getDouble(cursor.getColumnIndexOrThrow("Ltgfbdbl")));
					list.add(info);
				}
			}
		} catch (Exception e) {
			Logs.w("getStockRights", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 批量插入股票复权信息
	 * @param list
	 * @throws Exception
	 */
	public void insertStockRights(List<StockRightBean> list) throws Exception{
		SQLiteDatabase sqliteDb = null;
		try {
			sqliteDb = db.getWritableDatabase();
			{// 已有事务时嵌套在其中
				sqliteDb.beginTransaction();
				// All stored rights for the first bean's code are dropped and replaced by the
				// list, so the list should hold the full set for a single code. An empty list
				// fails at get(0) and is rolled back.
				String stockCode = list.get(0).getCode();
				int length = list.size();
				
				sqliteDb.delete("StockRight", "Code=?", new String[]{stockCode});
				StockRightBean info = new StockRightBean();
				ContentValues cv = new ContentValues();
				for (int i = 0; i < length; i++) {
					info = list.get(i);
					cv.put("Code", info.getCode());
					cv.put("Point", info.getPoint());
					cv.put("Cqr", info.getCqr());
					cv.put("Xjhl", info.getXjhl());
					cv.put("Pgjg", info.getPgjg());
					cv.put("Ltgfbdbl", info.getLtgfbdbl());
					sqliteDb.insert("StockRight", null, cv);
				}
			}
			sqliteDb.setTransactionSuccessful(); //设置事务处理成功,不设置会自动回滚不提交.
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(sqliteDb != null){
				sqliteDb.endTransaction();
			}
		}
	}

	@Override
	public void insert(Stock obj) throws Exception {
	}

	@Override
	public void delete(Stock obj) throws Exception {
	}

	@Override
	public void update(Stock obj) throws Exception {
	}

	/**
	 * For each code, deletes its rows from Timing, Kline, StockRight and DailyQuote (matched on
	 * StockCode) inside one transaction. Returns true only if every delete ran. An empty list runs
	 * no deletes and still returns true; any failure returns false and rolls back.
	 */
	public boolean delete(List<String> codesList) {
    	boolean flag = false;
    	SQLiteDatabase sqliteDb = null;
    	try {
    		sqliteDb = db.getWritableDatabase();
    		{// 已有事务时嵌套在其中
    			sqliteDb.beginTransaction();
    			String code;
				for(int i=0, size=codesList.size(); i<size; i++){
    				code = codesList.get(i);
    				sqliteDb.delete("Timing", "Code=?", new String[]{code});
    				sqliteDb.delete("Kline", "Code=?", new String[]{code});
    				sqliteDb.delete("DailyQuote", "StockCode=?", new String[]{code});
    				sqliteDb.delete("StockRight", "Code=?", new String[]{code});
    			}
	    	}
    		// Set before the commit flag, but only after the loop completes, so a throw inside the
    		// loop leaves it false.
    		flag = true;
    		sqliteDb.setTransactionSuccessful(); //设置事务处理成功,不设置会自动回滚不提交.
    	} catch (Exception e) {
    		Logs.w("delete stock chart data", e);
    	} finally {
    		if(sqliteDb != null){
    			sqliteDb.endTransaction();
    		}
    	}
    	return flag;
    }
	
	/**
	 * 删除各种周期的Kline数据
	 * @param code
	 * @param type
	 */
	public void deleteStockKlines(String code, String type) throws Exception {
		SQLiteDatabase sqliteDb = null;
		try {
    		sqliteDb = db.getWritableDatabase();
    		{// 已有事务时嵌套在其中
    			sqliteDb.beginTransaction();
				// Matches every IsPreRight value for the code and period type.
				sqliteDb.delete("Kline", "Code=? and Type=?", new String[]{code, type});
			}
			sqliteDb.setTransactionSuccessful(); //设置事务处理成功,不设置会自动回滚不提交.
    	} catch (Exception e) {
    		Logs.w("deleteStockKlines", e);
    	} finally {
    		if (sqliteDb != null) {
    			sqliteDb.endTransaction();
    		}
    	}
	}
	
	/**
	 * 删除所有周期的Kline数据
	 */
	public void deleteAllKlines() throws Exception {
		SQLiteDatabase sqliteDb = null;
		try {
    		sqliteDb = db.getWritableDatabase();
    		{// 已有事务时嵌套在其中
    			sqliteDb.beginTransaction();
				// A null where clause deletes every row in Kline, for all codes and types.
				sqliteDb.delete("Kline", null, null);
			}
			sqliteDb.setTransactionSuccessful(); //设置事务处理成功,不设置会自动回滚不提交.
    	} catch (Exception e) {
    		Logs.w("deleteAllKlines", e);
    	} finally {
    		if (sqliteDb != null) {
    			sqliteDb.endTransaction();
    		}
    	}
	}

	@Override
	public void deleteAll() throws Exception {
	}
}
