/*
 * Sends a user's report about an object, given by its id and type, through the MRequstClient GET
 * helper and hands the reply to the caller as a MsgInfo.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.tool.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportHttp extends MRequstClient{

	public ReportHttp(Context context) {
		super(context);
	}
	public void setReport(String reportreason,long objectid,int objecttype,ResultListener<MsgInfo> rListener){
		List<MParameter> parameter = new ArrayList<MParameter>();
		// Both user identifiers come from the static User accessors, not from the caller.
		parameter.add(new MParameter("userid", User.getUserId()));
		parameter.add(new MParameter("guid", User.getvUserId()));
		Logs.w("guid", "guid"+User.getvUserId());
		parameter.add(new MParameter("reportreason", reportreason));
		parameter.add(new MParameter("objectid",objectid));
		parameter.add(new MParameter("objecttype", objecttype));
		
		String url = "http://m.api.stockapp.example:6080/api/report/reportinsert/";
		// setReport returns nothing; the parsed MsgInfo reaches rListener through the
		// ResponseListener wrapper.
		super.doGet(url, parameter, new ResponseListener<MsgInfo>(
				rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msg=new MsgInfo();
				// Code is copied in both cases; on failure the message is Msg, and on success it
				// is the Value text.
				if (json.getInt("Code") != 0) {
					msg.setCode(json.getInt("Code"));
					msg.setMsg(json.getString("Msg"));
				}else{
					msg.setCode(json.getInt("Code"));
					msg.setMsg(json.getString("Value"));
				}
				return msg;
			}
		});
		
	}
	
	@Override
	protected String getToken() {
		return "";
	}


}
