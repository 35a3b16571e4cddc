/*
 * Fetches stock news, research reports and money-flow figures over HTTP GET through the inherited
 * doGet, and turns each JSON reply into beans with Gson. The two community calls send the same
 * paging and token parameters and differ only in endpoint. Their callbacks unwrap a Code/Value
 * envelope. The money-flow call puts the stock code in the URL path and reads a nested result.data
 * object.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockMoneyBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 数据获取http协议
 *
 */
public class StockDataHttp extends MRequstClient {

    public StockDataHttp(Context context) {
        super(context);
    }


	/**
	 * Requests a page of news posts for one stock, sending the caller's start, pageSize (as
	 * "count") and commentCount unchanged.
	 */
	public void getStockNewsByCode(String stockCode, int start, int pageSize,
                                   int commentCount, ResultListener<List<WeiboInfoBean>> listener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("stockCode", stockCode));

		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", pageSize));
		parameter.add(new MParameter("commentCount", commentCount));
		// The user's token goes through UtilTool.encode and is sent as an ordinary query parameter
		// on each community request.
		parameter.add(new MParameter("token", UtilTool.encode(User.getToken())));
		
		String url = "http://m.api.quotes.example:6080/api/mobile/community/twitternews/gets/";
		super.doGet(url, parameter, new ResponseListener<List<WeiboInfoBean>>(listener) {
			@Override
			public List<WeiboInfoBean> onResponse(JSONObject json) throws Exception {
				List<WeiboInfoBean> result;
				// A non-zero Code yields an empty list instead of an exception, so a service-side
				// error looks the same as a page with no posts.
				if(json.getInt("Code") != 0){
					result =new ArrayList<WeiboInfoBean>();
				}else{
					String value = json.getString("Value");
					Gson gson=new Gson();
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds WeiboInfoBean elements rather than untyped maps.
					result=gson.fromJson(value,new TypeToken<List<WeiboInfoBean>>(){}.getType());
				}
				return result;
			}
		});
	}


	/**
	 * Same request and Code/Value handling as getStockNewsByCode, but against the report endpoint.
	 */
	public void getStockReportByCode(String stockCode, int start, int pageSize,
                                     int commentCount, ResultListener<List<WeiboInfoBean>> listener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("stockCode", stockCode));

		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", pageSize));
		parameter.add(new MParameter("commentCount", commentCount));
		parameter.add(new MParameter("token", UtilTool.encode(User.getToken())));

		String url = "http://m.api.quotes.example:6080/api/mobile/community/twitterreport/gets/";
		super.doGet(url, parameter, new ResponseListener<List<WeiboInfoBean>>(listener) {
			@Override
			public List<WeiboInfoBean> onResponse(JSONObject json) throws Exception {
				List<WeiboInfoBean> result;
				if(json.getInt("Code") != 0){
					result =new ArrayList<WeiboInfoBean>();
				}else{
					String value = json.getString("Value");
					Gson gson=new Gson();
					result=gson.fromJson(value,new TypeToken<List<WeiboInfoBean>>(){}.getType());
				}
				return result;
			}
		});
	}


	public void getStockMoney(String stockCode, ResultListener<StockMoneyBean> listener) {
		// The stock code is concatenated into the path unescaped, and no query parameters are
		// sent.
		String url = "http://info.quotes.example:8008/finance_client/moneyFlow/" + stockCode;
		super.doGet(url, null, new ResponseListener<StockMoneyBean>(listener) {
			@Override
			public StockMoneyBean onResponse(JSONObject json) throws Exception {
				// Requires result.data to be an object. A missing key makes getJSONObject throw a
				// JSONException out of onResponse.
				String value = json.getJSONObject("result").getJSONObject("data").toString();
				Gson gson=new Gson();
				StockMoneyBean value2 = gson.fromJson(value, StockMoneyBean.class);
				return value2;
			}
		});
	}


	/**
	 * Supplies an empty string for the client's token hook. The community calls carry their token
	 * as a query parameter instead.
	 */
	@Override
	protected String getToken() {
		return "";
	}

}
