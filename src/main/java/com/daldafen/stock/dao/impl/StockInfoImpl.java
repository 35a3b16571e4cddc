/*
 * Implements the stock-info data access by passing lookups to a stock database helper, a per-user
 * stock database helper and an HTTP client, and by turning server JSON into beans before storing
 * them. The two add methods first save the header version string into private shared preferences,
 * then split each body entry on commas into bean fields and bulk insert the parsed list with the
 * flag set to true. The version is written before the body is parsed, so it is kept even when a
 * later step throws. Every exception is printed and swallowed, so callers get no failure signal.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.stock.StockTagBean;
import com.daldafen.stock.dao.StockInfoDao;
import com.daldafen.stock.dao.database.StockInfoBase;
import com.daldafen.stock.dao.database.UserStockBase;
import com.daldafen.stock.http.StockInfoHttp;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockInfoImpl implements StockInfoDao {
	private UserStockBase uBase;
	private StockInfoBase base;
	private StockInfoHttp http;
	/**
	 * Holds the last version strings read from stock and tag payloads, under separate keys.
	 */
	private SharedPreferences share;

	public StockInfoImpl(Context context) {
		uBase = new UserStockBase(context);
		base = new StockInfoBase(context);
		http = new StockInfoHttp(context);
		share = context.getSharedPreferences("Pref_Stock_Infos",
				Context.MODE_PRIVATE);
	}

	@Override
	public boolean hasStock() {
		return base.hasStock();
	}

	@Override
	public boolean hasTag() {
		return base.hasTag();
	}

	@Override
	public String getStockOptional(long userId) {
		return uBase.getStockOptional(userId);
	}

	@Override
	public String getStockDelist() {
		return base.getStockDelist();
	}

	@Override
	public List<StockInfoBean> getStockInfoList() {
		List<StockInfoBean> result = http.getStockInfoList();
		return result;
	}

	@Override
	public List<StockTagBean> getTagInfoList() {
		return http.getTagInfoList();
	}

	@Override
	public void addStockInfos(String result) {
		// Stays null when the body array is empty, which lets the insert step below be skipped.
		List<StockInfoBean> stockInfos = null;
		if (!UtilTool.isNull(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// getJSONObject and getString throw when "hd" or "ver" is absent, which jumps to
				// the catch and skips the whole body.
				String ver = json.getJSONObject("hd").getString("ver");
				if (!UtilTool.isNull(ver)) {
					share.edit().putString("Infos_Upt_Ver", ver)
							.commit();
				}
				JSONArray array = json.getJSONArray("bd");
				if (array != null && array.length() > 0) {
					stockInfos = new ArrayList<StockInfoBean>();
					// Delisted codes are appended with no separator between them.
					String delCodes = "";
					int state = -1;
					StockInfoBean stock = null;
					String[] strs = null;
					for (int i = 0; i < array.length(); i++) {
						strs = UtilTool.toString(array.get(i)).split(",");
						// Entries with fewer than five fields are dropped; extra fields are
						// ignored. For example "Name,600000,AB,py,1" gives delist state 1, so code
						// 600000 is appended to the delisted string.
						if (strs.length >= 5) {
							stock = new StockInfoBean();
							stock.setStockName(strs[0]);
							stock.setStockCode(strs[1]);
							stock.setStockAbbr(strs[2]);
							stock.setPinYin(strs[3]);
							state = UtilTool.toInteger(strs[4]);
							stock.setDelist(state);
							if (state == 1) {
								delCodes += stock.getStockCode();
							}
							stockInfos.add(stock);
						}
					}
					// Runs whenever the body array has entries, even if no entry was delisted and
					// the string is still empty.
					OpeStock.addStockDelist(delCodes);
				}
				if (!UtilTool.isExtNull(stockInfos)) {
					// Passes true for the isAll flag of the database insert.
					base.insertAll(stockInfos, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addTagInfos(String result) {
		List<StockTagBean> tagInfos = null;
		if (!UtilTool.isNull(result)) {
			try {
				JSONObject json = new JSONObject(result);
				String ver = json.getJSONObject("hd").getString("ver");
				if (!UtilTool.isNull(ver)) {
					share.edit().putString("Infos_Tag_Ver", ver)
							.commit();
				}
				JSONArray array = json.getJSONArray("bd");
				if (array != null && array.length() > 0) {
					tagInfos = new ArrayList<StockTagBean>();
					StockTagBean tag = null;
					String[] strs = null;
					for (int i = 0; i < array.length(); i++) {
						strs = UtilTool.toString(array.get(i)).split(",");
						// Entries need at least three fields: stock code, tag and target code in
						// that order; shorter ones are dropped.
						if (strs.length >= 3) {
							tag = new StockTagBean();
							tag.setStockCode(strs[0]);
							tag.setTag(strs[1]);
							tag.setToCode(strs[2]);
							tagInfos.add(tag);
						}
					}
				}
				if (!UtilTool.isExtNull(tagInfos)) {
					base.insertTagAll(tagInfos, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<StockInfoBean> getStockInfoListByLike(String stockCode,
			int page, int count) {
		return base.getStockInfoListByLike(stockCode, page, count);
	}

	@Override
	public List<StockInfoBean> getStockInfosByLike(String stockCode, int page,
			int count) {
		return base.getStockInfosByLike(stockCode, page, count);
	}

	@Override
	public void insertAll(List<StockInfoBean> stockInfoList, boolean isAll) {
		try {
			base.insertAll(stockInfoList, isAll);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void insertTagAll(List<StockTagBean> tagList, boolean isAll) {
		try {
			base.insertTagAll(tagList, isAll);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<String> getStockNames(String[] stockCodes) {
		return base.getStockNames(stockCodes);
	}

}
