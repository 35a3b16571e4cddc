/*
 * Fetches a user id from a web endpoint: getWebUserId issues a request with no parameters, and
 * parseProperty stores the raw response body as the id.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.daldafen.stock.bean.info.Parameter;

import java.util.ArrayList;
import java.util.List;

public class WebHttp extends HttpService{

	public WebHttp(Context context){
		super(context);
	}
	
	private String userId="";
	
	public String getWebUserId(){
		// Cleared first so an empty string, not a stale id, comes back when nothing is parsed.
		userId="";
		List<Parameter> parameter=new ArrayList<Parameter>();
		request("getWebUserId", parameter);
		return userId;
	}
	
	@Override
	protected String getServiceUrl(String methodName) {
		String url="";
		if("getWebUserId".equals(methodName))
			url="http://wap.stockapp.example/NowUserId";
		return url;
	}

	@Override
	protected void parseProperty(String property, String methodName)
			throws Exception {
		if("getWebUserId".equals(methodName))
			userId=property;
	}
	
	

}
