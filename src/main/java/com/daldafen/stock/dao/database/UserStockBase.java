/*
 * Reads and writes a local SQLite copy of a user's watched stock codes in the UserStock table, and
 * joins in names from StockInfos, quotes from StockQuoteInfo, sign details from UserStockSign and
 * room titles from ChatRoomSmarquee. Rows are keyed by StockCode plus UserID, with UserID 0 used
 * for codes added before login. State 0 rows are listed, and State 1 rows are soft-removed. A
 * non-empty UpdateTime marks a change still waiting to be synced: getNeedSynStock collects these,
 * and updateCodes clears or deletes them once the sync is done. Higher Priority values are listed
 * first. Many writes also call OpeStock (addOptional, delOptional, clearOptional) so that whatever
 * OpeStock holds stays in step with the table.
 */
package com.daldafen.stock.dao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyStockBean;
import com.daldafen.stock.bean.score.StockBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.Stock;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.bean.stock.UserStock;
import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.bean.stock.UserStockSyn;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method catches any exception, logs it through Logs.w and returns a fallback (null, an empty
 * string, false or a partly filled map), even where the signature declares throws Exception. The
 * one exception is the cast in insert, which runs outside the try. Callers must therefore check
 * the returned value rather than rely on an exception.
 */
public class UserStockBase extends DataBase{
	
	/**
	 * Delegates to the inherited createDb with the given context. Every method below reaches the
	 * database through the inherited db field.
	 */
	public UserStockBase(Context context){
		createDb(context);
	}

