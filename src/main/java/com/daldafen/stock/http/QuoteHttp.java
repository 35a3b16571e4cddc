/*
 * Fetches stock quotes from one command endpoint and parses the compact array replies into
 * QuoteBean or OptionalBean objects. Each public method resets its result field, sends tp/op/co/tn
 * parameters (plus a field list in fd for op 5), and returns the field that parseProperty fills
 * for its method name. A reply counts only when hd.er is "0"; bd element 1 holds the row or rows,
 * and element 0 is read as the trading day for full quotes. The order of codes in each fd string
 * fixes the column indexes the parsers read, so the two must change together. getUserStockQuotes
 * and getPcts store the requested codes in codes, which their parsers use to tell one row from
 * many.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**************************************************************
 * 行情接口类
 ***************************************************************/
public class QuoteHttp extends HttpService {
	/**
	 * Shared result of getQuote, getNextOpenTime, getPriceQuote and getTimingQuote, so a later
	 * call replaces an earlier one's result.
	 */
	private QuoteBean quote = null;
	/**
	 * Shared by getQuoteByCodes and getUserStockQuotes; null until a reply with er "0" is parsed.
	 */
	private List<QuoteBean> stockQuotes;
	private List<OptionalBean> pctQuotes;
	long nextOpenTime = 0;

	/**
	 * @param context
	 */
	public QuoteHttp(Context context) {
		super(context);
	}

