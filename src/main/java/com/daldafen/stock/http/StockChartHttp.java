/*
 * Requests stock chart data from a quote server and turns the JSON replies into bean lists:
 * intraday timing points, candlestick rows with indicator values, ex-rights records and part
 * prices. Each public getter clears its result field, stores the code, builds a parameter list
 * ending with a token, and calls request with a method name. For klines it also stores the type
 * and pre-right flag. getServiceUrl picks the address for that name, and parseProperty, keyed by
 * the same name, checks the reply header and fills the matching field, which the getter then
 * returns. The stored code, type and isPreRight are copied onto every parsed bean, so they must be
 * set before request runs.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.QuotePartPriceBean;
import com.daldafen.stock.bean.TimingBean;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.dao.impl.StockChartImpl;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockChartHttp extends HttpService{
	/**
	 * Milliseconds in one day, 86,400,000; getDate multiplies it by a long day count, so the
	 * product is computed in long arithmetic.
	 */
	private static long MSEC_EVERYDAY=24*60*60*1000;
	/**
	 * The timing parser also uses it to choose the Hong Kong point mapping.
	 */
	private String code;
	private String type;
	private int isPreRight;
	private List<TimingBean> timingList;
	private List<KlineBean> klines;
	private List<StockRightBean> stockRightBeans;
	private List<QuotePartPriceBean> quotePartPriceBeans=null;
	/**
	 * Shared by getDate to format both kline trading days and ex-rights dates.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    public StockChartHttp(Context context) {
        super(context);
    }


    /**
     * Returns null when the server reports an error or sends no points; startPoint is passed
     * through as sx.
     */
    public List<TimingBean> getTiming(String code,String field,int startPoint){
    	timingList = null;
    	this.code=code;
    	List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 1));
		parameter.add(new Parameter("co", code));//股票代码
		parameter.add(new Parameter("fd", field));//字段名
		parameter.add(new Parameter("sx", startPoint));
		parameter.add(new Parameter("tn", getToken()));
		request("GetTiming",parameter);
    	return timingList;
    }
	private Object getToken() {
		return UtilTool.getToken();
	}
	/**
     * 获取K线数据
     */
	public List<KlineBean> getKline(String code, String type, long starttime,
			long endtime,int count,String field,String argument,int isPreRight) {
		// Cleared first so a failed or empty reply returns null rather than the previous call's
		// rows.
		klines = null;
    	this.code=code;
    	this.type=type;
    	this.isPreRight=isPreRight;
    	List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 4));
		parameter.add(new Parameter("co", code));//股票代码
		parameter.add(new Parameter("ty", type));
		// Start, end and count are sent only when positive, so passing 0 leaves each one out.
		if(starttime>0)
		parameter.add(new Parameter("st",starttime));
		if(endtime>0)
		parameter.add(new Parameter("et",endtime));
		if(count>0)
		parameter.add(new Parameter("no",count));
		parameter.add(new Parameter("fd",field));
		parameter.add(new Parameter("cs",argument));
		parameter.add(new Parameter("pr",isPreRight));
		parameter.add(new Parameter("noused","candlestickchart"));
		parameter.add(new Parameter("tn", getToken()));
		request("GetKline",parameter);
    	return klines;
    }
	
	/**
     * 获取历史K线数据
     */
	public List<KlineBean> getKlineHistory(String code, String type,
			long starttime,long endtime,int count,String field,String argument,int isPreRight) {
		// Unlike getKline, this always sends no (even 0) and omits noused, and its method name
		// routes to a separate host in getServiceUrl; parsing is shared with GetKline.
		klines = null;
    	this.code=code;
    	this.type=type;
    	this.isPreRight=isPreRight;
    	List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 4));
		parameter.add(new Parameter("co", code));//股票代码
		parameter.add(new Parameter("ty", type));
		if(starttime>0)
		parameter.add(new Parameter("st",starttime));
		if(endtime>0)
		parameter.add(new Parameter("et",endtime));
		parameter.add(new Parameter("no",count));
		parameter.add(new Parameter("fd",field));
		parameter.add(new Parameter("cs",argument));
		parameter.add(new Parameter("pr",isPreRight));
		parameter.add(new Parameter("tn", getToken()));
		request("GetKlineHistory",parameter);
    	return klines;
    }

	public List<StockRightBean> getStockRights(String code) {
		stockRightBeans = null;
    	this.code=code;
    	List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 9));
		parameter.add(new Parameter("co", code));//股票代码
		parameter.add(new Parameter("tn", getToken()));
		request("GetStockRights",parameter);
    	return stockRightBeans;
	}

	/**
	 * Sends the same GetStockRights request as getStockRights, so it yields the same list.
	 */
	public List<StockRightBean> getStockAfterRights(String code) {
		stockRightBeans = null;
    	this.code=code;
    	List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("tp", 1));
		parameter.add(new Parameter("op", 9));
		parameter.add(new Parameter("co", code));//股票代码
		parameter.add(new Parameter("tn", getToken()));
		request("GetStockRights",parameter);
    	return stockRightBeans;
	}

	/**
	 * Asks for the latest 12 MONTH bars with no start or end time, isPreRight 1 and the A0,K0,M0
	 * argument string.
	 */
	public List<KlineBean> get52WeeksKline(String stockCode) {
		return getKline(stockCode, "MONTH", 0, 0, 12, StockChartImpl.field_kline,
	                "A0,K0,M0",1);
	}

	public List<QuotePartPriceBean> getPartPrice(String code, String field, int st, int no, String type) {
		quotePartPriceBeans = null;
		this.code=code;
		List<Parameter> parameters=new ArrayList<Parameter>();
		parameters.add(new Parameter("tp","1"));
		parameters.add(new Parameter("op",4));
		parameters.add(new Parameter("co", code));
		parameters.add(new Parameter("fd", field));
		parameters.add(new Parameter("ty", type));
		if(st>0)
		parameters.add(new Parameter("st",st));
		if(no>0)
		parameters.add(new Parameter("no",no));
		parameters.add(new Parameter("cs", "A0"));
		parameters.add(new Parameter("tn", getToken()));
		
		// parseProperty does not null this field itself, so the reset at the top of this method is
		// what keeps an error reply from returning older data.
		request("GetPartPrice",parameters);
		return quotePartPriceBeans;
	}

	@Override
    protected String getServiceUrl(String methodName) {
    	// Every method name except GetKlineHistory resolves to this same address, and an unknown
    	// name falls back to it too.
    	String url = "http://hq.quotes.example:8080/cmd";
        if(methodName.equals("GetTiming")){
        	url = "http://hq.quotes.example:8080/cmd";
        }else if(methodName.equals("GetKline")||methodName.equals("GetPartPrice")){
        	url = "http://hq.quotes.example:8080/cmd";
        }else if(methodName.equals("GetKlineHistory")){
	      	url = "http://kline.quotes.example:8080/cmd";
	    }else if(methodName.equals("GetStockRights")){
        	url = "http://hq.quotes.example:8080/cmd";
        }
        return url;
    }

    @Override
    protected void parseProperty(String object, String method) throws Exception {
        JSONObject jo = new JSONObject(object);
        JSONObject hdObj = jo.getJSONObject("hd");
        if (method.equals("GetTiming")) {
        	timingList = null;
			// Only an er of "0" in the header means success; any other value leaves timingList
			// null.
			if ("0".equals(hdObj.getString("er"))) {
	            JSONArray jsonArray = jo.getJSONArray("bd");
	            parseTiming(jsonArray);
			}
		}else if (method.equals("GetKline")||method.equals("GetKlineHistory")) {
			klines = null;
			if ("0".equals(hdObj.getString("er"))) {
	            // The kline rows sit inside the first element of bd, not in bd itself.
	            JSONArray jsonArray = jo.getJSONArray("bd").getJSONArray(0);
	            parseKline(jsonArray);
			}
		}else if ("GetStockRights".equals(method)) {
			stockRightBeans = null;
			if ("0".equals(hdObj.getString("er"))) {
	            JSONArray jsonArray = jo.getJSONArray("bd");
	            parseStockRight(jsonArray);
			}
		}else if("GetPartPrice".equals(method)){
			if ("0".equals(hdObj.getString("er"))) {
	            JSONArray jsonArray = jo.getJSONArray("bd");
	            parsePartPrice(jsonArray);
			}
		}
    }

	private void parseTiming(JSONArray jsonArray) throws Exception {
		// Reads bd as previous close, trading day, then an array of point rows; each row holds a
		// minute index, price and average as offsets from the previous close, and cumulative
		// volume.
		if (jsonArray.length() < 2) 
			return;
		double prev = jsonArray.getDouble(0);
		String indexTime = jsonArray.getString(1);
		JSONArray subJsonArray = jsonArray.getJSONArray(2);
		int length = subJsonArray.length();
		
		if (length > 0) {
			timingList = new ArrayList<TimingBean>();
			boolean isHK = StockTool.isHKStock(code);
			// 把午间休市的时间点并到上午收盘点，使分时点连续
			for (int i=0;i<length;i++) {
				TimingBean timingBean = new TimingBean();
				JSONArray curJsonArray = subJsonArray.getJSONArray(i);
				timingBean.setCode(code);
				int point = curJsonArray.getInt(0);
				if(isHK){
					// For example, HK point 180 becomes 149 and point 250 becomes 190; anything
					// from 391 up is capped at 391 and then becomes 331.
					if (point>=150 && point <210) {
						point = 149;
					}
					if (point >= 391) {
						point = 391;
					}
					if(point>149){
						point = point - 60;
					}
				}else{
					// For example, point 150 becomes 119, point 250 becomes 160, and point 400 is
					// capped at 329 and becomes 239, so the points run on without a gap.
					if (point>=120 && point <210) {
						point = 119;
					}
					if (point >= 330) {
						point = 329;
					}
					if(point>119){
						point = point - 90;
					}
				}
				timingBean.setPoint(point );
				// With prev 10.00 and 0.25 in the row, the stored price is 10.25.
				timingBean.setPrice(curJsonArray.getDouble(1) + prev);
				timingBean.setAverage(curJsonArray.getDouble(2) + prev);
				timingBean.setTurnoverVolume(curJsonArray.getLong(3)/*使用累计量*/);
				timingBean.setPrevClosePrice(prev);
				timingBean.setTradingDay(indexTime);
				timingList.add(timingBean);
			}
		}
	}

	private void parsePartPrice(JSONArray jsonArray) throws Exception {
		int length = jsonArray.length();
		quotePartPriceBeans=new ArrayList<QuotePartPriceBean>(); 
		// Walks the array from the end, so the list is reversed from the server's order.
		for (int i=length-1;i>=0;i--) {
			QuotePartPriceBean bean=new QuotePartPriceBean();
			JSONArray curJsonArray = jsonArray.getJSONArray(i);
			bean.setCode(code);
			bean.setTo(curJsonArray.getInt(0));
			bean.setPrice(curJsonArray.getDouble(1));
			quotePartPriceBeans.add(bean);
		}
	}
	
	private void parseKline(JSONArray jsonArray) throws Exception {
		int length = jsonArray.length();
		klines = new ArrayList<KlineBean>();
		// Walks from the last row to the first, so klines holds the rows in reverse of the order
		// they were sent.
		for (int i=length-1;i>=0;i--) {
			KlineBean klineBean=new KlineBean();
			JSONArray curJsonArray = jsonArray.getJSONArray(i);
			klineBean.setCode(code);
			klineBean.setType(type);
			klineBean.setIsPreRight(isPreRight);
			klineBean.setPoint(curJsonArray.getInt(0));
			klineBean.setOpenPrice(curJsonArray.getDouble(1));
			klineBean.setClosePrice(curJsonArray.getDouble(2));
			klineBean.setHighPrice(curJsonArray.getDouble(3));
			klineBean.setLowPrice(curJsonArray.getDouble(4));
			// Integer division by 100 drops the remainder: a raw volume of 12,345 is stored as
			// 123.
			klineBean.setTurnoverVolume(curJsonArray.getLong(5)/100);//换算成手
			klineBean.setTurnoverValue(curJsonArray.getDouble(6));
			klineBean.setTurnoverRate(curJsonArray.getDouble(7));
			klineBean.setZde(curJsonArray.getDouble(8));
			klineBean.setCqcx(curJsonArray.getString(9));
			// The trading day is derived from the point, which getDate reads as a day count,
			// rather than taken from the row.
			klineBean.setTradingDay(getDate(klineBean.getPoint()));
			klineBean.setMa1(curJsonArray.getDouble(10));
			klineBean.setMa2(curJsonArray.getDouble(11));
			klineBean.setMa3(curJsonArray.getDouble(12));
			klineBean.setK(curJsonArray.getDouble(13));
			klineBean.setD(curJsonArray.getDouble(14));
			klineBean.setJ(curJsonArray.getDouble(15));
			klineBean.setDif(curJsonArray.getDouble(16));
			klineBean.setDea(curJsonArray.getDouble(17));
			klineBean.setMacd(curJsonArray.getDouble(18));
			klines.add(klineBean);
		}
	}

	private void parseStockRight(JSONArray jsonArray) throws Exception {
		int length = jsonArray.length();
		stockRightBeans = new ArrayList<StockRightBean>();
		// Rows are kept in the order received; each row holds a day count and three numeric
		// values.
		for (int i=0;i<length;i++) {
			StockRightBean stockRightBean=new StockRightBean();
			JSONArray curJsonArray = jsonArray.getJSONArray(i);
			stockRightBean.setCode(code);
			stockRightBean.setPoint(curJsonArray.getInt(0));
			stockRightBean.setCqr(getDate(stockRightBean.getPoint()));
			stockRightBean.setXjhl(curJsonArray.getDouble(1));
			stockRightBean.setPgjg(curJsonArray.getDouble(2));
			stockRightBean.setLtgfbdbl(curJsonArray.getDouble(3));
			stockRightBeans.add(stockRightBean);
		}
	}
	
	// point 为自 1970-01-01 起的天数
	private String getDate(long points){
		// For example, 10 days gives a Date 864,000,000 ms after the epoch, which sf formats as a
		// year-month-day string.
		Date date = new Date(MSEC_EVERYDAY*points);
		return sf.format(date);
	}


    @Override
    protected void clearProperty(String method) {
        // Resets only the field tied to the method name; GetPartPrice has no branch here, so its
        // field is reset only by getPartPrice.
        if (method.equals("GetTiming")) {
        	timingList = null;
        }else if (method.equals("GetKline")||method.equals("GetKlineHistory")) {
        	klines = null;
        }else if (method.equals("GetStockRights")) {
        	stockRightBeans = null;
        }
    }

}
