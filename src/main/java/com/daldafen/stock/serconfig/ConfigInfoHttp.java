/*
 * Requests configuration versions through the inherited doGet. Each request passes a
 * ResponseListener that turns the JSON reply into a ConfigInfoBean for the caller's
 * ResultListener. All three requests parse the same way: Code 0 decodes the Value string with
 * Gson. Any other code yields an empty bean with a version id of 0 and a null entry list. The
 * token comes from the current user through getToken.
 */
package com.daldafen.stock.serconfig;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConfigInfoHttp extends MRequstClient {

	public ConfigInfoHttp(Context context) {
		super(context);
	}

	/**
	 * 获取配置信息 根据ID
	 * 
	 * @param vId
	 */
	public void getVersionById(final int vId,
			ResultListener<ConfigInfoBean> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		// ConfigManager calls this with 0.
		parameter.add(new MParameter("versionId", vId));
		String url = "http://m.api.example:6080/api/mobileconfig/getversionbyid/";
		super.doGet(url, parameter,
				new ResponseListener<ConfigInfoBean>(rListener) {

					@Override
					public ConfigInfoBean onResponse(JSONObject json)
							throws Exception {
						ConfigInfoBean bean = null;
						// This returns an empty bean, not null, so ConfigManager still saves it
						// and writes version 0 while skipping the entries.
						if (json.getInt("Code") != 0) {
							bean = new ConfigInfoBean();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							bean = gson.fromJson(value, ConfigInfoBean.class);
						}
						return bean;
					}
				});
	}

	/**
	 * 获取配置信息 最新
	 */
	public void getVersion(ResultListener<ConfigInfoBean> rListener) {
		String url = "http://m.api.example:6080/api/mobileconfig/getversion/";
		// Sends no parameters.
		super.doGet(url, null, new ResponseListener<ConfigInfoBean>(rListener) {

			@Override
			public ConfigInfoBean onResponse(JSONObject json) throws Exception {
				ConfigInfoBean bean = null;
				if (json.getInt("Code") != 0) {
					bean = new ConfigInfoBean();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					bean = gson.fromJson(value, ConfigInfoBean.class);
				}
				return bean;
			}
		});
	}

	/**
	 * 获取差异化配置 根据本地的key
	 * 
	 * @param keyList
	 */
	public void getByNotInKey(List<String> keyList,
			ResultListener<ConfigInfoBean> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		// The local keys go as one encoded JSON array under versionCode.
		parameter.add(new MParameter("versionCode", encodeKeyList(keyList)));
		String url = "http://m.api.example:6080/api/mobileconfig/getbynotinkey/";
		super.doGet(url, parameter,
				new ResponseListener<ConfigInfoBean>(rListener) {

					@Override
					public ConfigInfoBean onResponse(JSONObject json)
							throws Exception {
						ConfigInfoBean bean = null;
						if (json.getInt("Code") != 0) {
							bean = new ConfigInfoBean();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							bean = gson.fromJson(value, ConfigInfoBean.class);
						}
						return bean;
					}
				});
	}

	/**
	 * 将本地已存在的key集合 进行转化
	 * 
	 * @param versionKeyList
	 */
	private static String encodeKeyList(List<String> versionKeyList) {
		// A null or empty list sends an empty string; keys A and B become the JSON text ["A","B"]
		// before UtilTool.encode.
		String encodeStr = "";
		if (!UtilTool.isExtNull(versionKeyList)) {
			Gson gson = new Gson();
			encodeStr = UtilTool.encode(gson.toJson(versionKeyList));
		}
		return encodeStr;
	}

	@Override
	protected String getToken() {
		// The user token also passes through UtilTool.encode.
		return UtilTool.encode(User.getToken());
	}

}