	/**
	 * @param stockCode
	 * @return QuoteBean
	 */
	public QuoteBean getQuote(String stockCode) {
		quote = null;
		// These 25 codes map in order to indexes 0 to 24 in parseQuote; for example H52 is the
		// 22nd code, so it is read from index 21.
		String field = "IC,NN,OP,NP,HP,LP,VL,AM,AL,HL,LL,PB,VR,CA,ES,PP,TS,ER,TR,FC,GC,H52,L52,DY,PE";
		// tp=1&op=5&co=code&fd =
		// fields&tn=token
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 5));
		parameter.add(new Parameter("co", stockCode));
		parameter.add(new Parameter("fd", field));
		parameter.add(new Parameter("tn", getToken()));
		request("getQuote", parameter);
		return quote;
	}

	/**
	 * @param stockCodes
	 * @return List<QuoteBean>
	 */
	public List<QuoteBean> getQuoteByCodes(String stockCodes) {
		stockQuotes = null;
		// Order differs from getQuote: PE, HKRMB, H52 and L52 sit at indexes 21 to 24, which
		// parseQuoteByCodes follows.
		String field = "IC,NN,OP,NP,HP,LP,VL,AM,AL,HL,LL,PB,VR,CA,ES,"
				+ "PP,TS,ER,TR,FC,GC,PE,HKRMB,H52,L52";
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 5));
		parameter.add(new Parameter("co", stockCodes));
		parameter.add(new Parameter("fd", field));
		parameter.add(new Parameter("tn", getToken()));
		request("getQuoteByCodes", parameter);
		return stockQuotes;
	}
	
	/**
	 * @param stockCodes
	 * @return List<QuoteBean>
	 */
	public List<QuoteBean> getUserStockQuotes(String stockCodes) {
		// codes must be set before request so parseUserStockQuotes can count the requested stocks.
		this.codes = stockCodes;
		stockQuotes = null;
		// Eight columns, read at indexes 0 to 7 by parseUserStockQuotes.
		String field = "IC,NP,CA,TS,ER,NN,PP,GC";
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 5));
		parameter.add(new Parameter("co", stockCodes));
		parameter.add(new Parameter("fd", field));
		parameter.add(new Parameter("tn", getToken()));
		request("getUserStockQuotes", parameter);
		// Cleared afterwards so a later parse does not see this call's code list.
		this.codes = "";
		return stockQuotes;
	}

	/**
	 * @param stockCodes
	 * @return List<OptionalBean>
	 */
	public List<OptionalBean> getPcts(String stockCodes) {
		this.codes = stockCodes;
		pctQuotes = null;
		// Four columns, read at indexes 0 to 3 by parsePcts.
		String field = "IC,NP,CA,TS";
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 5));
		parameter.add(new Parameter("co", stockCodes));
		parameter.add(new Parameter("fd", field));
		parameter.add(new Parameter("tn", getToken()));
		request("getPcts", parameter);
		this.codes = "";
		return pctQuotes;
	}

	/**
	 * 获取配置参数 距离开盘时间
	 * 
	 * @return QuoteBean
	 */
	public QuoteBean getNextOpenTime() {
		// Uses op 17 with a fixed index code and no fd. quote is not reset here, but clearProperty
		// lists this method name and nulls quote.
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 17));
		parameter.add(new Parameter("co", "SH000001"));
		parameter.add(new Parameter("tn", getToken()));
		request("getNextOpenTime", parameter);
		return quote;
	}
	
	/**
	 * 获取现价、涨跌停价及昨收价
	 * @return QuoteBean
	 */
	public QuoteBean getPriceQuote(String stockCode) {
		quote = null;
		// Five columns, matching indexes 0 to 4 in parsePriceQuote.
		String field = "IC,NP,HL,LL,PP";
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 5));
		parameter.add(new Parameter("co", stockCode));
		parameter.add(new Parameter("fd", field));
		parameter.add(new Parameter("tn", getToken()));
		request("getPriceQuote", parameter);
		return quote;
	}
	
	/**
	 * 查询某只股票的交易状态 
	 * @return QuoteBean
	 */
	public QuoteBean getTimingQuote(String stockCode) {
		quote = null;
		// Only two columns: index 0 becomes the previous close and index 1 the deal state in
		// parseProperty.
		String field = "PP,TS";
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 5));
		parameter.add(new Parameter("co", stockCode));
		parameter.add(new Parameter("fd", field));
		parameter.add(new Parameter("tn", getToken()));
		request("getTimingQuote", parameter);
		return quote;
	}

	@Override
	protected String getServiceUrl(String method) {
		String url = "";
		// Every method goes to the same endpoint; the method name only selects the parser.
		url = "http://hq2.stockapp.example:8080/cmd";
		return url;
	}

	@Override
	protected void parseProperty(String result, String method) throws Exception {
		JSONObject jo;
		if ("getQuote".equals(method)) {
			jo = new JSONObject(result);
			// When er is not "0", the result field keeps the null the public method set.
			if ("0".equals(jo.getJSONObject("hd").getString("er"))) {
				JSONArray ja = jo.getJSONArray("bd");
				// bd[0] is the trading-day string and bd[1] is the single row.
				quote = parseQuote(ja.getJSONArray(1), ja.getString(0));
			}
		} else if ("getQuoteByCodes".equals(method)) {
			// Empty slots are filled before JSON parsing, for example "[1,,3]" becomes "[1,0,3]",
			// so the getDouble and getLong calls find a number.
			String result2 = UtilTool.replace(result, ",,", ",0,");
			jo = new JSONObject(result2);
			if ("0".equals(jo.getJSONObject("hd").getString("er"))) {
				JSONArray ja = jo.getJSONArray("bd");
				stockQuotes = parseQuoteByCodes(ja.getJSONArray(1), ja.getString(0));
			}
		} else if ("getNextOpenTime".equals(method)) {
			jo = new JSONObject(result);
			if ("0".equals(jo.getJSONObject("hd").getString("er"))) {
				JSONArray ja = jo.getJSONArray("bd");
				parseNextOpenTime(ja);
			}
		} else if ("getUserStockQuotes".equals(method)) {
			jo = new JSONObject(result);
			if ("0".equals(jo.getJSONObject("hd").getString("er"))) {
				// The list is created before the length check, so a successful reply with fewer
				// than two bd elements returns an empty list rather than null.
				stockQuotes = new ArrayList<QuoteBean>();
				JSONArray ja = jo.getJSONArray("bd");
				if (UtilTool.JsonArrayIsNull(ja) || ja.length() < 2)
					return;
				parseUserStockQuotes(ja.getJSONArray(1));
			}
		} else if ("getPcts".equals(method)) {
			jo = new JSONObject(result);
			if ("0".equals(jo.getJSONObject("hd").getString("er"))) {
				pctQuotes = new ArrayList<OptionalBean>();
				JSONArray ja = jo.getJSONArray("bd");
				if (UtilTool.JsonArrayIsNull(ja) || ja.length() < 2)
					return;
				parsePcts(ja.getJSONArray(1));
			}
		} else if ("getPriceQuote".equals(method)) {
			jo = new JSONObject(result);
			if ("0".equals(jo.getJSONObject("hd").getString("er"))) {
				JSONArray ja = jo.getJSONArray("bd");
				parsePriceQuote(ja.getJSONArray(1));

			}
		} else if ("getTimingQuote".equals(method)) {
			jo = new JSONObject(result);
			if ("0".equals(jo.getJSONObject("hd").getString("er"))) {
				// bd[1] holds the row [PP, TS].
				JSONArray ja = jo.getJSONArray("bd").getJSONArray(1);
				quote = new QuoteBean();
				quote.setPrevClosePrice(ja.getDouble(0));
				quote.setDealState(ja.getString(1));
			}
		}
	}

	// 解析距离开盘时间
	private void parseNextOpenTime(JSONArray array) {
		// With fewer than four elements, quote is left unchanged.
		if (array.length() >= 4) {
			try {
				quote = new QuoteBean();
				// IP, TradingDay, DealState, NextOpenTime
				quote.setPoint(array.getInt(0));
				// A TradingDay shorter than 10 characters marks the reply invalid, so quote
				// becomes null; an 8-character value, for instance, yields null.
				if (array.getString(1).length() < 10) {
					quote = null;
				} else {
					quote.setTradingDay(array.getString(1));
					quote.setDealState(array.getString(2));
					quote.setNextOpenTime(array.getLong(3));
				}
			} catch (Exception e) {
				Logs.w("parseNextOpenTime", e);
				quote = null;
			}
		}
	}

	// 解析行情
	private QuoteBean parseQuote(JSONArray info, String date) throws Exception {
		QuoteBean sqb = new QuoteBean();
		sqb.setStockCode(info.getString(0));
		sqb.setStockName(info.getString(1));
		sqb.setOpenPrice(info.getDouble(2));
		sqb.setCurrentPrice(info.getDouble(3));
		sqb.setHighPrice(info.getDouble(4));
		sqb.setLowPrice(info.getDouble(5));
		sqb.setTurnoverVolume(info.getLong(6));
		sqb.setTurnoverValue(info.getDouble(7));
		sqb.setVibrationRange(info.getDouble(8));
		sqb.setLimitPrice(info.getDouble(9));
		sqb.setLowerLimitPrice(info.getDouble(10));
		sqb.setPb(info.getDouble(11));
		sqb.setLb(info.getDouble(12));
		sqb.setChangePCT(info.getDouble(13));
		sqb.setMgsy(info.getDouble(14));
		sqb.setPrevClosePrice(info.getDouble(15));
		sqb.setDealState(info.getString(16));
		sqb.setDrState(info.getString(17));
		// The rate arrives as a fraction and is stored as a percent, for example 0.0153 becomes
		// 1.53.
		sqb.setTurnoverRate(info.getDouble(18) * 100);
		// 无限售股
		sqb.setUnlimitedStockNo(info.getLong(19));
		sqb.setAllStockNo(info.getLong(20));
		
		sqb.setH52(info.getDouble(21));
		sqb.setL52(info.getDouble(22));
		sqb.setDY(info.getDouble(23));
		sqb.setPe(info.getDouble(24));
		
		// Every quote is stamped with the trading day from bd[0].
		sqb.setTradingDay(date);
		return sqb;
	}

	// 批量解析行情
	private List<QuoteBean> parseQuoteByCodes(JSONArray ja, String date) throws Exception {
		// A null or empty input yields an empty list rather than null.
		List<QuoteBean> list = new ArrayList<QuoteBean>();
		if (!UtilTool.JsonArrayIsNull(ja)) {
			for (int i = 0; i < ja.length(); i++) {
				JSONArray info = ja.getJSONArray(i);
				QuoteBean sqb = new QuoteBean();
				sqb.setStockCode(info.getString(0));
				sqb.setStockName(info.getString(1));
				sqb.setOpenPrice(info.getDouble(2));
				sqb.setCurrentPrice(info.getDouble(3));
				sqb.setHighPrice(info.getDouble(4));
				sqb.setLowPrice(info.getDouble(5));
				sqb.setTurnoverVolume(info.getLong(6));
				sqb.setTurnoverValue(info.getDouble(7));
				sqb.setVibrationRange(info.getDouble(8));
				sqb.setLimitPrice(info.getDouble(9));
				sqb.setLowerLimitPrice(info.getDouble(10));
				sqb.setPb(info.getDouble(11));
				sqb.setLb(info.getDouble(12));
				sqb.setChangePCT(info.getDouble(13));
				sqb.setMgsy(info.getDouble(14));
				sqb.setPrevClosePrice(info.getDouble(15));
				sqb.setDealState(info.getString(16));
				sqb.setDrState(info.getString(17));
				sqb.setTurnoverRate(info.getDouble(18) * 100);

				sqb.setUnlimitedStockNo(info.getLong(19));
				sqb.setAllStockNo(info.getLong(20));
				sqb.setPe(info.getDouble(21));
				sqb.setHkRmb(info.getDouble(22));
				sqb.setH52(info.getDouble(23));
				sqb.setL52(info.getDouble(24));

				sqb.setTradingDay(date);
				list.add(sqb);
			}
		}
		return list;
	}
	/**
	 * Comma-separated codes of the request in progress; getUserStockQuotes and getPcts set it and
	 * reset it to "".
	 */
	private String codes;
	// 解析自选股行情；只请求一只股票时返回的是单条记录而非数组
	private void parseUserStockQuotes(JSONArray ja) throws Exception {
		if (!UtilTool.JsonArrayIsNull(ja)) {
			int count = 0;
			if(!UtilTool.isNull(codes)){
				// The count decides the reply's shape: "A,B" gives 2, so ja is a list of rows,
				// while a single code gives 1 and ja is itself the one row.
				count = codes.split(",").length;
			}
			if(count > 1){
				for (int i = 0; i < ja.length(); i++) {
					JSONArray info = ja.getJSONArray(i);
					// Empty rows are skipped rather than read.
					if(!UtilTool.JsonArrayIsNull(info)){
						QuoteBean sqb = new QuoteBean();
						sqb.setStockCode(info.getString(0));
						sqb.setCurrentPrice(info.getDouble(1));
						sqb.setChangePCT(info.getDouble(2));
						sqb.setDealState(info.getString(3));
						sqb.setDrState(info.getString(4));
						sqb.setStockName(info.getString(5));
						// Index 6 is PP and index 7 is GC, following the order of the fd string.
						sqb.setPrevClosePrice(info.getDouble(6));
	
						sqb.setAllStockNo(info.getLong(7));
						stockQuotes.add(sqb);
					}
				}
			} else {
				QuoteBean sqb = new QuoteBean();
				sqb.setStockCode(ja.getString(0));
				sqb.setCurrentPrice(ja.getDouble(1));
				sqb.setChangePCT(ja.getDouble(2));
				sqb.setDealState(ja.getString(3));
				sqb.setDrState(ja.getString(4));
				sqb.setStockName(ja.getString(5));
				sqb.setPrevClosePrice(ja.getDouble(6));
				sqb.setAllStockNo(ja.getLong(7));
				stockQuotes.add(sqb);
			}
		}
	}

	// 解析涨跌取样
	private void parsePcts(JSONArray ja) throws Exception {
		if (!UtilTool.JsonArrayIsNull(ja)) {
			int count = 0;
			if(!UtilTool.isNull(codes)){
				count = codes.split(",").length;
			}
			// Same single-versus-many rule as parseUserStockQuotes, but every row is read without
			// an emptiness check.
			if (count > 1) {
				for (int i = 0; i < ja.length(); i++) {
					JSONArray info = ja.getJSONArray(i);
					OptionalBean bean = new OptionalBean();
					bean.setStockCode(info.getString(0));
					bean.setPrice(info.getDouble(1));
					bean.setPctPrice(info.getDouble(2));
					// The display string is derived from the price and the change value read just
					// above.
					bean.setPctStr(UtilTool.getChangePCTStr(bean.getPrice(), bean.getPctPrice()));
					bean.setDealState(info.getString(3));
					pctQuotes.add(bean);
				}
			} else {
				OptionalBean bean = new OptionalBean();
				bean.setStockCode(ja.getString(0));
				bean.setPrice(ja.getDouble(1));
				bean.setPctPrice(ja.getDouble(2));
				bean.setPctStr(UtilTool.getChangePCTStr(bean.getPrice(), bean.getPctPrice()));
				bean.setDealState(ja.getString(3));
				pctQuotes.add(bean);
			}
		}
	}
	
	private void parsePriceQuote(JSONArray ja) throws Exception {
		// Reads bd[1] directly with no length check, using the column order of fd
		// "IC,NP,HL,LL,PP".
		quote = new QuoteBean();
		quote.setStockCode(ja.getString(0));
		quote.setCurrentPrice(ja.getDouble(1));
		quote.setLimitPrice(ja.getDouble(2));
		quote.setLowerLimitPrice(ja.getDouble(3));
		quote.setPrevClosePrice(ja.getDouble(4));
	}

	/**
	 * Returns a fixed string, which every request sends as tn.
	 */
	private Object getToken() {
		return "**";
	}

	@Override
	protected void clearProperty(String methodName) {
		// Only the four methods that share quote are cleared here; the list results are reset
		// inside their public methods.
		if ("getQuote".equals(methodName) || 
				"getNextOpenTime".equals(methodName) ||
				"getPriceQuote".equals(methodName) ||
				"getTimingQuote".equals(methodName)) {
			quote = null;
		}
	}

}
