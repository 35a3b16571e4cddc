/*
 * Fetches index, sector and stock quotes over HTTP, turning an int order flag into the "D" or "S"
 * string the client takes and page numbers into offsets where needed. Ranked sector lists and
 * caller-held stock lists are refreshed by a second request whose rows are matched by code and
 * copied onto the existing objects. Adding and removing optional stocks goes to a UserStockImpl
 * built from the same context.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.daldafen.stock.bean.stock.MarketTopBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.dao.StockMarketDao;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.http.StockMarketHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

public class StockMarketImpl implements StockMarketDao {
	private Context mContext;
	private StockMarketHttp http;
	private UserStockDao dao;

	public StockMarketImpl(Context context) {
		mContext = context;
		http = new StockMarketHttp(context);
		dao = new UserStockImpl(context);
	}

	@Override
	public List<OptionalBean> getIndexQuotes(String codes) {
		return http.getIndexQuotes(codes);
	}

	@Override
	public List<MarketTopBean> getTradeQuotes(String category, int order,
			int page, int pageSize) {
		// Order 0 maps to "D"; any other value, negative included, maps to "S".
		String orderStr = "D";
		if (order != 0) {
			orderStr = "S";
		}
		List<MarketTopBean> result = http.getTradeQuotes(category, orderStr,
				page, pageSize);
		if (!UtilTool.isExtNull(result)) {
			// The codes string of the first row alone drives the follow-up request for all rows,
			// which asks for order "D", page 0, size 1.
			String codes = result.get(0).getCodes();
			if (!UtilTool.isNull(codes)) {
				List<MarketTopBean> infos = http.getStockQuotesByCode(category,
						codes, "D", 0, 1);
				if (!UtilTool.isExtNull(infos)) {
					MarketTopBean stock = null;
					MarketTopBean info = null;
					String code = null;
					// Each row takes name, price and change from the first row with an equal trade
					// code; rows with no match keep their own values.
					for (int i = 0; i < result.size(); i++) {
						stock = result.get(i);
						code = UtilTool.toString(stock.getTradeCode());
						for (int k = 0; k < infos.size(); k++) {
							info = infos.get(k);
							if (code.equals(info.getTradeCode())) {
								stock.setStockName(info.getStockName());
								stock.setPrice(info.getPrice());
								stock.setPct(info.getPct());
								stock.setPctStr(info.getPctStr());
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public List<OptionalBean> getStockQuotesByTrade(String tradeCode, int order,
			int page, int pageSize) {
		String orderStr = "D";
		if (order != 0) {
			orderStr = "S";
		}
		return http.getStockQuotesByTrade("HY", tradeCode, orderStr, page,
				pageSize);
	}

	@Override
	public List<OptionalBean> getStockQuotes(String type, int order, int page,
			int pageSize) {
		// Converts a page number into a start offset: page 2 with size 20 sends 40.
		int ps = page * pageSize;
		return http.getStockQuotes(type, order, ps, pageSize);
	}

	@Override
	public List<OptionalBean> getStockQuotes(List<OptionalBean> result,
			String type, int order, int page, int pageSize) {
		// With no network the passed list is dropped and an empty new list is returned.
		if (!UtilTool.checkNetworkState(mContext)) {
			result = new ArrayList<OptionalBean>();
		} else if (UtilTool.isExtNull(result)) {
			result = getStockQuotes(type, order, page, pageSize);
		} else {
			// Refreshes in place: the caller's objects are updated, and stocks found only in the
			// new page are not added.
			List<OptionalBean> infos = getStockQuotes(type, order, page,
					pageSize);
			if (!UtilTool.isExtNull(infos)) {
				OptionalBean stock = null;
				OptionalBean info = null;
				String code = null;
				for (int i = 0; i < result.size(); i++) {
					stock = result.get(i);
					code = UtilTool.toString(stock.getStockCode());
					for (int k = 0; k < infos.size(); k++) {
						info = infos.get(k);
						if (code.equals(info.getStockCode())) {
							stock.setStockCode(info.getStockCode());
							stock.setStockName(info.getStockName());
							stock.setPrice(info.getPrice());
							stock.setPct(info.getPct());
							stock.setPctStr(info.getPctStr());
							break;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public void addOptional(String stockCode) {
		dao.addOptional(stockCode);
	}

	@Override
	public void delOptional(String stockCode) {
		dao.delOptional(stockCode);
	}

}
