/*
 * Builds GET requests for stock quote lists against the quote server and turns the JSON replies
 * into bean lists for a ResultListener. The list methods compute ps as pageIndex times pageSize.
 * They then either go through the shared getQuotes or build their own parameters. Each passes
 * doGet a ResponseListener whose onResponse parses the reply. Most replies carry a status at hd.er
 * and rows in the bd array, and rows are parsed only when er is "0". The global quotes instead
 * decode a Data field with Gson. Every request except the AH one appends a tn value from getToken.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MVolleyRequest;
import com.daldafen.stock.bean.stock.GlobalBean;
import com.daldafen.stock.bean.stock.MarketAHBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketHttp extends MVolleyRequest {

	public MarketHttp(Context context) {
		super(context);
	}

	public void getStockQuotes(String ty, int od, int pageIndex, int pageSize,
			ResultListener<List<OptionalBean>> rListener) {
		// ps is pageIndex times pageSize, e.g. page 2 of size 20 gives 40; op 7 and an empty
		// market go to getQuotes.
		int ps = pageIndex * pageSize;
		getQuotes(7, ty, od, ps, pageSize, "", rListener);
	}

	// 港股
	public void getHKStockQuotes(String ty, int od, int pageIndex,
			int pageSize, String market,
			ResultListener<List<OptionalBean>> rListener) {
		// Same ps derivation as getStockQuotes, but op 25 and the caller's market are passed on.
		int ps = pageIndex * pageSize;
		getQuotes(25, ty, od, ps, pageSize, market, rListener);
	}

	// 沪港通
	public void getHGTStockQuotes(String ty, int od, int pageIndex,
			int pageSize, String market,
			ResultListener<List<OptionalBean>> rListener) {
		// Builds exactly the same request as getHKStockQuotes: op 25 with the given market.
		int ps = pageIndex * pageSize;
		getQuotes(25, ty, od, ps, pageSize, market, rListener);
	}

	/**
	 * Shared list query: sends tp 1 with the given op, ty, od, ps and no, picks the field list
	 * from ty, and turns each bd row into an OptionalBean whose optional flag is looked up through
	 * OpeStock.
	 */
	private void getQuotes(int op, String ty, int od, int ps, int no,
			String market, ResultListener<List<OptionalBean>> rListener) {

		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("tp", 1));
		parameter.add(new MParameter("op", op));

		parameter.add(new MParameter("ty", ty));

		parameter.add(new MParameter("od", od));
		parameter.add(new MParameter("ps", ps));
		parameter.add(new MParameter("no", no));

		// Only ty "YT" asks for YT in the last field slot; any other ty asks for CR, so columns 0
		// to 3 keep the same order either way.
		if ("YT".equals(ty)) {
			parameter.add(new MParameter("fd", "IC,NN,NP,YT"));
		} else {
			parameter.add(new MParameter("fd", "IC,NN,NP,CR"));
		}

		// market is added only when UtilTool.isNull does not flag it.
		if (!UtilTool.isNull(market)) {
			parameter.add(new MParameter("market", market));
		}
		parameter.add(new MParameter("tn", getToken()));
		String url = "http://hq.quotes.example:8080/cmd";

		super.doGet(url, parameter,
				new ResponseListener<List<OptionalBean>>(rListener) {
					@Override
					public List<OptionalBean> onResponse(JSONObject json)
							throws Exception {
						List<OptionalBean> quotes = new ArrayList<OptionalBean>();
						OptionalBean bean = null;
						// Any er other than "0" yields an empty list rather than an error, while a
						// reply without hd or er throws from getJSONObject or getString.
						if ("0".equals(json.getJSONObject("hd").getString(
								"er"))) {
							JSONArray array = json.getJSONArray("bd");

							// length must exceed 1 because row 0 is a header; a header-only reply
							// gives an empty list.
							if (!UtilTool.JsonArrayIsNull(array)
									&& array.length() > 1) {

								// the first row is the header, data starts at index 1
								for (int i = 1; i < array.length(); i++) {
									JSONArray info = array.getJSONArray(i);
									// Empty rows are skipped, so the result can be shorter than bd
									// minus its header.
									if (UtilTool.JsonArrayIsNull(info))
										continue;
									bean = new OptionalBean();
									bean.setStockCode(info.getString(0));
									bean.setStockName(info.getString(1));
									double price = info.getDouble(2);
									// Column 3 is scaled by 100, e.g. 0.0123 becomes 1.23, and
									// that scaled value feeds both pct and its formatted string.
									double pct = info.getDouble(3) * 100;
									bean.setPrice(price);
									bean.setPct(pct);
									bean.setPctStr(UtilTool.formatNumber(pct));
									// The flag is looked up per row by stock code, so it reflects
									// OpeStock's state when the reply is parsed.
									bean.setOptional(OpeStock.isOptional(bean
											.getStockCode()));
									quotes.add(bean);
								}
							}
						}
						return quotes;
					}
				});
	}

	// 全球市场
	public void getGlobalQuotes(ResultListener<List<String[]>> rListener) {
		// Uses op 29 on the info path and sends charset utf-8 besides the token; no paging values
		// are sent.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("tp", 1));
		parameter.add(new MParameter("op", 29));
		parameter.add(new MParameter("charset", "utf-8"));
		parameter.add(new MParameter("tn", getToken()));
		String url = "http://hq.quotes.example:8080/info";

		super.doGet(url, parameter,
				new ResponseListener<List<String[]>>(rListener) {
					@Override
					public List<String[]> onResponse(JSONObject json)
							throws Exception {
						List<String[]> result = new ArrayList<String[]>();
						// A null json gives an empty list; otherwise the Data field is read as a
						// string, decoded by Gson into GlobalBean entries, and each entry's
						// getAll() arrays are appended in order into one flat list.
						if (json != null) {
							String value = json.getString("Data");
							Gson gson = new Gson();
							List<GlobalBean> globals = gson.fromJson(
									value,
									new TypeToken<List<GlobalBean>>() {
									}.getType());
							for (int i = 0; i < globals.size(); i++) {
								result.addAll(globals.get(i).getAll());
							}
						}
						return result;
					}
				});
	}

	// 行情指数
	public void getIndexQuotes(String codes,
			ResultListener<List<OptionalBean>> rListener) {

		// Sends the codes string as co with op 5 and fields IC,VL, with no paging values.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("tp", 1));
		parameter.add(new MParameter("op", 5));
		parameter.add(new MParameter("co", codes));
		parameter.add(new MParameter("fd", "IC,VL"));
		parameter.add(new MParameter("tn", getToken()));
		String url = "http://hq.quotes.example:8080/cmd";

		super.doGet(url, parameter,
				new ResponseListener<List<OptionalBean>>(rListener) {
					@Override
					public List<OptionalBean> onResponse(JSONObject json)
							throws Exception {
						List<OptionalBean> quotes = new ArrayList<OptionalBean>();
						OptionalBean bean = null;
						if ("0".equals(json.getJSONObject("hd").getString(
								"er"))) {
							JSONArray array = json.getJSONArray("bd");
							if (!UtilTool.JsonArrayIsNull(array)
									&& array.length() > 1) {
								// Here bd[1] is itself an array of rows, so the loop starts at 0
								// over that inner array; bd[0] and any later entries are not read.
								array = array.getJSONArray(1);
								for (int i = 0; i < array.length(); i++) {
									JSONArray info = array.getJSONArray(i);
									if (UtilTool.JsonArrayIsNull(info))
										continue;
									bean = new OptionalBean();
									bean.setStockCode(info.getString(0));
									// Column 1 is divided by 100, e.g. 325012 becomes 3250.12;
									// only code and price are set on these beans.
									double price = info.getDouble(1) / 100;
									bean.setPrice(price);
									quotes.add(bean);
								}
							}
						}
						return quotes;
					}
				});
	}

	// AH 行情
	public void getAHQuotes(int od, int pageIndex, int pageSize,
			ResultListener<List<MarketAHBean>> rListener) {

		// Paging follows the same ps rule, with ty fixed to CR and market fixed to HA.
		int ps = pageIndex * pageSize;
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("tp", 1));
		parameter.add(new MParameter("op", 25));
		parameter.add(new MParameter("ty", "CR"));
		parameter.add(new MParameter("od", od));
		parameter.add(new MParameter("ps", ps));
		parameter.add(new MParameter("no", pageSize));
		parameter.add(new MParameter("market", "HA"));

		String url = "http://hq.quotes.example:8080/cmd";

		super.doGet(url, parameter,
				new ResponseListener<List<MarketAHBean>>(rListener) {

					@Override
					public List<MarketAHBean> onResponse(JSONObject json)
							throws Exception {
						List<MarketAHBean> quotes = new ArrayList<MarketAHBean>();
						MarketAHBean bean = null;
						if ("0".equals(json.getJSONObject("hd").getString(
								"er"))) {
							JSONArray array = json.getJSONArray("bd");
							// No length check is needed: with a header-only bd the loop from index
							// 1 never runs, giving an empty list.
							if (!UtilTool.JsonArrayIsNull(array)) {

								for (int i = 1; i < array.length(); i++) {
									JSONArray info = array.getJSONArray(i);
									if (UtilTool.JsonArrayIsNull(info))
										continue;
									bean = new MarketAHBean();
									bean.setStockCode(info.getString(0));
									// The name comes from column 2; column 1 is never read.
									bean.setStockName(info.getString(2));
									bean.setHPrice(info.getDouble(6));
									// HPct is the plain difference of columns 6 and 4, e.g. 10.5
									// and 10.0 give 0.5, while its string comes from
									// UtilTool.getPCTStr on the same pair.
									bean.setHPct(info.getDouble(6)
											- info.getDouble(4));
									String hStr = UtilTool.getPCTStr(
											info.getDouble(6),
											info.getDouble(4));
									bean.setHPctStr(hStr);
									bean.setAPrice(info.getDouble(7));
									// The A side mirrors the H side using columns 7 and 5.
									bean.setAPct(info.getDouble(7)
											- info.getDouble(5));
									String aStr = UtilTool.getPCTStr(
											info.getDouble(7),
											info.getDouble(5));
									bean.setAPctStr(aStr);

									// Column 8 is stored as HA without conversion.
									bean.setHA(info.getDouble(8));
									quotes.add(bean);
								}
							}
						}
						return quotes;
					}
				});
	}

	/**
	 * Concatenating with an empty literal turns whatever UtilTool.getUUID() returns into a String
	 * for the tn parameter.
	 */
	@Override
	protected String getToken() {
		return "" + UtilTool.getUUID();
	}

}
