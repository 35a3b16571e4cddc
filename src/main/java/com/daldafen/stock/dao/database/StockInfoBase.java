/*
 * Wraps SQL reads and writes on the StockInfos and StockTagInfos tables, using the `db` helper
 * field inherited from DataBase. Each read opens a readable database, runs one rawQuery, walks the
 * cursor into a String, boolean, list, map or bean, and closes the cursor in finally. The two
 * insert methods take a batch and apply it in one transaction. With isAll they insert every row;
 * otherwise they delete and then reinsert each key. Lookups cover name to code, codes to names,
 * paged fuzzy search, delisted codes and tag or counterpart codes.
 */
package com.daldafen.stock.dao.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.stock.StockTagBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read and write access to the StockInfos and StockTagInfos tables through the shared helper.
 * Read failures are logged, not thrown, so callers get "", false or null instead; insert failures are logged and rethrown.
 */
public class StockInfoBase extends DataBase {
	/**
	 * Log tag for most methods; the getStockNames overloads log under their own method name
	 * instead.
	 */
	private static final String TAG = "StockInformationBase";

	/**
	 * Calls the static DataBase.createDb with the given context each time an instance is built,
	 * before any method here uses the inherited db field.
	 */
	public StockInfoBase(Context mContext) {
		super();
		DataBase.createDb(mContext);
	}