	/**
     * 股票编辑
     * @return 股票信息集合
     */
	public List<OptionalBean> getStockEditList(long userId, int group) {
        // Stays null if rawQuery throws, so a failed query gives null rather than an empty list.
        // If a column lookup throws later, the list keeps only the rows added before the failure.
        List<OptionalBean> list = null;
        Cursor rs = null;
        
        try {
            //以优先级倒序排列
            String sql = "select * from (" + 
            		"select t.*,s.StockName from (" +
            		"select * from UserStock	us where State = 0" +
            		" and UserID = '" + userId + "' order by us.Priority DESC) as t left outer join StockInfos s on t.StockCode = s.StockCode) as t1 " +
            		"left outer join StockQuoteInfo q on t1.stockcode = q.stockcode order by t1.Priority DESC";
            
            rs = db.getReadableDatabase().rawQuery(sql, null);
            
            if (rs != null) {
            	list = new ArrayList<OptionalBean>();
            	
                while (rs.moveToNext()) {
                	
                	OptionalBean stockInfo = new OptionalBean();
                	
                	// Index 1 is the second column of the result, which comes from UserStock's
                	// select *. Unlike the name-based lookups below, this depends on the table's
                	// column order.
                	String stockCode = rs.getString(1);
                	stockInfo.setStockCode(stockCode);
                	stockInfo.setWarn(rs.getInt(rs.getColumnIndexOrThrow("Warn")));
                	stockInfo.setStockName(rs.getString(rs.getColumnIndexOrThrow("StockName")));
                	stockInfo.setPrice(rs.getDouble(rs.getColumnIndexOrThrow("Price")));
                	stockInfo.setPctPrice(rs.getDouble(rs.getColumnIndexOrThrow("PctPrice")));
                	
                	//涨跌幅
                	double pct = rs.getDouble(rs.getColumnIndexOrThrow("Pct"));
                	// Only the formatted text of Pct is kept on the bean; the raw double is
                	// dropped.
                	stockInfo.setPctStr(UtilTool.formatNumber(pct));
                	
                	list.add(stockInfo);
                }
            }
        } catch (Exception e) {
            Logs.w("s", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return list;
    }
	
	/**
     * 获取自选股
     * @return 股票代码，以逗号分隔
     */
	public String getStockOptional(long userID) {
		// The result is each code followed by a comma. For example, rows C1 and C2 give "C1,C2,",
		// and no rows give "".
		String stockCodes = "";
        Cursor rs = null;
        try {
            String sql = "select StockCode from UserStock where State = 0" 
            		+ " and UserID = " + userID;
            rs = db.getReadableDatabase().rawQuery(sql, null);
            
            if (rs != null) {
                while (rs.moveToNext()) {
                	stockCodes += rs.getString(rs.getColumnIndexOrThrow("StockCode")) + ",";
                }
            }
        } catch (Exception e) {
            Logs.w("getStockOptional", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return stockCodes;
    }
	
	/**
     * 查询自选股
     * @return 用户自选股集合
     */
	public List<NotifyStockBean> getNotifyStockList(long userId) {
        List<NotifyStockBean> list = null;
        Cursor rs = null;
        
        try {
            // The correlated subquery gives each code its StockName, or null when StockInfos has
            // no row for it. No ORDER BY is applied, so the row order is whatever SQLite returns.
            String sql = "select us.StockCode,"
            		+ "(select StockName from StockInfos s where us.StockCode = s.StockCode) as StockName"
            		+ " from UserStock us where State = 0"
            		+ " and UserID = "+userId;
            
            rs = db.getReadableDatabase().rawQuery(sql, null);
            if (rs != null) {
                
            	list = new ArrayList<NotifyStockBean>();
            	
                while (rs.moveToNext()) {
                	
                	NotifyStockBean stockInfo = new NotifyStockBean();
                	
                	String stockCode = rs.getString(rs.getColumnIndexOrThrow("StockCode"));
                	stockInfo.setStockCode(stockCode);
                	stockInfo.setStockName(rs.getString(rs.getColumnIndexOrThrow("StockName")));
                	
                	list.add(stockInfo);
                }
            }
        } catch (Exception e) {
        	
            Logs.w("getNotifyStockList", e);
        } finally {
        	
            if (rs != null) {
                rs.close();
            }
        }
        
        return list;
    }
	
	/**
     * 查询自选股
     * @return 用户自选股集合
     */
	public List<UserStockBean> getUserStockList(long userId, int group) {
        List<UserStockBean> list = null;
        Cursor rs = null;
        
        try {
            //以优先级倒序排列
            String sql = "select t.*,s.StockName as StockName, cs.RoomTitle as RoomTitle,q.* from (select * from UserStock	us where State = 0" +
            		" and UserID = '" + userId + "' order by us.Priority DESC) as t left outer join StockInfos s on t.StockCode = s.StockCode" +
            		" left outer join ChatRoomSmarquee cs on t.stockcode = cs.stockcode left outer join StockQuoteInfo q on t.stockcode = q.stockcode" +
            		" order by t.Priority DESC";
            
            SQLiteDatabase sd = db.getReadableDatabase();
            rs = sd.rawQuery(sql, null);
            
            if (rs != null) {
            	
            	OpeStock.clearOptional();
            	
            	list = new ArrayList<UserStockBean>();
            	
                while (rs.moveToNext()) {
                	UserStockBean stockInfo = new UserStockBean();
                	
                	// Same positional read as in getStockEditList, relying on UserStock's column
                	// order.
                	String code = rs.getString(1);
                	
                	stockInfo.setStockCode(code);
                	stockInfo.setStockName(rs.getString(rs.getColumnIndexOrThrow("StockName")));
                	stockInfo.setWarn(rs.getInt(rs.getColumnIndexOrThrow("Warn")));
                	stockInfo.setPriority(rs.getInt(rs.getColumnIndexOrThrow("Priority")));
                	stockInfo.setPrice(rs.getDouble(rs.getColumnIndexOrThrow("Price")));
                	stockInfo.setPctPrice(rs.getDouble(rs.getColumnIndexOrThrow("PctPrice")));
                	stockInfo.setCreateTime(rs.getString(rs.getColumnIndexOrThrow("CreateTime")));
                	
                	//涨跌幅
                	double pct = rs.getDouble(rs.getColumnIndexOrThrow("Pct"));
                	stockInfo.setChangePctStr(UtilTool.formatNumber(pct));
                	
                	//成交额或成交量
                	double turnoverVolume = rs.getDouble(rs.getColumnIndexOrThrow("Total"));
                	stockInfo.setTotal(turnoverVolume);
                	
                	//成交状态
                	stockInfo.setDealState(rs.getString(rs.getColumnIndexOrThrow("DealState")));
                	
                	//当日状态
                	stockInfo.setDrState(rs.getString(rs.getColumnIndexOrThrow("DrState")));
                	
                	String RoomTitle = rs.getString(rs.getColumnIndexOrThrow("RoomTitle"));
                	stockInfo.setRoomTitle(RoomTitle);
                	Log.w("RoomTitle", "RoomTitle"+RoomTitle);
                	
                	// The stored column is spelled StockLeve; the name here must match the table
                	// exactly.
                	int stockLeve = rs.getInt(rs.getColumnIndexOrThrow("StockLeve"));
                	stockInfo.setLevel(stockLeve);
                	
                	int stockRank = rs.getInt(rs.getColumnIndexOrThrow("StockRank"));
                	stockInfo.setStockRank(stockRank);
                	// Only a stored value of exactly 1 counts as signed today. A zero or any other
                	// value gives false.
                	int stockSign = rs.getInt(rs.getColumnIndexOrThrow("StockSign"));
                	stockInfo.setSignToday(stockSign == 1);
                	
                	// When OpeStock reports the code as delisted, the bean is flagged and its
                	// DealState is overwritten with "8", whatever value the quote table held.
                	if (OpeStock.isDelist(code)) {
						stockInfo.setDelist(true);
						stockInfo.setDealState("8");
					}
                	
                	list.add(stockInfo);
                	OpeStock.addOptional(code);
                }
            }
        } catch (Exception e) {
            Logs.w("getUserStockList", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return list;
    }
	
	/**
     * 查询自选股数据
     * @return 用户自选股集合
     */
	public List<StockBean> getOptionalData() {
        // Returns null if the query throws. Otherwise it returns an empty or filled list.
        List<StockBean> list = null;
        Cursor rs = null;
        
        try {
            // Only rows with UserID 0 are read. "limit 0,50" means offset 0 and at most 50 rows.
            // No ORDER BY is given, so SQLite decides which 50 rows come back when there are more.
            String sql = "select StockCode, UpdateTime from UserStock us where State = 0" 
            		+ " and UserID = 0" + " limit 0,50";
            rs = db.getReadableDatabase().rawQuery(sql, null);
            if (rs != null) {
                list = new ArrayList<StockBean>();
                while (rs.moveToNext()) {
                	StockBean stockInfo = new StockBean();
                	stockInfo.setStockCode(rs.getString(rs.getColumnIndexOrThrow("StockCode")));
                	// UpdateTime is reformatted to "yyyy-MM-dd" through
                	// UtilTool.formatHttpDateString and stored as the bean's create time.
                	stockInfo.setCreateTime(UtilTool.formatHttpDateString(rs.getString(rs.getColumnIndexOrThrow("UpdateTime")), "yyyy-MM-dd"));
                	list.add(stockInfo);
                }
            }
        } catch (Exception e) {
            Logs.w("getUserStockList", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return list;
    }
	
	/**
     * 查询自选股提醒信息
     * @return 自选股提醒信息
     */
	public UserStock getUserAlertInfo(long userId, String code) {
		// A new UserStock is returned even when no row matches. In that case none of the setters
		// below are called, so the caller gets the object's untouched fields.
		UserStock mStock = new UserStock();
		
        Cursor rs = null;
        try {
        	SQLiteDatabase sd = db.getReadableDatabase();
            String sql = "select * from UserStock where StockCode = ? and UserID = " + userId;
            
            // The stock code is bound as a parameter, while the numeric user ID is concatenated.
            // Only the first matching row is read, because of moveToFirst.
            rs = sd.rawQuery(sql, new String[] { code });
            if (rs != null && rs.moveToFirst()) {
            	
            	double basePrice = rs.getDouble(rs.getColumnIndexOrThrow("BasePrice"));
            	mStock.setBasePrice(basePrice);
            	
            	double fullPrice = rs.getDouble(rs.getColumnIndexOrThrow("FullPrice"));
            	mStock.setFullPrice(fullPrice);
            	
            	double stopPrice = rs.getDouble(rs.getColumnIndexOrThrow("StopPrice"));
            	mStock.setStopPrice(stopPrice);
            	
            	int warn = rs.getInt(rs.getColumnIndexOrThrow("Warn"));
            	mStock.setWarn(warn);
            	
            	int warnState = rs.getInt(rs.getColumnIndexOrThrow("WarnState"));
            	mStock.setWarnState(warnState);
            }
        } catch (Exception e) {
            Logs.w("getUserAlertInfo", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return mStock;
    }
	
	/**
     * 获取大盘指数之外的的用户自选股
     * @param userId userId
     * @return 
     */
	public List<StockInfoBean> getOptionalListBesidesIndex(long userId) {
        List<StockInfoBean> list = null;
        Cursor rs = null;
        
        try {
            //以优先级倒序排列
            String sql = "select us.StockCode,"
            		+ "(select StockName from StockInfos s where us.StockCode = s.StockCode) as StockName"
            		+ " from UserStock us where State = 0"
            		+ "  and UserID = "+userId
            		+ " and StockCode not like 'SH0%' and StockCode not like 'SZ39%' and StockCode not like 'HK%'"
            		+ " order by us.Priority DESC";
            
            rs = db.getReadableDatabase().rawQuery(sql, null);
            if (rs != null) {
                
            	list = new ArrayList<StockInfoBean>();
            	
                while (rs.moveToNext()) {
                	
                	StockInfoBean stockInfo = new StockInfoBean();
                	
                	stockInfo.setStockCode(rs.getString(rs.getColumnIndexOrThrow("StockCode")));
                	stockInfo.setStockName(rs.getString(rs.getColumnIndexOrThrow("StockName")));
                	
                	
                	list.add(stockInfo);
                }
            }
        } catch (Exception e) {
            Logs.w("getUserStockList", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return list;
    }
	
	/**
	 * 添加自选
	 * 
	 * @param data
	 *            添加的股票信息
	 * @throws Exception
	 */
	@Override
	public void insert(Stock data) throws Exception {
		
		// A null argument is ignored silently.
		if (data == null) {
			return;
		}
		
		Cursor c = null;
		// This cast sits outside the try. A Stock that is not an OptionalBean therefore throws
		// ClassCastException to the caller instead of being logged.
		OptionalBean stock = (OptionalBean)data;
		
		if (stock != null) {
			
			SQLiteDatabase sd = null;
			try {
				
				sd = db.getWritableDatabase();
				// The lookup and the following insert or update run in one transaction, so a
				// failure leaves the table as it was.
				sd.beginTransaction();
				
				// dateStr goes into UpdateTime, which marks the row as a pending addition for
				// getNeedSynStock. priceDate, a short date, becomes CreateTime only for new rows.
				String dateStr = UtilTool.formatZoneDate(new Date().getTime());
				String priceDate = UtilTool.formatShortDate(new Date());
				String stockCode = stock.getStockCode();
				// The user is taken from User.getUserId(), not from a parameter, so the row
				// belongs to whoever is current at call time.
				long userId = User.getUserId();
				
				String sql = "Select * from UserStock where StockCode = ? and UserID = " + userId;
				c = sd.rawQuery(sql, new String[] { stockCode });

				// An existing row, for example one soft-removed by update(Stock) with State 1, is
				// revived rather than duplicated. It gets State 0, a fresh UpdateTime and top
				// priority, and it keeps its old CreateTime.
				if (c != null && c.moveToFirst()) {
					
					//优先级
					int priority = getMaxPriority() + 1;
					
					sql = "Update UserStock set Priority = '" + priority + "', State = 0"
						+ ", UpdateTime = '" + dateStr + "' where StockCode = ? and UserID = " + userId;
					
					sd.execSQL(sql, new Object[] { stockCode });
				}else {
					
					//优先级
					int priority = getMaxPriority() + 1;
					
					// The user ID is written as a quoted literal, and the stock code is bound
					// through the placeholder. State is 0, and CreateTime is today's short date.
					String sql1 = "insert into UserStock(UserID, StockCode, State, Priority, UpdateTime, CreateTime) values('"
							+ userId
							+ "',?, "
							+ 0
							+ "," 
							+ priority
							+ ", '" 
							+ dateStr
							+ "', '"
							+ priceDate
							+ "');";
					
					sd.execSQL(sql1, new Object[] { stockCode });
				}
				
				
				
				sd.setTransactionSuccessful();
				// OpeStock is updated only after both statements succeed and the transaction is
				// marked successful. The exception path skips this call.
				OpeStock.addOptional(stock.getStockCode());
			} catch (Exception e) {
				
				Logs.w("insert", e);

			} finally {
				
				if (sd != null) {
					// endTransaction commits only if setTransactionSuccessful was reached;
					// otherwise everything done since beginTransaction is rolled back.
					sd.endTransaction();
				}
				
				if (c != null) {
					c.close();
				}
			}
		}
	}
	
	/**
	 * Returns null when the current user has no UserStock row for the code. When the row exists
	 * but UserStockSign has none, the left outer join leaves the sign columns null.
	 */
	public StockSignBean getLocalSignData(String stockCode) {
		StockSignBean info = null;
        String sql = "";
        Cursor rs = null;
        try {
        	
           sql = "select * from (Select * from UserStock us where StockCode = ? and UserID = " + User.getUserId() + ") "
           		+ "as t left outer join UserStockSign uss on t.stockcode = uss.stockcode and t.UserID = uss.UserID";
            
            rs = db.getReadableDatabase().rawQuery(sql, new String[] { stockCode });
            if (rs != null && rs.moveToNext()) {
            	info = new StockSignBean();
            	info.setStockCode(rs.getString(rs.getColumnIndexOrThrow("StockCode")));
            	// Level, rank and today's sign are read from UserStock's own StockLeve, StockRank
            	// and StockSign columns. Score, multiple, counts and forecast values come from the
            	// joined UserStockSign row, whose columns uptStockLevel fills.
            	info.setLevel(rs.getInt(rs.getColumnIndexOrThrow("StockLeve")));
            	info.setStockRank(rs.getInt(rs.getColumnIndexOrThrow("StockRank")));
            	
            	info.setScore(rs.getInt(rs.getColumnIndexOrThrow("StockScore")));
            	info.setNextLevelScore(rs.getInt(rs.getColumnIndexOrThrow("StockNextScore")));
            	info.setMultiple(rs.getInt(rs.getColumnIndexOrThrow("Multiple")));
            	info.setIsBuyStock(rs.getInt(rs.getColumnIndexOrThrow("IsBuyStock")));
            	info.setGainTradingCount(rs.getInt(rs.getColumnIndexOrThrow("TradeCount")));
            	info.setSignCount(rs.getInt(rs.getColumnIndexOrThrow("SignCount")));
            	int sign = rs.getInt(rs.getColumnIndexOrThrow("StockSign"));
            	info.setIsSignToday(sign==1);
            	info.setForecast(rs.getInt(rs.getColumnIndexOrThrow("Forecast")));
            	info.setForecastScore(rs.getInt(rs.getColumnIndexOrThrow("ForecastScore")));
            	info.setForecastBeginPrice(rs.getDouble(rs.getColumnIndexOrThrow("ForecastBPrice")));
            }
        } catch (Exception e) {
            Logs.w("getStockSignData", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return info;
    }
	
	/**
	 * 修改预测
	 * 
	 * @param code
	 *            股票代码
	 * @param result
	 *            预测结果
	 */
	public void uptStockForecast(String code, int result) {

		// Only an existing UserStockSign row is changed. If uptStockLevel never created one for
		// this code and user, the update matches nothing and nothing is stored.
		try {
			
			SQLiteDatabase sd = db.getWritableDatabase();

			String sql = "update UserStockSign set Forecast = " + result + 
					" where StockCode = ? and UserID = " + User.getUserId();
			
			sd.execSQL(sql, new Object[] { code });
			
		} catch (Exception e) {
			
			Logs.w("update", e);

		} 
	}
	
	/**
	 * 修改签到状态
	 * 
	 * @param code
	 *            股票代码
	 */
	public void uptSigin(String code) {

		// An empty or null code is skipped before touching the database.
		if (UtilTool.isNull(code)) {
			return;
		}
		
		try {
			
			SQLiteDatabase sd = db.getWritableDatabase();

			// Sets only the UserStock flag. UserStockSign.UStockSign is left as uptStockLevel last
			// wrote it.
			String sql = "update UserStock set " +
					"StockSign = 1 " +
					"where StockCode = ? and UserID = " + User.getUserId();
			
			sd.execSQL(sql, new Object[] { code });
			
		} catch (Exception e) {
			
			Logs.w("uptSigin", e);

		} 
	}
	
	/**
	 * 修改
	 * 
	 * @param code
	 *            股票代码
	 * @param result
	 *            签到信息
	 */
	public void uptStockLevel(String code, StockSignBean result) {

		// Both a usable code and a result are needed; otherwise nothing is written.
		if (UtilTool.isNull(code) || result == null) {
			return;
		}
		
		SQLiteDatabase sd = null;
		try {
			
			int level = result.getLevel();
			
			sd = db.getWritableDatabase();
			// All three statements share one transaction, so the UserStock flags and the sign row
			// change together or not at all.
			sd.beginTransaction();
			
			// The same 0 or 1 value is written to UserStock.StockSign and
			// UserStockSign.UStockSign.
			int isSign = result.isIsSignToday()?1:0;
			String sql = "update UserStock set " +
					"StockSign = " + isSign + ",StockLeve = " + level + 
					" where StockCode = ? and UserID = " + User.getUserId();
			
			sd.execSQL(sql, new Object[] { code });
			
			// The old sign row is deleted before the insert, so through this method a code and
			// user pair keeps at most one UserStockSign row.
			sql = "delete from UserStockSign where StockCode = ? and UserID = " + User.getUserId();
			sd.execSQL(sql, new Object[] { code });
			
			String priceDate = UtilTool.formatShortDate(new Date());
			// Every numeric field is concatenated into the statement; only the stock code is
			// bound. CreateTime records today's short date.
			sql = "insert into UserStockSign(UserID, StockCode, UStockLevel, UStockRank, "
					+ "StockScore, StockNextScore, Multiple, IsBuyStock, TradeCount, SignCount, "
					+ "UStockSign, Forecast, ForecastScore, ForecastBPrice, CreateTime) "
					+ "values("
					+ User.getUserId() + ","
					+ "?, "
					+ level + ", " 
					+ result.getStockRank() + ", "
					+ result.getScore() + ", "
					+ result.getNextLevelScore() + ","
					+ result.getMultiple() + ", "
					+ result.getIsBuyStock() + ", "
					+ result.getGainTradingCount() + ", "
					+ result.getSignCount() + ","
					+ isSign + ", "
					+ result.getForecast() + ", "
					+ result.getForecastScore() + ", "
					+ result.getForecastBeginPrice() + ","
					+ "'" + priceDate + "')";
			
			sd.execSQL(sql, new Object[] { code });
			
			sd.setTransactionSuccessful();
			
		} catch (Exception e) {
			
			Logs.w("update", e);

		} finally {
			if (sd != null) {
				sd.endTransaction();
			}
		}
	}
	
	/**
	 * 修改
	 * 
	 * @param code
	 *            股票代码
	 * @throws Exception
	 */
	public void update(String code) throws Exception {

		// An empty or null code is skipped.
		if (UtilTool.isNull(code)) {
			return;
		}
		
		try {
			
			SQLiteDatabase sd = db.getWritableDatabase();

			// Reactivates the row and clears UpdateTime to "". The row then no longer counts as a
			// pending addition in getNeedSynStock. For example, a row with State 0 and a timestamp
			// leaves addCodes once this runs.
			String sql = "update UserStock set " +
					"State = 0" + ", UpdateTime = '" + "" + "' " +
					"where StockCode = ? and UserID = " + User.getUserId();
				
			sd.execSQL(sql, new Object[] { code });
			
		} catch (Exception e) {
			
			Logs.w("update", e);

		} 
	}
	
	/**
	 * 修改.
	 * 
	 * @param addCodes
	 *            添加的自选股
	 * @param delCodes
	 *            删除的自选股
	 */
	public void updateCodes(String addCodes, String delCodes) {

		// Does nothing only when both lists are empty; either one alone is processed.
		if (UtilTool.isNull(addCodes) && UtilTool.isNull(delCodes)) {
			return;
		}
		
		SQLiteDatabase sd = null;
		try {
			
			sd = db.getWritableDatabase();
			//开启事务
			sd.beginTransaction();
			
			String sql;
			
			long userId = User.getUserId();
			
			if (!UtilTool.isNull(addCodes)) {
				
				// Codes are comma-separated. For example, "C1,C2," gives C1 and C2, because Java's
				// split drops trailing empty strings.
				String addStocks[] = addCodes.split(",");
				
				for (int i = 0; i < addStocks.length; i++) {
					// Added codes stay in the table with State 0, but their UpdateTime is cleared
					// so the next getNeedSynStock no longer reports them.
					sql = "update UserStock set "
							+ "State = 0" 
							+ ", UpdateTime = '" + "" + "' "
							+ "where StockCode = ? and UserID = " + userId;
					sd.execSQL(sql, new Object[] { addStocks[i] });
				}
			}
			
			if (!UtilTool.isNull(delCodes)) {
				String delStocks[] = delCodes.split(",");
				
				for (int i = 0; i < delStocks.length; i++) {
					// Deleted codes are removed outright here, which also clears any State 1 rows
					// that getNeedSynStock reported.
					sql = "delete from UserStock where StockCode = ?"
							+ " and UserID = " + userId;
					
					sd.execSQL(sql, new Object[] { delStocks[i] });
				}
			}
			
			// Every update and delete commits together; any failure rolls the whole batch back.
			sd.setTransactionSuccessful();
			
		}catch (Exception e) {
			Logs.w("update", e);
		}finally{
			if (sd!=null) {
				sd.endTransaction();
			}
		}
	}
	
	/**
	 * 将未登录时的自选股归到该用户.
	 * 
	 * @param userId
	 *            用户ID
	 */
	public void updateCodes(long userId) {
		
		try {
			
			SQLiteDatabase sd = db.getWritableDatabase();
			
			String sql;
			
			// Moves every UserID 0 row to the given user in one statement, reactivates it and
			// clears UpdateTime. Rows already owned by that user are not touched.
			sql = "update UserStock set "
					+ "State = 0" 
					+ ", UpdateTime = '" + "" + "', "
					+ "UserID = " + userId + " "
					+ "where UserID = 0";
			sd.execSQL(sql);
			
		}catch (Exception e) {
			Logs.w("updateCodes", e);
		}
	}
	
	/**
	 * 修改
	 * 
	 * @param data
	 *            修改后的股票信息
	 * @throws Exception
	 */
	@Override
	public void update(Stock data) throws Exception {

		if (data == null) {
			return;
		}
		
		try {
			
			// Unlike delete, this keeps the row. It sets State 1 with a timestamp, so
			// getNeedSynStock reports the code in delCodes until updateCodes removes it.
			SQLiteDatabase sd = db.getWritableDatabase();
			
			String dateStr = UtilTool.formatZoneDate(new Date().getTime());
			
			String sql = "update UserStock set " +
					"State = 1" + ", UpdateTime = '" + dateStr + "' " +
					"where StockCode = ? and UserID = " + User.getUserId();
			
			sd.execSQL(sql, new Object[] { data.getStockCode() });
			
			// OpeStock drops the code right after the update; this call is skipped if execSQL
			// throws.
			OpeStock.delOptional(data.getStockCode());
			
		} catch (Exception e) {
			Logs.w("update", e);

		}
	}
	
	/**
	 * 修改提醒信息
	 * 
	 * @param userStock
	 *            修改后的股票信息
	 */
	public boolean updateWarnInfo(UserStock userStock) {

		boolean result = false;
		try {
			
			SQLiteDatabase sd = db.getWritableDatabase();
	        // ContentValues and the whereArgs bind every value, including the user ID, which is
	        // turned into a string by the + "" concatenation.
	        ContentValues cv = new ContentValues();
	
	        cv.put("BasePrice", userStock.getBasePrice());
	        cv.put("FullPrice", userStock.getFullPrice());
	        cv.put("StopPrice", userStock.getStopPrice());
	        cv.put("Warn", userStock.getWarn());
	        cv.put("WarnState", userStock.getWarnState());
	        cv.put("WarnUpdateTime", userStock.getWarnUpdateTime());
	        
	        int count = sd.update("UserStock", cv, "StockCode = ? and UserID = ?",
	        		new String[] { userStock.getStockCode(), User.getUserId() + "" });
	        
	        // Returns true only when at least one row changed. A missing row, a null argument
	        // (which throws inside the try) or any other failure gives false.
	        if (count > 0) {
				result = true;
			}
	        
		} catch (Exception e) {
			Logs.w("updateWarnInfo", e);
		}
		
		return result;
	}
	
	/**
	 * 修改自选股排序
	 * 
	 * @param dataList
	 *            自选股列表
	 * @return 自选股
	 * @throws Exception
	 */
	public String updateList(List<OptionalBean> dataList) throws Exception {

		String stocks = "";
		
		// An empty list returns "" without opening a transaction.
		if (UtilTool.isExtNull(dataList)) {
			return stocks;
		}
		
		SQLiteDatabase sd = null;
		try {
			
			sd = db.getWritableDatabase();
			sd.beginTransaction();
			
			for (int i = 0; i < dataList.size(); i++) {
				// The first item gets the highest priority. For example, three items get 3, 2 and
				// 1, matching the descending sort used when reading.
				int priority = dataList.size() - i;
				
				OptionalBean info = dataList.get(i);
				String stockCode = info.getStockCode();
				
				String sql = "update UserStock set Priority = '" + priority 
						+ "' where StockCode = ? and UserID = " + User.getUserId();
				
				sd.execSQL(sql, new Object[] { stockCode });
				
				// The codes are joined with ";", with no trailing separator. For example, C1, C2
				// and C3 give "C1;C2;C3". If an update throws, the transaction rolls back, but the
				// returned string still holds the codes appended before the failure.
				if (i == dataList.size() - 1) {
					stocks += stockCode;
				}else {
					stocks += stockCode + ";";
				}
			}
			
			sd.setTransactionSuccessful();
			
		} catch (Exception e) {
			Logs.w("updateList", e);
		} finally{
			if (sd!=null) {
				sd.endTransaction();
			}
		}
		
		return stocks;
	}
	
	/**
	 * 删除表
	 * 
	 * @param data
	 *            删除的股票信息
	 * @throws Exception
	 */
	@Override
	public void delete(Stock data) throws Exception {

		if (data == null) {
			return;
		}
		
		try {
			
			SQLiteDatabase sd = db.getWritableDatabase();
			
			// A hard delete that leaves no State 1 row behind. Unlike update(Stock), the removal
			// is never reported by getNeedSynStock.
			String sql = "delete from UserStock where StockCode = ? and UserID = " + User.getUserId();
			
			sd.execSQL(sql, new Object[] { data.getStockCode() });
			
			OpeStock.delOptional(data.getStockCode());
			
		} catch (Exception e) {
			Logs.w("delete", e);

		}
	}
	
	/**
	 * 获取需要修改的自选股
	 * @param userId 
	 * 
	 * @return 添加和删除的股票代码
	 */
	public Map<String, String> getNeedSynStock(long userId) {
		Map<String, String> map = new HashMap<String, String>();
        
        Cursor rs = null;
        
        String addCodes = "";
        String delCodes = "";
        
        try {
            // A row qualifies if it is soft-removed (State 1) or has a non-empty UpdateTime. A row
            // with a null UpdateTime fails the != test in SQL and is included only when State is
            // 1.
            String sql = "select * from UserStock where UserID = " + userId + " and (UpdateTime != '' or State = 1)" +
            		" order by Priority";
            
            rs = db.getReadableDatabase().rawQuery(sql, null);
            
            if (rs != null) {
                while (rs.moveToNext()) {
                	String code = rs.getString(rs.getColumnIndexOrThrow("StockCode"));
                	String updateTime = rs.getString(rs.getColumnIndexOrThrow("UpdateTime"));
                	
                	int state = rs.getInt(rs.getColumnIndexOrThrow("State"));
                	// State 1 takes precedence: a removed row counts as a deletion even if it also
                	// has an UpdateTime. An active row counts as an addition only when its
                	// UpdateTime is not empty.
                	if (state == 1) {
						delCodes += "," + code;
					}else {
						if (!UtilTool.isNull(updateTime)) {
							
							addCodes += "," + code;
						}
					}
                }
                
               // Each code was added with a leading comma, so removing the first comma leaves a
               // plain list. For example, ",C1,C2" becomes "C1,C2".
               addCodes = addCodes.replaceFirst(",", "");
                delCodes = delCodes.replaceFirst(",", "");
            }
            
            // Both keys are filled only when the query and loop finish; after an exception, the
            // map may be empty.
            map.put("addCodes", addCodes);
            map.put("delCodes", delCodes);
        } catch (Exception e) {
            Logs.w("getNeedSynStock", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return map;
    }
	
	/**
	 * 未登录添加自选股集合
	 * 
	 * @return 添加的股票代码及添加时间
	 */
	public Map<String, String> getNoLoginStock() {
		Map<String, String> map = new HashMap<String, String>();
        
        Cursor rs = null;
        
        String addCodes = "";
        String createTimes = "";
        
        try {
            // Only active UserID 0 rows are read, in ascending Priority order, so the codes and
            // times below line up position by position.
            String sql = "select * from UserStock where State = 0 and UserID = 0" + " order by Priority";
            
            rs = db.getReadableDatabase().rawQuery(sql, null);
            
            if (rs != null) {
                while (rs.moveToNext()) {
                	String code = rs.getString(rs.getColumnIndexOrThrow("StockCode"));
                	
               		addCodes += "," + code;
               		
               		String createTime = rs.getString(rs.getColumnIndexOrThrow("CreateTime"));
               		
               		// CreateTime is parsed as "yyyy-MM-dd" and turned into seconds since the
               		// epoch. A row whose CreateTime cannot be parsed gets the current time
               		// instead, so addTimes always has one entry per code.
               		Date date = UtilTool.fomatStringToDate(createTime, "yyyy-MM-dd");
               		
               		long time = 0;
               		if (date != null) {
						time = date.getTime()/1000;
					}else {
						time = new Date().getTime()/1000;
					}
               		
               		createTimes += "," + time;
                }
                
               addCodes = addCodes.replaceFirst(",", "");
               createTimes = createTimes.replaceFirst(",", "");
            }
            
            map.put("addCodes", addCodes);
            // delCodes is always an empty string here.
            map.put("delCodes", "");
            map.put("addTimes", createTimes);
        } catch (Exception e) {
            Logs.w("getNoLoginStock", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return map;
    }
	
	/**
	 * 获取本地的自选股
	 * @param userId 
	 * 
	 * @return
	 */
	public String getLocalStock(long userId, String curDate) {
		
        Cursor rs = null;
        String codes = "";
        
        try {
            // Rows whose CreateTime equals curDate are skipped, and rows with a null CreateTime
            // also fail the != test. Each returned code is followed by a comma, as in "C1,C2,".
            String sql = "select StockCode from UserStock where UserID = " + userId + " and CreateTime != ?";
            
            rs = db.getReadableDatabase().rawQuery(sql, new String[] { curDate });
            
            if (rs != null) {
                while (rs.moveToNext()) {
                	//获取股票代码
                	String code = rs.getString(rs.getColumnIndexOrThrow("StockCode"));
                	codes += code + ",";
                }
            }
            
        } catch (Exception e) {
        	Logs.w("getLocalStock", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return codes;
    }
	
	/**
	 * 同步本地的用户自选股
	 * 
	 * @param userId
	 * @param localList
	 * @param warnList
	 * @throws Exception void
	 */
	public void synLocalUserStock(long userId, List<UserStockSyn> localList, List<UserStock> warnList) throws Exception {
		
		SQLiteDatabase sd = null;
		try {
			
			sd = db.getWritableDatabase();
			// The rebuild of the user's rows and the warn updates share one transaction. An
			// exception rolls both back.
			sd.beginTransaction();
			
			if (!UtilTool.isExtNull(localList)) {
				
				String addCodes = "";
				String curDate = UtilTool.formatShortDate(new Date());
				
				//如果是刚登录时createTime为“”,加入的codes集合
				if (UtilTool.isNull(localList.get(0).getCreateTime())) {
					addCodes = getLocalStock(userId, curDate);
				}
				
				//删除数据库原有自选股
				String sql = "delete from UserStock where UserID = " + userId;
				// OpeStock is cleared here and refilled inside the loop, before the transaction
				// commits.
				OpeStock.clearOptional();
				
				sd.execSQL(sql);
				
				//保存本地自选信息
				for (int i = 0; i < localList.size(); i++) {
					// As in updateList, the first item gets the highest priority. For example,
					// four items get 4, 3, 2 and 1.
					int priority = localList.size() - i;
					
					UserStockSyn info = localList.get(i);
					
					String code = info.getStockCode();
					int level = info.getLevel();
					int rank = info.getStockRank();
					int sign = info.isIsSignToday()?1:0;
					String createTime = info.getCreateTime();
					
					String priceDate = "";
					
					// A given createTime is reformatted by UtilTool.formatShortHttpDateString.
					// Without one, a code found in the collected addCodes string keeps an empty
					// CreateTime, and any other code gets today's date.
					if (!UtilTool.isNull(createTime)) {
						priceDate = UtilTool.formatShortHttpDateString(createTime);
					}else {
						if (addCodes.contains(code)) {
							priceDate = "";
						}else {
							priceDate = curDate;
						}
					}
					
					sql = "insert into UserStock(UserID, StockCode, State, Priority, StockLeve, StockRank, StockSign, CreateTime) "
							+ "values('"
							+ userId
							+ "',?,"
							+ 0 + " , "
							+ priority
							+ ", " 
							+ level
							+ ", " 
							+ rank
							+ ", " 
							+ sign
							+ ", "
							+ "?);";
					sd.execSQL(sql, new Object[] { code, priceDate });
					
					OpeStock.addOptional(code);
				}
				
			}
			
			if (!UtilTool.isExtNull(warnList)) {
				
				// Warn values are applied by code after the rows are rebuilt, so they land on the
				// freshly inserted rows. This also runs when localList is empty, and then it
				// updates whatever rows remain. WarnUpdateTime is reset to "".
				for (int i = 0; i < warnList.size(); i++) {
					UserStock info = warnList.get(i);
					
					String sql = "Update UserStock set "
							+ "BasePrice = " + info.getBasePrice() 
							+ ", FullPrice = " + info.getFullPrice() 
							+ ", StopPrice = " + info.getStopPrice() 
							+ ", Warn = " + info.getWarn() 
							+ ", WarnState = " + info.getWarnState() 
							+ ", WarnUpdateTime = '" + "" + "'" 
							+ " where StockCode = ? and UserID = " + userId;
					
					sd.execSQL(sql, new Object[] { info.getStockCode() });
				}
				
			}
			
			sd.setTransactionSuccessful();
			
		} catch (Exception e) {
			Logs.w("synLocalUserStock", e);
		} finally {
			
			if (sd != null) {
				sd.endTransaction();
			}
		}
		
	}
	
	/**
	 * 获取最大优先级
	 * 
	 * @return
	 */
	private int getMaxPriority() {
        Cursor rs = null;
        
        try {
            // The maximum is taken over the whole table, not per user.
            String sql = "select max(Priority) as Priority from UserStock;";
            
            rs = db.getReadableDatabase().rawQuery(sql, null);
            
            if (rs != null && rs.moveToNext()) {
            	
            	// This returns from inside the try; the finally block still closes the cursor
            	// first. -1 is returned only when the query throws or gives no row.
            	return rs.getInt(rs.getColumnIndexOrThrow("Priority"));
            }
            
        } catch (Exception e) {
            Logs.w("getMaxPriority", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return -1;
    }
	
	/**
	 * Counts every row of every user, in any State, so soft-removed rows alone still make this
	 * true. It is false when the query fails.
	 */
	public boolean hasStock() {
		
		boolean codes = false;
        Cursor rs = null;
        
        try {
            String sql = "select count(*) as count from UserStock;";
            
            rs = db.getReadableDatabase().rawQuery(sql, null);
            
            if (rs != null && rs.moveToNext()) {
            	
            	int count = rs.getInt(rs.getColumnIndexOrThrow("count"));
            	codes = count>0;
            }
        } catch (Exception e) {
            Logs.w("getMaxPriority", e);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        
        return codes;
    }
	
	public void insertLocalUserStock() {
	}
	
	/**
	 * 批量插入数据
	 * 
	 * @param list
	 *            保存时的数据
	 * @throws Exception
	 */
	public void insertAll(List<UserStockBean> list) throws Exception {

		// An empty list skips the transaction.
		if (UtilTool.isExtNull(list)) {
			return;
		}
		
		SQLiteDatabase sd = null;
		
		try {
			sd = db.getWritableDatabase();
			sd.beginTransaction();
			
			for(int i=0; i<list.size(); i++) {
				
				UserStockBean info = list.get(i);
				// Deleting first and then inserting keeps one quote row per code through this
				// method. All codes are replaced inside a single transaction.
				String sql = "delete from StockQuoteInfo where StockCode = ?;";
				
				sd.execSQL(sql, new Object[] { info.getStockCode() });
				
				// The code, DealState and DrState are bound as strings. Price, PctPrice, the
				// formatted change text and Total are concatenated into the statement.
				sql = "insert into StockQuoteInfo(StockCode, Price, PctPrice, Pct, Total, DealState, DrState)values(?, "
						+ info.getPrice() + ", "
						+ info.getPctPrice() + ", "
						+ info.getChangePctStr() + ", "
						+ info.getTotal() + ", ?, ?);";
				
				sd.execSQL(sql, new Object[] { info.getStockCode(),
						String.valueOf(info.getDealState()), String.valueOf(info.getDrState()) });
			}

			sd.setTransactionSuccessful();
			
		} catch (Exception e) {
			Logs.w("insertAll", e);
		} finally {
			
			if (sd != null) {
				sd.endTransaction();
			}
		}
	}
	
	/**
	 * 插入大盘
	 * @param list
	 */
	public void addDefGuide(List<QuoteBean> list) {
		if (UtilTool.isExtNull(list)) {
			return;
		}
		
		SQLiteDatabase sd = null;
		
		try {
			sd = db.getWritableDatabase();
			sd.beginTransaction();
			
			for(int i=0; i<list.size(); i++) {
				
				QuoteBean info = list.get(i);
				
				// Same delete-then-insert replacement as insertAll. The stored Pct is fixed at 0,
				// PctPrice takes getChangePCT, and Total takes the turnover volume.
				String sql = "delete from StockQuoteInfo where StockCode = ?;";
				sd.execSQL(sql, new Object[] { info.getStockCode() });
				
				sql = "insert into StockQuoteInfo(StockCode, Price, PctPrice, Pct, Total, DealState, DrState)values(?, "
						+ info.getCurrentPrice() + ", "
						+ info.getChangePCT() + ", "
						+ "0, "
						+ info.getTurnoverVolume() + ", ?, ?);";
				
				sd.execSQL(sql, new Object[] { info.getStockCode(),
						String.valueOf(info.getDealState()), String.valueOf(info.getDrState()) });
			}
			
			sd.setTransactionSuccessful();
			
		} catch (Exception e) {
			Logs.w("insertAll", e);
		} finally {
			
			if (sd != null) {
				sd.endTransaction();
			}
		}
	}
	
	/**
	 * 添加默认的推荐股
	 * @param guideCodes
	 */
	public void addGuideStock(String guideCodes) {
		
		if (UtilTool.isNull(guideCodes)) {
			return;
		}
		Logs.w("codes", "" + guideCodes);
		// Java splits "," into an empty array. UtilTool.isExtNull is checked on the split result
		// before anything is deleted.
		String string[] = guideCodes.split(",");
		if (UtilTool.isExtNull(string)) {
			return;
		}
		SQLiteDatabase sd = null;
		try {
			
			sd = db.getWritableDatabase();
			
			String dateStr = UtilTool.formatZoneDate(new Date().getTime());
			String priceDate = UtilTool.formatShortDate(new Date());
			
			sd.beginTransaction();
			
			// Deletes every row of every user, not just the current one, and then inserts the
			// guide codes for User.getUserId(). For example, "C1,C2" leaves exactly two rows.
			String sql = "delete from UserStock;";
			sd.execSQL(sql);
			
			// OpeStock is cleared and refilled as the rows are inserted, before the transaction
			// commits.
			OpeStock.clearOptional();
			
			for (int i = 0; i < string.length; i++) {
				
				String stockCode = string[i];
				
				// Every inserted row gets State 0, Priority 1 and an UpdateTime timestamp, so each
				// one counts as a pending addition for getNeedSynStock.
				String sql1 = "insert into UserStock(UserID, StockCode, State, Priority, UpdateTime, GroupID, CreateTime) values("
						+User.getUserId()
						+ ",?, "
						+ 0
						+ ", "
						+ 1
						+ "," 
						+ "'" + dateStr + "'"
						+ ", "
						+ "',0,', '"
						+ priceDate
						+ "');";
				
				sd.execSQL(sql1, new Object[] { stockCode });
				
				OpeStock.addOptional(stockCode);
			}
			
			sd.setTransactionSuccessful();
			
		} catch (Exception e) {
			Logs.w("addGuideStock", e);

		} finally {
			
			if (sd != null) {
				sd.endTransaction();
			}
		}
	}
	
	/**
	 * Returns null when the input is empty or the query throws. Otherwise it returns one name per
	 * matching StockInfos row.
	 */
	public List<String> getStockNames(List<String> stockCodeList) {
		
		List<String> stockNames = null;
		
		if (UtilTool.isExtNull(stockCodeList)) {
			return stockNames;
		}
		
		Cursor rs = null;
		try {
			
			String sql = "";
			for (int i = 0; i < stockCodeList.size(); i++) {
				
				// One subquery and one placeholder is built per code. For two codes, the SQL
				// starts " union all select ... ? union all select ... ?", and the leading "union
				// all" is removed below. A code with no StockInfos row adds no row, so the result
				// can be shorter than the input and stop lining up with it.
				sql += " union all select StockName from StockInfos s where StockCode == ?";
			}
			
			sql = sql.replaceFirst("union all", "");
			
			// The bound arguments are the codes in list order, one for each placeholder.
			rs = db.getReadableDatabase().rawQuery(sql, stockCodeList.toArray(new String[stockCodeList.size()]));
			
			if (rs != null) {
				stockNames = new ArrayList<String>();
				
				while (rs.moveToNext()) {
					String stockName = rs.getString(rs.getColumnIndexOrThrow("StockName"));
					stockNames.add(stockName);
				}
			}
			
		} catch (Exception e) {
			Logs.w("getStockNames", e);
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
			
		return stockNames;
	}
	
	public void uptStockSign() {
		
		try {
			
			SQLiteDatabase sd = db.getWritableDatabase();

			// Clears the sign flag on every row of every user in a single statement.
			String sql = "update UserStock set StockSign = 0";
			
			sd.execSQL(sql);
			
		} catch (Exception e) {
			
			Logs.w("uptStockSign", e);
			
		} 
	}
}
