/*
 * Wraps five stock-score endpoints of one HTTP API, each as a method that builds a parameter list,
 * picks a fixed URL and passes both to the inherited doGet with a ResponseListener. That
 * listener's onResponse turns the JSON reply into the result type: a "Code" other than zero yields
 * a fallback (null, false or 0), otherwise the "Value" field is read directly or parsed with Gson.
 * Every method is void, so results reach callers only through the listeners they pass in.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.DataSaveListener;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.score.StockScoreBean;
import com.daldafen.stock.bean.score.StockScoreInfo;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 股票分数
 */
public class StockScoreHttp extends MRequstClient{

	public StockScoreHttp(Context context) {
		super(context);
	}
	
	/**
	 * 获取分数、收益情况
	 */
	public void getFavorIndexInfo(long userid,ResultListener<StockScoreInfo> rListener,DataSaveListener<StockScoreInfo> saveListener){
		List<MParameter> parameter=new ArrayList<MParameter>();
		parameter.add(new MParameter("userid", userid));
		// The day parameter is a constant rather than the current date, so every call sends the
		// same day.
		parameter.add(new MParameter("day", "2050-01-01"));
		String url="http://m.api.stockapp.example:6080/api/favorindex/favoruserdayindexnumlastinfowithtop100avg30days";
		super.doGet(url, parameter, new ResponseListener<StockScoreInfo>(rListener,saveListener) {
			
			@SuppressWarnings("deprecation")
			@Override
			public StockScoreInfo onResponse(JSONObject json) throws Exception {
				StockScoreInfo bean=null;
				// A nonzero Code returns null instead of throwing, so a failed reply produces no
				// bean and Value is never read.
				if(json.getInt("Code") != 0){
					return bean;
				}
				String value = json.getString("Value");
				Gson gson = new Gson();
				bean = gson.fromJson(value, StockScoreInfo.class);
				return bean;
			}
		});		
	}
	
	/**
	 * 获取分数、收益情况列表
	 */
	public void getFavorIndexInfos(long userid,ResultListener<StockScoreBean> rListener,DataSaveListener<StockScoreBean> saveListener){
		List<MParameter> parameter=new ArrayList<MParameter>();
		parameter.add(new MParameter("userid", userid));
		// Start and end are constants, so the requested range is the same on every call.
		parameter.add(new MParameter("startDate", "1990-01-01"));
		parameter.add(new MParameter("endDate", "2050-01-01"));
		String url="http://m.api.stockapp.example:6080/api/favorindex/favoruserdaydndexnuminfoswithtop100avgandsz30days";
		super.doGet(url, parameter, new ResponseListener<StockScoreBean>(rListener,saveListener) {
			
			@SuppressWarnings("deprecation")
			@Override
			public StockScoreBean onResponse(JSONObject json) throws Exception {
				StockScoreBean bean=null;
				if(json.getInt("Code") != 0){
					return bean;
				}
				String value = json.getString("Value");
				Gson gson = new Gson();
				bean = gson.fromJson(value, StockScoreBean.class);
				return bean;
			}
		});		
	}
	
	
	/**
	 * 第一次打开
	 */
	public void firstOpen(ResultListener<Boolean> rListener){
		List<MParameter> parameter=new ArrayList<MParameter>();
		// The user's token is encoded with UtilTool.encode before being sent; unlike the score
		// methods, no save listener is passed here.
		parameter.add(new MParameter("token", UtilTool.encode(User.getToken())));
		String url="http://m.api.stockapp.example:6080/api/favor/firstopen";
		super.doGet(url, parameter, new ResponseListener<Boolean>(rListener) {
			
			@Override
			public Boolean onResponse(JSONObject json) throws Exception {
				// Failure maps to false, so a failed request looks the same as a server Value of
				// false.
				if(json.getInt("Code") != 0){
					return false;
				}
				return json.getBoolean("Value");
			}
		});		
	}
	
	/**
	 * 获取Top100平均收益
	 */
	public void getTop100AvgYield(ResultListener<Double> rListener){
		String url="http://m.api.stockapp.example:6080/api/simstockrank/getmatchranklastmonthyieldtop100avgyield";
		super.doGet(url, null, new ResponseListener<Double>(rListener) {
			
			@Override
			public Double onResponse(JSONObject json) throws Exception {
				if(json.getInt("Code") != 0){
					return 0d;
				}
				// The raw Value is divided by 100, so a reply of 250 becomes 2.5.
				return json.getDouble("Value")/100;
			}
		});		
	}
	
	/**
	 * 获取股友分数排名
	 */
	public void getIndexRank(ResultListener<Integer> rListener){
		List<MParameter> parameter=new ArrayList<MParameter>();
		parameter.add(new MParameter("token", UtilTool.encode(User.getToken())));
		String url="http://m.api.stockapp.example:6080/api/favorindex/favoruserdayindexnumrankpercent/";
		super.doGet(url, parameter, new ResponseListener<Integer>(rListener) {
			
			@Override
			public Integer onResponse(JSONObject json) throws Exception {
				if(json.getInt("Code") != 0){
					// Failure returns 0, which cannot be told apart from a real Value of 0.
					return 0;
				}
				return json.getInt("Value");
			}
		});
	}
	
	

	/**
	 * Supplies an empty string for the base class's token hook; firstOpen and getIndexRank instead
	 * add their token explicitly as a parameter.
	 */
	@Override
	protected String getToken() {
		return "";
	}
	
}
