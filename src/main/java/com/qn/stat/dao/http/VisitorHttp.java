/*
 * Uploads one visitor statistics record: pushVisitorData turns the bean into JSON with Gson and
 * posts it as one unnamed parameter. parseProperty sets isSucc true only when the response Code is
 * 0. The result is read back from that shared field after request.
 */
package com.qn.stat.dao.http;

import android.content.Context;

import com.google.gson.Gson;
import com.qn.stat.bean.StatInfoBean;
import com.qn.stat.tool.StatLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 访客上传
 */
public class VisitorHttp extends StatHttpService {
	public VisitorHttp(Context context) {
		super(context);
	}

	private boolean isSucc = false;

	/**
	 * 推送访客数据（成功：true，失败：false）
	 */
	public boolean pushVisitorData(StatInfoBean info) {
		this.isSucc = false;

		List<Parameter> parameter = new ArrayList<Parameter>();
		String jsonStr = "";
		if(info!=null){
			Gson gson=new Gson();
			jsonStr=gson.toJson(info);
			StatLog.w("jsonStr", jsonStr);
		}
		// A null info still sends a request, with an empty string as its value.
		parameter.add(new Parameter("", jsonStr));
		this.request("pushVisitorData", parameter,this.type_post);

		return isSucc;
	}

	@Override
	protected String getServiceUrl(String methodName) {
		String serviceUrl = "";
		// Any other method name gets an empty URL.
		if ("pushVisitorData".equals(methodName)) {
			 serviceUrl = "http://m.api.stat-service.example:10080/api/Stat/";
		}

		return serviceUrl;
	}

	@Override
	protected void parseProperty(String object, String methodName)
			throws Exception {
		if ("pushVisitorData".equals(methodName)) {
			this.isSucc = false;

			JSONObject json = new JSONObject(object);
			int code = json.getInt("Code");

			if (code != 0) {
				this.isSucc = false;
			} else {
				this.isSucc = true;
			}
		}
	}
}
