/*
 * Asks the server for its current time and hands back the raw "Value" string, or an empty string
 * when "Code" is non-zero. It extends MVolleyRequest rather than MRequstClient, and its getToken
 * returns an empty string, so no user token is supplied.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MVolleyRequest;

import org.json.JSONObject;

/**
 * 获取服务器时间
 */
public class TimeHttp extends MVolleyRequest{
	
	/**
	 * 构造函数
	 * @param mContext	上下文
	 */
	public TimeHttp(Context mContext) {
		super(mContext);
	}
	
	/**
	 * 获取服务器时间
	 * 
	 */
	public void getServiceTime(ResultListener<String> rListener){
		String url = "http://api.stockapp.example:6080/api/mobile/common/servertime";
		// Passes null as the parameter list, unlike the calls in TalkStockHttp that pass a list.
		super.doGet(url, null, new ResponseListener<String>(rListener) {
			@Override
			public String onResponse(JSONObject result) throws Exception {
				String time;
				if (result.getInt("Code") != 0) {
					time = "";
				} else {
					// The value is returned as text with no parsing, so callers must handle the
					// server's time format.
					time = result.getString("Value");
				}
				return time;
			}
		});
	}
	
	@Override
	protected String getToken() {
		return "";
	}
}
