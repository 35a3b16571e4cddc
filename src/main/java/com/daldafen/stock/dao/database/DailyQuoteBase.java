/*
 * Reads and writes one daily quote snapshot per stock code in the DailyQuote SQLite table, using
 * the helper shared through DataBase. getDailyQuote picks a row either by a trading-day prefix or
 * by the stock's newest TradingDay, then maps it column by column into a QuoteBean.
 * insertDailyQuote replaces whatever rows a stock already has with one new row. Both methods log
 * errors rather than throw them.
 */
package com.daldafen.stock.dao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.stock.Stock;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

public class DailyQuoteBase extends DataBase {

	/**
	 * Only makes sure the shared helper exists; the instance keeps no state of its own.
	 */
	public DailyQuoteBase(Context context) {
		createDb(context);
	}

	/**
	 * Returns null when no row matches or when the query fails. The date is matched as a prefix of
	 * TradingDay, so a day-only string also matches stored values that have a time after the day.
	 */
	public QuoteBean getDailyQuote(String stockCode, String date) {
		Cursor cursor = null;
		Cursor dayCursor = null;
		QuoteBean item = null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			// With no date given, the newest TradingDay for the stock is looked up. It is cut to
			// its first 10 characters so it can serve as the prefix in the query below.
			if (date == null) { // 获取最新日期数据
				dayCursor = sd.rawQuery("select max(TradingDay) from DailyQuote where StockCode = ?",
						new String[] { String.valueOf(stockCode) });
				if (dayCursor != null && dayCursor.moveToFirst()) {
					date = UtilTool.substring(dayCursor.getString(0), 0, 10);
				}
			}
			// If the date is still missing or empty, the query falls back to every row of the
			// stock. Only the first row the cursor returns is used, and no ordering is applied.
			if (date != null && date.length() > 0) {
				cursor = sd.rawQuery("SELECT * FROM DailyQuote WHERE StockCode = ? AND TradingDay like ?",
						new String[] { String.valueOf(stockCode), date + "%" });
			} else {
				cursor = sd.query("DailyQuote", new String[] { "*" },
						"StockCode=?", new String[] { stockCode },
						null, null, null);
			}
			// Only the first matching row is mapped. Each column is looked up by name, so a
			// missing column throws into the catch below.
			if (cursor != null && cursor.moveToFirst()) {
				item = new QuoteBean();
				item.setStockCode(cursor.getString(cursor
						.getColumnIndexOrThrow("StockCode")));
				item.setOpenPrice(cursor.getDouble(cursor
						.getColumnIndexOrThrow("OpenPrice")));
				// The Price column fills currentPrice. Column names and bean fields differ here,
				// and also for State, which fills dealState.
				item.setCurrentPrice(cursor.getDouble(cursor
						.getColumnIndexOrThrow("Price")));
				item.setHighPrice(cursor.getDouble(cursor
						.getColumnIndexOrThrow("HighPrice")));
				item.setLowPrice(cursor.getDouble(cursor
						.getColumnIndexOrThrow("LowPrice")));
				item.setTurnoverVolume(cursor.getLong(cursor
						.getColumnIndexOrThrow("TurnoverVolume")));
				item.setTurnoverValue(cursor.getDouble(cursor
						.getColumnIndexOrThrow("TurnoverValue")));
				item.setVibrationRange(cursor
						.getDouble(cursor
								.getColumnIndexOrThrow("VibrationRange")));
				item.setLimitPrice(cursor.getDouble(cursor
						.getColumnIndexOrThrow("LimitPrice")));
				item.setLowerLimitPrice(cursor
						.getDouble(cursor
								.getColumnIndexOrThrow("LowerLimitPrice")));
				item.setPb(cursor.getDouble(cursor
						.getColumnIndexOrThrow("PB")));
				item.setPe(cursor.getDouble(cursor
						.getColumnIndexOrThrow("PE")));
				item.setH52(cursor.getDouble(cursor
						.getColumnIndexOrThrow("H52")));
				item.setL52(cursor.getDouble(cursor
						.getColumnIndexOrThrow("L52")));
				item.setLb(cursor.getDouble(cursor
						.getColumnIndexOrThrow("LB")));
				item.setChangePCT(cursor.getDouble(cursor
						.getColumnIndexOrThrow("ChangePCT")));
				item.setMgsy(cursor.getDouble(cursor
						.getColumnIndexOrThrow("MGSY")));
				item.setPrevClosePrice(cursor.getDouble(cursor
						.getColumnIndexOrThrow("PrevClosePrice")));
				item.setDealState(cursor.getString(cursor
						.getColumnIndexOrThrow("State")));
				item.setDrState(cursor.getString(cursor
						.getColumnIndexOrThrow("DRState")));
				item.setTurnoverRate(cursor.getDouble(cursor
						.getColumnIndexOrThrow("TurnoverRate")));
				item.setUnlimitedStockNo(cursor
						.getLong(cursor
								.getColumnIndexOrThrow("UnlimitedStockNo")));
				item.setAllStockNo(cursor.getLong(cursor
						.getColumnIndexOrThrow("AllStockNo")));
				item.setTradingDay(cursor.getString(cursor
						.getColumnIndexOrThrow("TradingDay")));
			}
			return item;
		} catch (Exception e) {
			Logs.w("getDailyQuote", e);
		} finally {
			// Both cursors are closed on every path, including the early return and the exception
			// path.
			if (cursor != null)
				cursor.close();
			if (dayCursor != null)
				dayCursor.close();
		}
		return item;
	}

	/**
	 * Every existing row for the item's stock code is deleted first, so afterwards that stock
	 * holds only the new row. The delete and the insert are separate statements. Exceptions are
	 * logged and not rethrown, despite the throws clause.
	 */
	public void insertDailyQuote(QuoteBean item) throws Exception {
		try {
			SQLiteDatabase sd = db.getWritableDatabase();
			sd.delete("DailyQuote", "StockCode=?",
					new String[] { item.getStockCode() });
			ContentValues values;
			values = new ContentValues();
			// These column names mirror the ones read in getDailyQuote: Price takes currentPrice
			// and State takes dealState.
			values.put("StockCode", item.getStockCode());
			values.put("OpenPrice", item.getOpenPrice());
			values.put("Price", item.getCurrentPrice());
			values.put("HighPrice", item.getHighPrice());
			values.put("LowPrice", item.getLowPrice());
			values.put("TurnoverVolume", item.getTurnoverVolume());
			values.put("TurnoverValue", item.getTurnoverValue());
			values.put("VibrationRange", item.getVibrationRange());
			values.put("LimitPrice", item.getLimitPrice());
			values.put("LowerLimitPrice", item.getLowerLimitPrice());
			values.put("PB", item.getPb());
			values.put("PE", item.getPe());
			values.put("H52", item.getH52());
			values.put("L52", item.getL52());
			values.put("LB", item.getLb());
			values.put("ChangePCT", item.getChangePCT());
			values.put("MGSY", item.getMgsy());
			values.put("PrevClosePrice", item.getPrevClosePrice());
			values.put("State", item.getDealState());
			values.put("DRState", item.getDrState());
			values.put("TurnoverRate", item.getTurnoverRate());
			values.put("UnlimitedStockNo", item.getUnlimitedStockNo());
			values.put("AllStockNo", item.getAllStockNo());
			values.put("TradingDay", item.getTradingDay());

			sd.insert("DailyQuote", null, values);
		} catch (Exception e) {
			Logs.w("insertDailyQuote", e);
		}
	}

	/**
	 * The Stock-based hooks inherited from DataBase do nothing for this table.
	 */
	@Override
	public void insert(Stock mtData) throws Exception {}

	@Override
	public void update(Stock mtData) throws Exception {}

	@Override
	public void delete(Stock mtData) throws Exception {}

	@Override
	public void deleteAll() throws Exception {}
}
