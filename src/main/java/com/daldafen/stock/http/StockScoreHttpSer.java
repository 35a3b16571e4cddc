/*
 * Fetches score and yield figures for a given list of stocks through a request cycle keyed by
 * method name. A public method clears its result field, serializes the stocks into a jsonStr
 * parameter and calls requestSimp with its own name. getServiceUrl maps that name to an endpoint,
 * and parseProperty stores the parsed reply in the matching field, which the public method then
 * returns. Because results pass through fields, each name string must match in all three places.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.score.StockBean;
import com.daldafen.stock.bean.score.StockScoreBean;
import com.daldafen.stock.bean.score.StockScoreInfo;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 股票分数
 */
public class StockScoreHttpSer extends HttpService {

	/**更新指数分数*/
	private StockScoreInfo scoreInfo;
	/**更新指数分数*/
	private StockScoreBean scoreBean;
	
	public StockScoreHttpSer(Context context) {
		super(context);
	}
	
	/**
	 * 根据股票代码获取分数，收益情况
	 * @param stockList
	 */
	public StockScoreInfo getIndexInfoByCodes(List<StockBean> stockList) {
		// Cleared first so that if no parse happens the caller gets null rather than the previous
		// call's result.
		scoreInfo=null;
		List<Parameter> parameter=new ArrayList<Parameter>();
		// An empty JSON array is sent unless isExtNull returns false for the list, in which case
		// the stocks' Gson JSON is encoded and sent.
		String jsonStr="[]";
		if(!UtilTool.isExtNull(stockList)){
			Gson gson=new Gson();
			jsonStr=UtilTool.encode(gson.toJson(stockList));
		}
		parameter.add(new Parameter("jsonStr", jsonStr));
		requestSimp("getIndexInfoByCodes",parameter);		
		return scoreInfo;
	}	
	
	/**
	 * 根据股票代码计算收益情况(过去30天分数、top100、sz300)
	 * @param stockList
	 */
	public StockScoreBean getIndexInfosByCodes(List<StockBean> stockList) {
		scoreBean=null;
		String jsonStr="[]";
		if(!UtilTool.isExtNull(stockList)){
			Gson gson=new Gson();
			jsonStr=UtilTool.encode(gson.toJson(stockList));
		}
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("jsonStr", jsonStr));
		requestSimp("getIndexInfosByCodes",parameter);		
		return scoreBean;
	}	

	@Override
	protected String getServiceUrl(String methodName) {
		// Any other method name yields an empty URL.
		String url="";
		if("getIndexInfoByCodes".equals(methodName)){
			url="http://m.api.stockapp.example:6080/api/favorindex/favoruserdayindexnuminfobystockcodewithtop100avg30days/";
		}else if("getIndexInfosByCodes".equals(methodName)){
			url="http://m.api.stockapp.example:6080/api/favorindex/favoruserdayindexnuminfosbystockcodewithtop100avgandsz30days/";
		}
		return url;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void parseProperty(String object, String methodName) throws Exception {
		if("getIndexInfoByCodes".equals(methodName)){
			JSONObject json=new JSONObject(object);
			// Unlike StockScoreHttp, a nonzero Code stores an empty StockScoreInfo instead of
			// null, so callers get an object with no parsed data.
			if(json.getInt("Code") != 0){
				scoreInfo=new StockScoreInfo();
				return;
			}
			String value = json.getString("Value");
			Gson gson = new Gson();
			scoreInfo = gson.fromJson(value, StockScoreInfo.class);
			
		}else if("getIndexInfosByCodes".equals(methodName)){
			JSONObject json=new JSONObject(object);
			if(json.getInt("Code") != 0){
				scoreBean=new StockScoreBean();
				return;
			}
			String value = json.getString("Value");
			Gson gson = new Gson();
			scoreBean = gson.fromJson(value, StockScoreBean.class);
		}
	}
	
}
