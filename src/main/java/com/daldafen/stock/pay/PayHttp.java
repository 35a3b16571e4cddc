/*
 * Wraps the two recharge endpoints on top of HttpService. Each public method clears its result
 * field, calls the base request with its method name and returns that field. parseProperty fills
 * the field during the request. A method therefore returns null unless parseProperty stored a
 * value for it.
 */
package com.daldafen.stock.pay;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.http.HttpService;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayHttp extends HttpService {

	private MsgInfo msg;
	private List<String> info;

	public PayHttp(Context context) {
		super(context);
	}

	public List<String> recharge(int balance) {
		// Reset so a failed request returns null instead of the previous list.
		info = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("balance", balance));
		super.request("recharge", parameter);
		return info;
	}

	public MsgInfo rechargeConfirm(String rawresult) {
		msg = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		// The raw payment SDK result goes through UtilTool.encode before sending.
		parameter.add(new Parameter("rawresult", UtilTool.encode(rawresult)));
		super.requestSimp("rechargeConfirm", parameter);
		return msg;
	}

	@Override
	protected String getServiceUrl(String methodName) {
		// An unknown method name maps to an empty URL.
		String serviceUrl = "";
		if ("recharge".equals(methodName)) {
			serviceUrl = "http://m.api.example:6080/api/bill/bbdeposit/";
		} else if ("rechargeConfirm".equals(methodName)) {
			serviceUrl = "http://m.api.example:6080/api/bill/bbdepositconfirm/";
		}
		return serviceUrl;
	}

	@Override
	protected void parseProperty(String object, String methodName)
			throws Exception {
		Log.w("object", "" + object);
		if ("recharge".equals(methodName)) {
			info = new ArrayList<String>();
			JSONObject json = new JSONObject(object);
			String value = json.getString("Value");

			Gson gson = new Gson();
			// Value holds a JSON array string, which Gson decodes; MoneyPay reads elements 0 and 1
			// as the order and signature.
			info = gson.fromJson(value, new TypeToken<List<String>>() {
			}.getType());
		} else if ("rechargeConfirm".equals(methodName)) {
			msg = new MsgInfo();
			JSONObject json = new JSONObject(object);

			// Both branches store Code, but getMsg holds Msg for a non-zero code and Value for
			// code 0.
			if (json.getInt("Code") != 0) {
				msg.setCode(json.getInt("Code"));
				msg.setMsg(json.getString("Msg"));
			} else {
				msg.setCode(json.getInt("Code"));
				msg.setMsg(json.getString("Value"));
			}
		}
	}

}
