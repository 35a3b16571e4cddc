/*
 * Loads comment notifications and @-mention notifications through the HttpService base, which is
 * driven by method-name strings. Each getter clears the shared commentList field, calls request
 * with a method name and its parameters, then returns whatever commentList holds. getServiceUrl
 * maps each name to an endpoint, and parseProperty fills commentList for those same names. A new
 * notification type therefore needs matching entries in both methods.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.notify.NotifyCommentBean;
import com.daldafen.stock.tool.UtilTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotifyHttp extends HttpService {

	/**
	 * Both getters share this field, so calls on one instance must not overlap or one would return
	 * the other's list.
	 */
	private List<NotifyCommentBean> commentList;

	public NotifyHttp(Context context) {
		super(context);
	}
	
	/**
	 * 获取@通知
	 * @param userId 登录用户id
	 * @param start 请求开始条数
	 * @param count 条数
	 * @return List<NotifyCommentBean>
	 */
	public List<NotifyCommentBean> getNotifyAtComment(long userId, int start,
			int count) {
		// Clearing the field first means a stale list from an earlier call is never returned if
		// this request stores nothing.
		commentList = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userId", userId));
		parameter.add(new Parameter("start", start));
		parameter.add(new Parameter("count", count));
		this.request("getNotifyAtComment", parameter);
		return commentList;
	}
	
	/**
	 * 获取评论通知
	 * @param userId 登录用户id
	 * @param start 请求开始条数
	 * @param count 条数
	 * @return List<NotifyCommentBean>
	 */
	public List<NotifyCommentBean> getNotifyComment(long userId, int start,
			int count) {
		commentList = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userId", userId));
		parameter.add(new Parameter("start", start));
		parameter.add(new Parameter("count", count));
		// The request name is getMessageComment, not the Java method's own name, and it must match
		// the strings in getServiceUrl and parseProperty.
		this.request("getMessageComment", parameter);
		return commentList;
	}

	@Override
	protected String getServiceUrl(String methodName) {
		// Any name not listed below leaves the URL as an empty string.
		String url = "";
		if ("getMessageComment".equals(methodName)) {
			// 获取评论通知
			url = "http://m.api.stock.example:6080/api/community/usercomment/getsofreceiveforweb";
		} else if ("getNotifyAtComment".equals(methodName)) {
			// 获取@通知
			url = "http://m.api.stock.example:6080/api/community/userat/getsofcommentforweb";
		}
		return url;
	}

	@Override
	protected void parseProperty(String result, String methodName)
			throws Exception {
		if ("getMessageComment".equals(methodName)
				|| "getNotifyAtComment".equals(methodName)) {
			JSONObject json = new JSONObject(result);

			// An empty list is set before the checks, so a nonzero Code or an empty Value gives an
			// empty list instead of null.
			commentList = new ArrayList<NotifyCommentBean>();
			// Code is compared as text, so this test reads both a numeric 0 and a string "0" the
			// same way.
			if ("0".equals(json.getString("Code"))) {
				// getJSONArray throws if Value is missing or is not an array. The array text is
				// read again with getString for Gson.
				if (!UtilTool.JsonArrayIsNull(json.getJSONArray("Value"))) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<NotifyCommentBean>>() {
					}.getType();
					commentList = gson.fromJson(json.getString("Value"), type);
				}
			}
		}
	}

}
