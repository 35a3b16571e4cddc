/*
 * Fetches news tabs and tab contents and reports article views, each through the inherited doGet
 * with a ResponseListener that parses the reply. The constructor opens a private SharedPreferences
 * file. getNewsTab uses it to cache the raw tab JSON whenever the server returns a non-empty
 * array. Every request sends User.getvUserId as guid. A nonzero Code gives an empty list in place
 * of null.
 */
package com.daldafen.stock.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.DataSaveListener;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.news.NewsBean;
import com.daldafen.stock.bean.news.NewsExpBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsHttp extends MRequstClient {

	/**
	 * This is opened once in the constructor, and getNewsTab is the only method that writes to it.
	 */
	private SharedPreferences share;

	public NewsHttp(Context context) {
		super(context);
		share = context.getSharedPreferences(Preference.Pref_News_Info,
				Context.MODE_PRIVATE);
	}

	public void getNewsTab(ResultListener<List<NewsBean>> listener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("guid", User.getvUserId()));
		String url = "http://m.api.stock.example:6080/api/community/explore/getsclass/";
		super.doGet(url, parameter, new ResponseListener<List<NewsBean>>(
				listener) {
			@Override
			public List<NewsBean> onResponse(JSONObject jsonObj)
					throws Exception {
				List<NewsBean> tabList = null;
				// Unlike the money client, a failure returns an empty list instead of null, so
				// callers can iterate over the result without a null check.
				if (jsonObj.getInt("Code") != 0) {
					tabList = new ArrayList<NewsBean>();
				} else {
					String educateTabListValue = jsonObj.getString("Value");
					// 缓存非空的栏目列表
					if (share != null && (!UtilTool.isNull(educateTabListValue))
							&& !("[]".equals(educateTabListValue))
							&& !("[ ]".equals(educateTabListValue))) {
						// Both "[]" and "[ ]" are skipped, but other blank forms such as "[  ]"
						// with two spaces would still be stored. commit writes the value
						// synchronously before parsing continues.
						share.edit()
								.putString(Preference.News_Info_Tab,
										educateTabListValue).commit();
					}
					// Parsing happens whether or not the value was cached, so a reply of "[]"
					// still yields an empty list.
					Gson gson = new Gson();
					tabList = gson.fromJson(educateTabListValue,
							new TypeToken<List<NewsBean>>() {
							}.getType());
				}
				return tabList;
			}
		});
	}

	/**
	 * start is an item offset and pageSize is sent as count, so page n of 20 items starts at n*20.
	 */
	public void getNewsListById(int id, int start, int pageSize,
			ResultListener<List<NewsExpBean>> listener,
			DataSaveListener<List<NewsExpBean>> saveListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("ecId", id));
		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", pageSize));
		parameter.add(new MParameter("guid", User.getvUserId()));
		String url = "http://m.api.stock.example:6080/api/community/explore/getsdetails/";
		// saveListener is handed to the ResponseListener alongside the result listener, which is
		// unlike the other methods in this class.
		super.doGet(url, parameter,
				new ResponseListener<List<NewsExpBean>>(listener,
						saveListener) {
					@Override
					public List<NewsExpBean> onResponse(JSONObject jsonObj)
							throws Exception {
						List<NewsExpBean> dataList = null;
						// A failure gives an empty list. On success, the Value array text is
						// parsed by Gson into NewsExpBean items.
						if (jsonObj.getInt("Code") != 0) {
							dataList = new ArrayList<NewsExpBean>();
						} else {
							String value = jsonObj.getString("Value");
							Gson gson = new Gson();
							dataList = gson.fromJson(value,
									new TypeToken<List<NewsExpBean>>() {
									}.getType());
						}
						return dataList;
					}
				});
	}

	public void newsClick(int ecDetailsId, ResultListener<MsgInfo> listener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("ecdetailsId", ecDetailsId));
		parameter.add(new MParameter("guid", User.getvUserId()));
		String url = "http://m.api.stock.example:6080/api/community/explore/view/";
		super.doGet(url, parameter, new ResponseListener<MsgInfo>(listener) {

			@Override
			public MsgInfo onResponse(JSONObject jsonObj) throws Exception {
				// The reply body is not read, so the result passed toward the listener is null
				// whatever the server returns.
				return null;
			}
		});
	}

	/**
	 * The token is encoded the same way as in the money client, through UtilTool.encode.
	 */
	@Override
	protected String getToken() {
		return UtilTool.encode(User.getToken());
	}
}
