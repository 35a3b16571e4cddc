/*
 * Fetches quote data over HTTP and turns the JSON replies into OptionalBean lists, MarketTopBean
 * lists or an up/flat/down count map. Each public method clears its result field, builds a
 * Parameter list that always ends with the token, and calls request under a method name.
 * parseProperty sends the reply to the parser for that same name, and the parser fills the field.
 * The public method then returns that field. The shared codes field carries the queried codes to
 * the parsers, which use it to tell a single-row reply from a multi-row one, and it is reset to ""
 * afterwards.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.stock.MarketTopBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行情
 */
public class StockMarketHttp extends HttpService{
	
	/** 证券行情--指数行情*/
	private List<OptionalBean> indexQuotes;
	/** 证券行情--基金行情-上涨或者下跌*/
	private Map<String,Integer> map;
	/** 证券行情--基金行情*/
	private List<OptionalBean> quotes;
	/** 证券行情--行情版块*/
	private List<MarketTopBean> topQuotes;
	
	/** 股票代码*/
	private String codes="";
	
	public StockMarketHttp(Context context) {
		super(context);
	}

	/**
	 * 指数行情
	 * @param codes
	 */
	public List<OptionalBean> getIndexQuotes(String codes) {
		// Clearing the field first means a list from an earlier call is never returned. The method
		// returns null unless parseProperty handles "getIndexQuotes" with a header "er" of "0".
		indexQuotes=null;
		// This must be set before request, because parseIndexQuotes splits it on commas to decide
		// how bd[1] is shaped.
		this.codes=codes;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 5));
		parameter.add(new Parameter("co", codes));
		parameter.add(new Parameter("fd", "IC,NP,CA"));
		parameter.add(new Parameter("tn", getToken()));
		// The name must match the "getIndexQuotes" branch in parseProperty. Otherwise no list is
		// built and null comes back.
		request("getIndexQuotes",parameter);
		this.codes="";
		return indexQuotes;
	}
	
	/**
	 * 交易版块等行情
	 * @param category 
	 * 		CN:概念
			DY：地域
			HY：行业
			ZS：指数
	 * @param order
	 * 	 -IC:涨幅
		 IC：跌幅
	 * @param index
	 * @param count
	 */
	public List<MarketTopBean> getTradeQuotes(String category,String order,int index,int count) {
		// parseProperty creates this list before it checks the header. A reply with an error code
		// therefore gives an empty list, not null.
		topQuotes=null;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 26));
		parameter.add(new Parameter("category", category));
		parameter.add(new Parameter("order", order));
		parameter.add(new Parameter("index", index));
		parameter.add(new Parameter("count", count));
		parameter.add(new Parameter("tn", getToken()));
		request("getTradeQuotes",parameter);
		return topQuotes;
	}
	
	/**
	 * 通过代码获取行情主版块--分类+版块
	 * @param category
	 * 		CN:概念
			DY：地域
			HY：行业
			ZS：指数
	 * @param codes
	 * @param order
	 * 		-IC:涨幅
			IC：跌幅
	 * @param index 起始索引值
	 * @param count 请求的股票数量
	 */
	public List<MarketTopBean> getStockQuotesByCode(String category, String codes, String order,
			int index,int count) {
		// The codes field is not set here, and parseStockQuotesByCode never reads it. Each bd row
		// carries its own code.
		topQuotes=null;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 26));
		parameter.add(new Parameter("category", category));
		parameter.add(new Parameter("code", codes));
		parameter.add(new Parameter("order", order));
		parameter.add(new Parameter("index", index));
		parameter.add(new Parameter("count", count));
		parameter.add(new Parameter("tn", getToken()));
		request("getStockQuotesByCode",parameter);
		return topQuotes;
	}
	
	/**
	 * 通过概念/地域/行业/指数等获取代码--分类+效果
	 * @param category
	 * 	   CN:概念
		   DY：地域
		   HY：行业
		   ZS：指数
	 * @param code 版块代码
	 * @param order 
	 * 		-IC:涨幅
			IC ：跌幅
	 * @param index 起始索引值
	 * @param count 请求的股票数量
	 */
	public List<OptionalBean> getStockQuotesByTrade(String category, String code,String order,
			int index,int count) {
		// As with getTradeQuotes, an error header leaves an empty list, because parseProperty
		// creates it before the check.
		quotes=null;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 26));
		parameter.add(new Parameter("category", category));
		parameter.add(new Parameter("code", code));
		parameter.add(new Parameter("order", order));
		parameter.add(new Parameter("index", index));
		parameter.add(new Parameter("count", count));
		parameter.add(new Parameter("fd", "IC,NN,NP,CR"));
		parameter.add(new Parameter("tn", getToken()));
		request("getStockQuotesByTrade",parameter);
		return quotes;
	}
	
	/**
	 * 列表行情
	 * @param type YT:预估收益率，其他类型取涨幅
	 * @param od 排序方式
	 * @param ps
	 * @param no
	 */
	public List<OptionalBean> getStockQuotes(String type,int od,int ps,int no) {
		quotes=null;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 7));
		parameter.add(new Parameter("ty", type));
		parameter.add(new Parameter("od", od));
		parameter.add(new Parameter("ps", ps));
		parameter.add(new Parameter("no", no));
		// Only the fourth requested field changes. parseStockQuotes reads that column as position
		// 3 and scales it by 100 whatever type is.
		if("YT".equals(type)){
			parameter.add(new Parameter("fd", "IC,NN,NP,YT"));
		}else{
			parameter.add(new Parameter("fd", "IC,NN,NP,CR"));
		}
		parameter.add(new Parameter("tn", getToken()));
		request("getStockQuotes", parameter);
		return quotes;
	}
	/**
	 * 根据代码获取行情(最新价，预估年收益)
	 * @param codes "sh600822,hk02762,sh600260"
	 */
	public List<OptionalBean> getQuotesByCodes(String codes) {
		// Sets the count that parseQuotesByCodes uses to choose its row shape. The field is
		// cleared again after request.
		this.codes=codes;
		quotes=null;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 5));
		parameter.add(new Parameter("co", codes));
		parameter.add(new Parameter("fd", "IC,NP,YT"));
		parameter.add(new Parameter("tn", getToken()));
		request("getQuotesByCodes",parameter);
		this.codes="";
		return quotes;
	}
	
	/**
	 * 根据代码获取涨跌统计
	 * @param codes "sh600822,hk02762,sh600260"
	 */
	public Map<String,Integer> getScaleByCodes(String codes) {
		// On success the map holds the keys "Up", "Flat" and "Down". It stays null when the header
		// "er" is not "0".
		this.codes=codes;
		map=null;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 5));
		parameter.add(new Parameter("co", codes));
		parameter.add(new Parameter("fd", "IC,CA"));
		parameter.add(new Parameter("tn", getToken()));
		request("getScaleByCodes",parameter);
		this.codes="";
		return map;
	}
	
	
	@Override
	protected String getServiceUrl(String methodName) {
		// Every method name uses the same endpoint, so methodName is ignored.
		return "http://hq2.stockapp.example:8080/cmd";
	}

	@Override
	protected void parseProperty(String object, String methodName) throws Exception {
		// Each branch parses only when hd.er is the string "0". The index, list, by-codes and
		// scale results are created inside that check, so an error leaves them null.
		if("getIndexQuotes".equals(methodName)){
			JSONObject json =new JSONObject(object);
			if("0".equals(json.getJSONObject("hd").getString("er"))){
				indexQuotes=new ArrayList<OptionalBean>();
				JSONArray array=json.getJSONArray("bd");
				// Only bd[1] is parsed. A bd with fewer than two elements leaves an empty list.
				if(!UtilTool.JsonArrayIsNull(array) && array.length() >= 2 ){
					array=array.getJSONArray(1);
					parseIndexQuotes(array);
				}
			}
		}else if("getTradeQuotes".equals(methodName)){
			// Rows start at index 1 in parseTradeQuotes, so bd[0] is never turned into a bean.
			topQuotes=new ArrayList<MarketTopBean>();
			JSONObject json =new JSONObject(object);
			if("0".equals(json.getJSONObject("hd").getString("er"))){
				JSONArray array=json.getJSONArray("bd");
				if(!UtilTool.JsonArrayIsNull(array)){
					parseTradeQuotes(array);
				}
			}
			
		}else if("getStockQuotesByCode".equals(methodName)){
			topQuotes=new ArrayList<MarketTopBean>();
			JSONObject json =new JSONObject(object);
			if("0".equals(json.getJSONObject("hd").getString("er"))){
				JSONArray array=json.getJSONArray("bd");
				if(!UtilTool.JsonArrayIsNull(array) ){
					parseStockQuotesByCode(array);
				}
			}
		}else if("getStockQuotesByTrade".equals(methodName)){
			quotes=new ArrayList<OptionalBean>();
			JSONObject json =new JSONObject(object);
			if("0".equals(json.getJSONObject("hd").getString("er"))){
				JSONArray array=json.getJSONArray("bd");
				if(!UtilTool.JsonArrayIsNull(array)){
					parseStockQuotesByTrade(array);
				}
			}
		}else if("getStockQuotes".equals(methodName)){
			JSONObject json =new JSONObject(object);
			if("0".equals(json.getJSONObject("hd").getString("er"))){
				quotes=new ArrayList<OptionalBean>();
				JSONArray array=json.getJSONArray("bd");
				// The length must be greater than 1 because parseStockQuotes skips bd[0]. A bd
				// holding only that element yields an empty list.
				if(!UtilTool.JsonArrayIsNull(array) && array.length() > 1){
					parseStockQuotes(array);
				}
			}
		}else if("getQuotesByCodes".equals(methodName)){
			JSONObject json =new JSONObject(object);
			if("0".equals(json.getJSONObject("hd").getString("er"))){
				quotes=new ArrayList<OptionalBean>();
				JSONArray array=json.getJSONArray("bd");
				if(!UtilTool.JsonArrayIsNull(array)){
					if(array.length() >= 2){
						array=array.getJSONArray(1);
						parseQuotesByCodes(array);
					}
				}
			}
		}else if("getScaleByCodes".equals(methodName)){
			JSONObject json =new JSONObject(object);
			if("0".equals(json.getJSONObject("hd").getString("er"))){
				// The map is created before parseScaleByCodes runs, so its put calls always have a
				// map to write to.
				map=new HashMap<String, Integer>();
				JSONArray array=json.getJSONArray("bd");
				if(!UtilTool.JsonArrayIsNull(array)){
					if(array.length() >= 2){
						array=array.getJSONArray(1);
						parseScaleByCodes(array);
					}
				}
			}
		}
	}

	/**
	 * 解析指数行情
	 * @param array
	 * @throws Exception
	 */
	private void parseIndexQuotes(JSONArray array)throws Exception{
		JSONArray infos;
		//判断指数是否有值
		if(!UtilTool.JsonArrayIsNull(array)){
			// Example: codes "sh600822,hk02762" splits into 2, so array is read as rows.
			// "sh600822" splits into 1, so array is read as a single flat row.
			int length=0;
			if(!UtilTool.isNull(codes)){
				length=codes.split(",").length;
			}
			//判别是查询单个还是多个
			indexQuotes=new ArrayList<OptionalBean>();
			// Each row is [code, price, change], and getChangePCTStr builds the display text from
			// price and change.
			if(length > 1){
				for(int i=0;i<array.length();i++){
					infos=array.getJSONArray(i);
					OptionalBean bean=new OptionalBean();
					bean.setStockCode(infos.getString(0));
					double price=infos.getDouble(1);
					double pctPrice=infos.getDouble(2);
					bean.setPrice(price);
					bean.setPctPrice(pctPrice);
					bean.setPctStr(UtilTool.getChangePCTStr(price, pctPrice));
					indexQuotes.add(bean);
				}
			}else{
				// For one code, bd[1] is the row itself, so fields are read straight from array.
				// An empty codes string also lands here, because length stays 0.
				OptionalBean bean=new OptionalBean();
				bean.setStockCode(array.getString(0));
				double price=array.getDouble(1);
				double pctPrice=array.getDouble(2);
				bean.setPrice(price);
				bean.setPctPrice(pctPrice);
				bean.setPctStr(UtilTool.getChangePCTStr(price, pctPrice));
				indexQuotes.add(bean);
			}
		}
	}
	
	/**
	 * 解析行情数据
	 * @param array
	 * @throws Exception
	 */
	private void parseTradeQuotes(JSONArray array)throws Exception{
		JSONArray infos;
		String codes = "";
		// Starts at 1, so bd[0] is skipped. Each row is [code, name, price, previous price].
		for(int i=1;i<array.length();i++){
			infos=array.getJSONArray(i);
			MarketTopBean bean=new MarketTopBean();
			bean.setTradeCode(infos.getString(0));
			bean.setTradeName(infos.getString(1));
			double price=infos.getDouble(2);
			double prePrice=infos.getDouble(3);
			// Example: price 10.5 with previous 10.0 gives a change of 0.5.
			double pctPrice = price - prePrice;
			bean.setTradePctPrice(pctPrice);
			bean.setTradePctStr(UtilTool.getPCTStr(price, prePrice));
			topQuotes.add(bean);
			// Example: codes grows as ",A", then ",A,B", and replaceFirst strips the leading comma
			// to give "A,B".
			codes = codes + ","+bean.getTradeCode();
		}
		if(!UtilTool.isExtNull(topQuotes)){
			codes = codes.replaceFirst(",", "");
			// Only the first bean carries the joined codes of all rows.
			topQuotes.get(0).setCodes(codes);
		}
	}
	
	/**
	 * 解析查询行情数据
	 * @param array
	 * @throws Exception
	 */
	private void parseStockQuotesByCode(JSONArray array)throws Exception{
		JSONArray infos;
		// This replaces the list parseProperty created. Each row is [trade code, [?, name, price,
		// previous price]].
		topQuotes=new ArrayList<MarketTopBean>();
		for(int i=0;i<array.length();i++){
			infos=array.getJSONArray(i);
			MarketTopBean bean=new MarketTopBean();
			bean.setTradeCode(infos.getString(0));
			JSONArray info=infos.getJSONArray(1);
			// A row is dropped when UtilTool.JsonArrayIsNull is true for its inner array, so the
			// result can hold fewer beans than bd has rows.
			if(!UtilTool.JsonArrayIsNull(info)){
				bean.setStockName(info.getString(1));
				double price=info.getDouble(2);
				double prePrice=info.getDouble(3);
				bean.setPrice(price);
				bean.setPct(price- prePrice);
				bean.setPctStr(UtilTool.getPCTStr(price, prePrice));
				topQuotes.add(bean);
			}
		}
	}
	
	/**
	 * 解析基金行情（上涨or下跌）
	 * @param array
	 * @throws Exception
	 */
	private void parseStockQuotesByTrade(JSONArray array)throws Exception{
		JSONArray infos;
		quotes=new ArrayList<OptionalBean>();
		if(!UtilTool.JsonArrayIsNull(array)){
			// Index 0 is skipped, as in parseStockQuotes.
			for(int i=1;i<array.length();i++){
				infos=array.getJSONArray(i);
				OptionalBean bean=new OptionalBean();
				bean.setStockCode(infos.getString(0));
				bean.setStockName(infos.getString(1));
				double price=infos.getDouble(2);
				// The fourth column is scaled by 100, so 0.0123 becomes 1.23 before formatNumber
				// builds pctStr.
				double pct=infos.getDouble(3) * 100;
				bean.setPrice(price);
				bean.setPct(pct);
				bean.setPctStr(UtilTool.formatNumber(pct));
				//分析是否是自选股
				bean.setOptional(OpeStock.isOptional(bean.getStockCode()));
				quotes.add(bean);
			}
		}
	}
	
	/**
	 * 解析列表行情
	 * @param array
	 * @throws Exception
	 */
	private void parseStockQuotes(JSONArray array)throws Exception{
		JSONArray infos;
		quotes=new ArrayList<OptionalBean>();
		for(int i=1;i<array.length();i++){
			infos=array.getJSONArray(i);
			//判断是否有值
			if(!UtilTool.JsonArrayIsNull(infos)){
				OptionalBean bean=new OptionalBean();
				bean.setStockCode(infos.getString(0));
				bean.setStockName(infos.getString(1));
				double price=infos.getDouble(2);
				double pct=infos.getDouble(3) * 100;
				bean.setPrice(price);
				bean.setPct(pct);
				bean.setPctStr(UtilTool.formatNumber(pct));
				//分析是否是自选股
				bean.setOptional(OpeStock.isOptional(bean.getStockCode()));
				quotes.add(bean);
			}
		}
	}
	
	
	/**
	 * 解析代码行情
	 * @param array
	 * @throws Exception
	 */
	private void parseQuotesByCodes(JSONArray array)throws Exception{
		JSONArray infos;
		quotes=new ArrayList<OptionalBean>();
		//判断是否有值
		if(!UtilTool.JsonArrayIsNull(array)){
			// This uses the same single-or-many test as parseIndexQuotes. With length 0 or 1,
			// array is the one row [code, price, yearly].
			int length=0;
			if(!UtilTool.isNull(codes)){
				length=codes.split(",").length;
			}
			//判别是查询单个还是多个
			if(length > 1){
				for(int i=0;i<array.length();i++){
					infos=array.getJSONArray(i);
					OptionalBean bean=new OptionalBean();
					bean.setStockCode(infos.getString(0));
					bean.setPrice(infos.getDouble(1));
					// The yearly value is scaled by 100, so 0.05 becomes 5.0.
					bean.setYearPct(infos.getDouble(2)*100);
					quotes.add(bean);
				}
			}else{
				OptionalBean bean=new OptionalBean();
				bean.setStockCode(array.getString(0));
				bean.setPrice(array.getDouble(1));
				bean.setYearPct(array.getDouble(2)*100);
				quotes.add(bean);
			}
		}
	}
	
	
	/**
	 * 解析涨跌数据
	 * @param array
	 * @throws Exception
	 */
	private void parseScaleByCodes(JSONArray array)throws Exception{
		JSONArray infos;
		int up = 0;
		int flat = 0;
		int down = 0;
		// This replaces the shared quotes list as well. Only the single-code path adds a bean to
		// it, and the returned map does not use it.
		quotes=new ArrayList<OptionalBean>();
		//判断是否有值
		if(!UtilTool.JsonArrayIsNull(array)){
			int length=0;
			if(!UtilTool.isNull(codes)){
				length=codes.split(",").length;
			}
			//判别是查询单个还是多个
			if(length > 1){
				for(int i=0;i<array.length();i++){
					infos=array.getJSONArray(i);
					OptionalBean bean=new OptionalBean();
					bean.setStockCode(infos.getString(0));
					bean.setPct(infos.getDouble(1));
					// Only the sign of the raw column is counted. For example, values 0.5, -0.2
					// and 0 give Up 1, Down 1 and Flat 1.
					if(bean.getPct() > 0){
						up++;
					}else if(bean.getPct() < 0){
						down++;
					}else {
						flat++;
					}
				}
				// All three keys are always written, even when a count is 0.
				map.put("Up", up);
				map.put("Flat", flat);
				map.put("Down", down);
			}else{
				OptionalBean bean=new OptionalBean();
				bean.setStockCode(array.getString(0));
				bean.setPct(array.getDouble(1));
				if(bean.getPct() > 0){
					up++;
				}else if(bean.getPct() < 0){
					down++;
				}else {
					flat++;
				}
				// With a single code, exactly one of the three counts is 1.
				map.put("Up", up);
				map.put("Flat", flat);
				map.put("Down", down);
				quotes.add(bean);
			}
		}
	}
	
	/**
	 * Every request adds this value as "tn", after all other parameters.
	 */
	private Object getToken(){
		return UtilTool.getToken();
	}
}
