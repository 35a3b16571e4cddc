/*
 * Wraps the favourites and price-alert calls of a remote stock service. Each public method resets
 * its result field, builds a list of named parameters and hands a method name to the inherited
 * request. getServiceUrl maps that same name to an endpoint. parseProperty, keyed by the name
 * again, turns the response text into the field the caller gets back. The result fields are
 * instance state shared by every call, so one instance should run one call at a time.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.info.SynUserWarn;
import com.daldafen.stock.bean.stock.UserStock;
import com.daldafen.stock.bean.stock.UserStockSyn;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserStockHttp extends HttpService{

	/**
	 * Outcome of the last write call; only parseProperty sets it true, and only when the response
	 * Code is 0.
	 */
	private boolean isSucc;
	/**
	 * List from the last getUserStock; it is null until parsed and empty when the response Code is
	 * nonzero.
	 */
	private List<UserStockSyn> codeList;
	private List<UserStock> warnList;

	
	public UserStockHttp(Context context){
		super(context);
	}
	
	public List<UserStockSyn> getUserStock(long userId)
	{
		// Cleared first so a list left by an earlier call is never returned; the caller sees null
		// when nothing was parsed for this request.
		codeList=null;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("userid",userId));
		request("getUserStock", parameter);
		return codeList;
	}
	
	public List<UserStock> getUserkWarnById(long userId)
	{
		warnList=null;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("userid",userId));
		request("getUserkWarnById", parameter);
		return warnList;
	}
	
	public boolean sortUserStock(long userId,String codes){
		// Each write method starts from false, so any path that skips parseProperty reports
		// failure.
		isSucc=false;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("userId",userId));
		parameter.add(new Parameter("sl",codes));
		request("sortUserStock", parameter);
		return isSucc;
	}
	
	public boolean addUserStock(long userId,String codes){
		isSucc=false;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("userid",userId));
		parameter.add(new Parameter("sl",codes));
		request("addUserStock", parameter);
		return isSucc;
	}
	
	public boolean delUserStock(long userId,String codes){
		isSucc=false;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("userid",userId));
		parameter.add(new Parameter("sl",codes));
		request("delUserStock", parameter);
		return isSucc;
	}
	
	public boolean favorSync(long userId,String addsl,String delsl){
		isSucc=false;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("userid",userId));
		parameter.add(new Parameter("addsl",addsl));
		parameter.add(new Parameter("delsl",delsl));
		request("favorSync", parameter);
		return isSucc;
	}
	
	/**
	 * Same endpoint as the three-argument form, with an addtime parameter added alongside the add
	 * and delete lists.
	 */
	public boolean favorSync(long userId,String addSl,String delSl,String addtime){
		isSucc=false;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("userid",userId));
		parameter.add(new Parameter("addsl",addSl));
		parameter.add(new Parameter("delsl",delSl));
		parameter.add(new Parameter("addtime",addtime));
		request("favorSync", parameter);
		return isSucc;
	}
	
	public boolean delUserWarn(long userId,String stockCode){
		isSucc=false;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("userid",userId));
		parameter.add(new Parameter("sc",stockCode));
		request("delUserWarn", parameter);
		return isSucc;
	}
	
	public boolean setUserWarn(long userId,SynUserWarn warn)
	{
		isSucc=false;
		List<Parameter> parameter=new ArrayList<Parameter>();
		parameter.add(new Parameter("userid",userId));
		parameter.add(new Parameter("sc",warn.getCode()));
		// The prices go out as cost, hp and lp; getUserkWarnById reads them back from Cost,
		// HighPrice and LowPrice into the same setters.
		parameter.add(new Parameter("cost",warn.getBasePrice()));
		parameter.add(new Parameter("hp",warn.getFullPrice()));
		parameter.add(new Parameter("lp",warn.getStopPrice()));
		
		request("setUserWarn", parameter);
		return isSucc;
	}

	@Override
	protected String getServiceUrl(String methodName) {
		// Names not matched below yield an empty string; both favorSync overloads share one
		// endpoint.
		String url="";
		if("getUserStock".equals(methodName))
			url="http://m.api.stockapp.example:6080/api/favor/getfavorInfo";
		else if("sortUserStock".equals(methodName))
			url="http://m.api.stockapp.example:6080/api/favor/changeorderfavor";
		else if("getUserkWarnById".equals(methodName))
			url="http://m.api.stockapp.example:6080/api/favor/getwarnbyuser";
		else if("addUserStock".equals(methodName))
			url="http://m.api.stockapp.example:6080/api/favor/addfavor";
		else if("delUserStock".equals(methodName))
			url="http://m.api.stockapp.example:6080/api/favor/delfavor";
		else if("favorSync".equals(methodName))
			url="http://m.api.stockapp.example:6080/api/favor/favorsync";
		else if("setUserWarn".equals(methodName))
			url="http://m.api.stockapp.example:6080/api/favor/setwarn";
		else if("delUserWarn".equals(methodName))
			url="http://m.api.stockapp.example:6080/api/favor/delwarn";
		
		return url;
	}

	@Override
	protected void parseProperty(String property,String methodName) throws Exception {
		
		if("getUserStock".equals(methodName)){
			// Starts as an empty list, so a nonzero Code leaves an empty result rather than null.
			codeList=new ArrayList<UserStockSyn>();
			JSONObject repObj=new JSONObject(property);
			if(repObj.getInt("Code")==0){
				// Value is read as a string and handed to Gson with a TypeToken, which keeps the
				// List<UserStockSyn> element type that erasure would otherwise lose.
				String codeStr=repObj.getString("Value");
				Gson gson=new Gson();
				codeList=gson.fromJson(codeStr, new  TypeToken<List<UserStockSyn>>(){}.getType());
			}
		}else if("getUserkWarnById".equals(methodName)){
			warnList=new ArrayList<UserStock>();
			JSONObject repObj=new JSONObject(property);
			if(repObj.getInt("Code")==0){
				JSONArray array=repObj.getJSONArray("Value");
				// When UtilTool flags the array, the method returns with warnList still empty.
				if (UtilTool.JsonArrayIsNull(array)) {
					return;
				}
				for(int i=0;i<array.length();i++){
					JSONObject jsonO=array.getJSONObject(i);
					UserStock warn=new UserStock();
					// StockCode is optional. Cost, HighPrice, LowPrice and both status fields are
					// read with getDouble, which throws when a key is missing and so aborts the
					// whole parse.
					if(jsonO.has("StockCode"))
						warn.setStockCode(jsonO.getString("StockCode"));
					warn.setBasePrice(jsonO.getDouble("Cost"));
					warn.setFullPrice(jsonO.getDouble("HighPrice"));
					warn.setStopPrice(jsonO.getDouble("LowPrice"));
					// Warn becomes -1 only when both statuses equal 1; for example, HighStatus 1
					// with LowStatus 0 gives 1. The item is added in either case.
					if(jsonO.getDouble("HighStatus")==1&&jsonO.getDouble("LowStatus")==1){
						warnList.add(warn);
						warn.setWarn(-1);
					}else{
						warn.setWarn(1);
						warnList.add(warn);
					}
				}
			}
		}else if("sortUserStock".equals(methodName)||"addUserStock".equals(methodName)||"delUserStock".equals(methodName)
				||"favorSync".equals(methodName)||"setUserWarn".equals(methodName)||"delUserWarn".equals(methodName)){
			// One branch serves every write call; a missing Code key throws instead of leaving
			// false.
			isSucc=false;
			JSONObject obj = new JSONObject(property);
			if (obj.getInt("Code") == 0) { 
				isSucc=true;
			}
			
		}
		
	}

}