	/**
	 * 根据名称获取股票代码
	 * 
	 * @param stockName
	 * @return
	 */
	public String getStockCodeByName(String stockName) {
		// An empty or null name yields "", the same value as "no match", so callers cannot tell
		// the two apart.
		if (UtilTool.isNull(stockName))
			return "";
		// 取前4位
		if (stockName.length() > 4)
			stockName = UtilTool.substring(stockName, 0, 4);

		Cursor c = null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			// A name longer than 4 characters was cut to its first 4 above, then matched anywhere
			// in StockName; for example, "ABCDEF" becomes the pattern "%ABCD%".
			String sql = "select StockCode from StockInfos s where StockName like ?";
			c = sd.rawQuery(sql, new String[] { "%" + stockName + "%" });
			// Only the first matching row's code is returned; with no ORDER BY, which row comes
			// first when several match is up to SQLite.
			if (c != null && c.moveToNext())
				return c.getString(c.getColumnIndexOrThrow("StockCode"));
		} catch (Exception e) {
			Logs.w(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
		return "";
	}

	/**
	 * 判断是否有股票基本信息
	 * 
	 * @return
	 */
	public boolean hasStock() {
		Cursor c = null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			// The alias "count" is what lets getColumnIndexOrThrow find the aggregate column; a
			// query error falls through to false, the same as an empty table.
			String sql = "select count(*) as count from StockInfos s";
			c = sd.rawQuery(sql, null);
			if (c != null && c.moveToNext()) {
				int count = c.getInt(c.getColumnIndexOrThrow("count"));
				if (count > 0)
					return true;
			}
		} catch (Exception e) {
			Logs.w(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	/**
	 * 判断是否有股票标签信息
	 * 
	 * @return
	 */
	public boolean hasTag() {
		Cursor c = null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			String sql = "select count(*) as count from StockTagInfos";
			c = sd.rawQuery(sql, null);
			if (c != null && c.moveToNext()) {
				int count = c.getInt(c.getColumnIndexOrThrow("count"));
				if (count > 0)
					return true;
			}
		} catch (Exception e) {
			Logs.w(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	/**
	 * GGT,HGT
	 * 
	 * @param stockCode
	 * @return
	 */
	public Map<String, String> getTagCode(String stockCode) {
		Cursor c = null;
		Map<String, String> res = null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			String sql = "";
			boolean isHKStock = false;
			// The assignment inside the condition both records the market and picks the column to
			// search: an HK code is looked up in ToCode, and any other code in StockCode.
			if (isHKStock = StockTool.isHKStock(stockCode))
				sql = "select * from StockTagInfos where ToCode = ?";
			else
				sql = "select * from StockTagInfos where StockCode = ?";
			// String.valueOf turns a null code into the literal text "null", so a null input just
			// matches nothing.
			c = sd.rawQuery(sql, new String[] { String.valueOf(stockCode) });
			if (c != null) {
				res = new HashMap<String, String>();
				String tag = "";
				String code = "";
				while (c.moveToNext()) {
					String stockC = c.getString(c
							.getColumnIndexOrThrow("StockCode"));
					String tagT = c.getString(c
							.getColumnIndexOrThrow("Tag"));
					String codeT = c.getString(c
							.getColumnIndexOrThrow("ToCode"));
					// For an AH row the counterpart is the opposite column: StockCode when the
					// input was HK, ToCode otherwise. A later matching row overwrites an earlier
					// one, so the last match wins; the same holds for tag.
					if ("AH".equals(tagT)) {
						if (isHKStock)
							code = stockC;
						else
							code = codeT;
					} else if ("GGT".equals(tagT) || "HGT".equals(tagT)) {
						tag = tagT;
					}
				}
				// Both keys are always present once the cursor is read, holding "" when no row set
				// them; null is returned only if the query failed before the map was created.
				res.put("tag", tag);
				res.put("toCode", code);
			}
		} catch (Exception e) {
			Logs.w(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
		return res;
	}

	/**
	 * 根据代码获取股票名称
	 * 
	 * @param stockCodes
	 * @return
	 */
	public List<String> getStockNames(List<String> stockCodes) {
		Cursor c = null;
		List<String> stockName = null;
		if (UtilTool.isExtNull(stockCodes))
			return null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			String sql = "";
			String[] args = new String[stockCodes.size()];
			for (int i = 0; i < stockCodes.size(); i++) {
				// Builds one select per code joined by "union all". For two codes this is " union
				// all select … ? union all select … ?", and the replaceFirst below strips the
				// leading "union all". Codes with no row add nothing, so the result can be shorter
				// than the input, and positions need not line up.
				sql += " union all select StockName from StockInfos s where StockCode == ?";
				args[i] = String.valueOf(stockCodes.get(i));
			}
			sql = sql.replaceFirst("union all", "");
			c = sd.rawQuery(sql, args);
			if (c != null) {
				stockName = new ArrayList<String>();
				while (c.moveToNext()) {
					String name = c.getString(c
							.getColumnIndexOrThrow("StockName"));
					stockName.add(name);
				}
			}
		} catch (Exception e) {
			Logs.w("getStockNames", e);
		} finally {
			if (c != null)
				c.close();
		}
		return stockName;
	}

	/**
	 * 根据代码获取股票名称
	 * 
	 * @param stockCodes
	 * @return
	 */
	public List<String> getStockNames(String[] stockCodes) {
		// Same union-all construction as the List overload, fed from an array.
		Cursor c = null;
		List<String> stockName = null;
		if (UtilTool.isExtNull(stockCodes))
			return null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			String sql = "";
			String[] args = new String[stockCodes.length];
			for (int i = 0; i < stockCodes.length; i++) {
				sql += " union all select StockName from StockInfos s where StockCode == ?";
				args[i] = String.valueOf(stockCodes[i]);
			}
			sql = sql.replaceFirst("union all", "");
			c = sd.rawQuery(sql, args);
			if (c != null) {
				stockName = new ArrayList<String>();
				while (c.moveToNext()) {
					String name = c.getString(c
							.getColumnIndexOrThrow("StockName"));
					stockName.add(name);
				}
			}
		} catch (Exception e) {
			Logs.w("getStockNames", e);
		} finally {
			if (c != null)
				c.close();
		}
		return stockName;
	}

	/**
	 * 退市
	 * 
	 * @return
	 */
	public String getStockDelist() {
		Cursor c = null;
		String result = "";
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			// Builds a comma-joined list with a trailing comma, for example "A,B,"; it returns ""
			// when no stock is delisted or the query fails.
			String sql = "select stockcode from StockInfos s where isDelist == 1";
			c = sd.rawQuery(sql, null);
			if (c != null) {
				while (c.moveToNext()) {
					String code = c.getString(c
							.getColumnIndexOrThrow("StockCode"));
					result += code + ",";
				}
			}
		} catch (Exception e) {
			Logs.w(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
		return result;
	}

	/**
	 * 模糊查询股票代码
	 * 
	 * @param stockname
	 * @return
	 */
	public List<StockInfoBean> getStockInfoListByLike(String stockname,
			int page, int pagesize) {
		// Page is zero-based: page 2 with pagesize 20 gives "Limit 40,20".
		int startCount = page * pagesize;
		Cursor c = null;
		List<StockInfoBean> stockInfoList = null;
		try {
			if (stockname == null)
				stockname = "";
			SQLiteDatabase sd = db.getReadableDatabase();
			String sql = "select * from StockInfos ";
			String arg;
			// The reference comparison holds for the "" assigned above. Empty or all-digit input
			// matches digits anywhere after the first two code characters: "600" becomes "%600%"
			// against SUBSTR("SH600001",3) = "600001". Other text is a prefix match on the
			// abbreviation or the name.
			if (stockname == "" || UtilTool.isNumeric(stockname)) {
				sql += "where SUBSTR(stockcode,3) like ? order by SUBSTR(stockcode,3)";
				arg = "%" + stockname + "%";
			} else {
				arg = stockname + "%";
				if (UtilTool.isAbbreviation(stockname))
					sql += "where StockAbbr like ? order by StockAbbr";
				else
					sql += "where StockName like ? order by StockName";

			}
			// Offset and size are ints concatenated into the SQL rather than bound as arguments.
			sql += " Limit " + startCount + "," + pagesize;
			c = sd.rawQuery(sql, new String[] { arg });
			if (c != null) {
				stockInfoList = new ArrayList<StockInfoBean>();
				StockInfoBean mStockInfo;
				while (c.moveToNext()) {
					mStockInfo = new StockInfoBean();
					mStockInfo.setStockCode(c.getString(c
							.getColumnIndexOrThrow("StockCode")));
					mStockInfo.setStockName(c.getString(c
							.getColumnIndexOrThrow("StockName")));
					mStockInfo.setStockAbbr(c.getString(c
							.getColumnIndexOrThrow("StockAbbr")));
					// 是否自选
					boolean isOptional = OpeStock.isOptional(mStockInfo
							.getStockCode());
					mStockInfo.setOptional(isOptional);
					stockInfoList.add(mStockInfo);
				}
			}
		} catch (Exception e) {
			Logs.w(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
		return stockInfoList;
	}

	/**
	 * 模糊查询股票代码
	 * 
	 * @param stockInfo
	 * @return
	 */
	public List<StockInfoBean> getStockInfosByLike(String stockInfo, int page,
			int pagesize) {
		int startCount = page * pagesize;
		Cursor c = null;
		List<StockInfoBean> stockInfoList = null;
		try {
			if (stockInfo == null)
				stockInfo = "";
			SQLiteDatabase sd = db.getReadableDatabase();
			// Unlike getStockInfoListByLike, this skips delisted rows and codes starting with SH0,
			// SZ39 or HK. It also selects only three columns and sets no optional flag.
			String sql = "select StockCode, StockName, StockAbbr from StockInfos where isDelist == 0 and StockCode not like 'SH0%' and StockCode not like 'SZ39%' and StockCode not like 'HK%' ";
			String arg;
			if (stockInfo == "" || UtilTool.isNumeric(stockInfo)) {
				sql += "and SUBSTR(stockcode,3) like ?";
				arg = "%" + stockInfo + "%";
			} else {
				arg = stockInfo + "%";
				if (UtilTool.isAbbreviation(stockInfo))
					sql += "and StockAbbr like ?";
				else
					sql += "and StockName like ?";
			}
			// Results are always ordered by the code digits, even when the search matched on name
			// or abbreviation.
			sql += " order by SUBSTR(stockcode,3) Limit " + startCount + "," + pagesize;
			c = sd.rawQuery(sql, new String[] { arg });
			if (c != null) {
				stockInfoList = new ArrayList<StockInfoBean>();
				StockInfoBean mStockInfo;
				while (c.moveToNext()) {
					mStockInfo = new StockInfoBean();
					mStockInfo.setStockCode(c.getString(c
							.getColumnIndexOrThrow("StockCode")));
					mStockInfo.setStockName(c.getString(c
							.getColumnIndexOrThrow("StockName")));
					mStockInfo.setStockAbbr(c.getString(c
							.getColumnIndexOrThrow("StockAbbr")));
					stockInfoList.add(mStockInfo);
				}
			}
		} catch (Exception e) {
			Logs.w(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
		return stockInfoList;
	}

	/**
	 * 插入所有股票
	 * 
	 * @param stockInfoList
	 * @param isAll
	 * @throws Exception
	 */
	public void insertAll(final List<StockInfoBean> stockInfoList,
			boolean isAll) throws Exception {
		SQLiteDatabase sd = null;
		// A list that isExtNull rejects does nothing: no database is opened and no transaction is
		// begun.
		if (!UtilTool.isExtNull(stockInfoList))
			try {
				sd = db.getWritableDatabase();
				long start = System.currentTimeMillis();
				// All rows commit together. If any statement throws, setTransactionSuccessful is
				// never reached, so endTransaction in finally rolls the whole batch back, and the
				// exception is rethrown.
				sd.beginTransaction();
				if (isAll) {
					for (int i = 0; i < stockInfoList.size(); i++) {
						StockInfoBean info = stockInfoList.get(i);
						String stockName = info.getStockName();
						stockName = UtilTool.replace(stockName);
						String stockAbbr = info.getStockAbbr();
						stockAbbr = UtilTool.replace(stockAbbr);
						String pinyin = info.getPinYin();
						pinyin = UtilTool.replace(pinyin);
						// Positional insert of five values, which relies on the table's column
						// order being code, name, abbreviation, pinyin, delist flag.
						String sql = "insert into StockInfos values(?,?,?,?,?);";
						sd.execSQL(sql, new Object[] { info.getStockCode(),
								stockName, stockAbbr, pinyin, info.getDelist() });
					}
				} else {
					for (int i = 0; i < stockInfoList.size(); i++) {
						StockInfoBean info = stockInfoList.get(i);
						// Deleting by StockCode before inserting makes the non-isAll path replace
						// any existing row for each code instead of adding a second one.
						String sql = "delete from StockInfos where StockCode = ?;";
						sd.execSQL(sql, new Object[] { info.getStockCode() });
						String stockName = info.getStockName();
						stockName = UtilTool.replace(stockName);
						String stockAbbr = info.getStockAbbr();
						stockAbbr = UtilTool.replace(stockAbbr);
						String pinyin = info.getPinYin();
						pinyin = UtilTool.replace(pinyin);
						sql = "insert into StockInfos values(?,?,?,?,?);";
						sd.execSQL(sql, new Object[] { info.getStockCode(),
								stockName, stockAbbr, pinyin, info.getDelist() });
					}
				}
				sd.setTransactionSuccessful();
				long time = System.currentTimeMillis() - start;
				// Logs the batch duration in milliseconds.
				Logs.w("fffffffffffffffff", time + "");
			} catch (Exception e) {
				Logs.w(TAG, e);
				throw e;
			} finally {
				if (sd != null) {
					sd.endTransaction();
				}
			}
	}

	/**
	 * 插入所有股票标签
	 * 
	 * @param StockTagList
	 * @param isAll
	 * @throws Exception
	 */
	public void insertTagAll(final List<StockTagBean> StockTagList,
			boolean isAll) throws Exception {
		SQLiteDatabase sd = null;
		if (!UtilTool.isExtNull(StockTagList))
			try {
				sd = db.getWritableDatabase();
				sd.beginTransaction();
				if (isAll) {
					for (int i = 0; i < StockTagList.size(); i++) {
						StockTagBean info = StockTagList.get(i);
						String sql = "insert into StockTagInfos values(?,?,?);";
						sd.execSQL(sql, new Object[] { info.getStockCode(),
								info.getTag(), info.getToCode() });
					}
				} else {
					for (int i = 0; i < StockTagList.size(); i++) {
						StockTagBean info = StockTagList.get(i);
						// Each tag entry is keyed by StockCode plus Tag, and the delete clears the
						// old pair first.
						String sql = "delete from StockTagInfos where StockCode = ? and Tag = ?;";
						sd.execSQL(sql, new Object[] { info.getStockCode(),
								info.getTag() });
						// A ToCode equal to "del" in any case turns the entry into a pure
						// deletion; for example, ("X","AH","DEL") removes that pair and inserts
						// nothing.
						if (!"del".equals(UtilTool.toLowerCase(info
								.getToCode()))) {
							sql = "insert into StockTagInfos values(?,?,?);";
							sd.execSQL(sql, new Object[] { info.getStockCode(),
									info.getTag(), info.getToCode() });
						}
					}
				}
				sd.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.w(TAG, e);
				throw e;
			} finally {
				if(sd != null) {
					sd.endTransaction();
				}
			}
	}

	/**
	 * 根据股票名称获取股票代码
	 * 
	 * @param stockName
	 * @param stockCode
	 * @return
	 */
	public StockInfoBean getStockCode(String stockName, String stockCode) {
		Cursor c = null;
		StockInfoBean stockInfo = null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			// stockName fills both of the first two placeholders, so StockName and StockCode are
			// each compared with the name. A non-empty stockCode adds a substring match on
			// StockCode.
			String sql = "select distinct * from StockInfos where StockName = ? or StockCode = ?";
			List<String> args = new ArrayList<String>();
			args.add(String.valueOf(stockName));
			args.add(String.valueOf(stockName));
			if (!UtilTool.isNull(stockCode)) {
				sql += " or StockCode like ?";
				args.add("%" + stockCode + "%");
			}
			c = sd.rawQuery(sql, args.toArray(new String[args.size()]));
			if (c != null && c.moveToNext()) {
				stockInfo = new StockInfoBean();
				// Columns are read by position, so 0 and 1 depend on select * returning StockCode
				// then StockName.
				stockInfo.setStockCode(c.getString(0));
				stockInfo.setStockName(c.getString(1));
				// Later rows replace the pick while its name differs from stockName. Once the
				// pick's name matches exactly, it is replaced only by another exact-name row whose
				// code contains stockCode when the current pick's code does not. The net effect is
				// to prefer an exact name, then a code that contains stockCode.
				while (c.moveToNext()) {
					if (!stockName.equals(stockInfo.getStockName())) {
						stockInfo.setStockCode(c.getString(0));
						stockInfo.setStockName(c.getString(1));
					} else {
						if (stockCode != ""
								&& stockName.equals(c.getString(1))
								&& !stockInfo.getStockCode().contains(
										stockCode)
								&& c.getString(0).contains(stockCode)) {
							stockInfo.setStockCode(c.getString(0));
							stockInfo.setStockName(c.getString(1));
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures here go to printStackTrace rather than Logs. Whatever bean had been built,
			// or null, is still returned.
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return stockInfo;
	}
}
