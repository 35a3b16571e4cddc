/*
 * Exchanges a WeChat authorization code for an access token and openid, then fetches the user
 * profile with them, both as GET requests sent through the inherited doGet. Each call builds its
 * query parameters, wraps the caller's ResultListener in a ResponseListener, and turns the parsed
 * JSON answer into a string map through toMap. The user-info call needs the openid and access
 * token that the first call's answer supplies.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.third.ThirdByWeiXin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信登录（网页授权接口）
 * Both calls answer a flat JSON object, handed on as a map of its keys; an answer carrying
 * errcode gives null.
 */
public class WeiXinHttp extends MRequstClient {
	private static final String URL_WX = "http://api.weixin.qq.com/sns/";
	private static final String AccessTokenUrl = URL_WX + "oauth2/access_token";
	private static final String UserInfoUrl = URL_WX + "userinfo";

	public WeiXinHttp(Context context) {
		super(context);
	}

	/**
	 * 用授权码换取 access_token（含 openid）
	 */
	public void getWxAccessToken(String code, final ResultListener<Map<String, String>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		// The app id and secret come from ThirdByWeiXin, and grant_type is fixed to
		// authorization_code for the code exchange.
		parameter.add(new MParameter("appid", ThirdByWeiXin.APP_KEY_WEIXIN));
		parameter.add(new MParameter("secret", ThirdByWeiXin.appSecret));
		parameter.add(new MParameter("code", code));
		parameter.add(new MParameter("grant_type", "authorization_code"));
		// The caller's listener goes to the ResponseListener constructor; this subclass only
		// supplies the JSON-to-map conversion.
		super.doGet(AccessTokenUrl, parameter, new ResponseListener<Map<String, String>>(rListener) {
			@Override
			public Map<String, String> onResponse(JSONObject json) throws Exception {
				return toMap(json);
			}
		});
	}

	/**
	 * 获取微信用户信息（含 unionid、nickname）
	 */
	public void getWxUserInfo(String openId, String token, final ResultListener<Map<String, String>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("access_token", token));
		parameter.add(new MParameter("openid", openId));
		super.doGet(UserInfoUrl, parameter, new ResponseListener<Map<String, String>>(rListener) {
			@Override
			public Map<String, String> onResponse(JSONObject json) throws Exception {
				return toMap(json);
			}
		});
	}

	/**
	 * Each top-level key becomes an entry through optString, so numbers arrive as their decimal
	 * text and nested objects or arrays as their JSON text. For example,
	 * {"openid":"o1","expires_in":7200} gives {openid=o1, expires_in=7200}.
	 */
	private Map<String, String> toMap(JSONObject json) {
		if (json.has("errcode")) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			// The cast holds because JSONObject keys are strings.
			String key = (String) keys.next();
			map.put(key, json.optString(key));
		}
		return map;
	}

	/**
	 * Supplies an empty token to the base client; the user-info call carries its own access_token
	 * parameter instead.
	 */
	@Override
	protected String getToken() {
		return "";
	}
}
