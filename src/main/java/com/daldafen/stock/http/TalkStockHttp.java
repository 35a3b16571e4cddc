/*
 * Wraps the community and chatroom endpoints of the stock server as typed GET calls. Each public
 * method builds an MParameter list, picks a fixed URL and hands both to the inherited doGet with a
 * ResponseListener built around the caller's ResultListener. Each onResponse checks the JSON
 * "Code" field: non-zero yields an empty bean or list, and zero makes Gson parse the "Value"
 * string. The getToken override supplies the user token the base client asks for.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.TalkStockBean;
import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：谈股论金-http
 */
public class TalkStockHttp extends MRequstClient {

	/**
	 * 构造函数
	 * @param mContext	上下文
	 */
	public TalkStockHttp(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Returns User.getToken() after UtilTool.encode; it is read on every call, so a change of user
	 * is picked up without rebuilding this object.
	 */
	@Override
	protected String getToken() {
		String token = User.getToken();
		token = UtilTool.encode(token);
		return token;
	}
	
	/**
	 * 得到当前话题信息(包括参与条数和浏览量)
	 * 
	 * @param Topic
	 * @param rListener
	 */
	public void getTopicInfo(String Topic, ResultListener<HotTopicBean> rListener){
		List<MParameter> parameter = new ArrayList<MParameter>();
		// The single query parameter is named "topic".
		MParameter para = new MParameter("topic", Topic);
		parameter.add(para);
		
		String url = "http://api.stockapp.example:6080/api/community/topic/get/";
		// The object returned from onResponse is the parsed result for this request; a missing
		// "Code" or "Value" makes the org.json getters throw, and the declared throws clause lets
		// that propagate.
		super.doGet(url, parameter, new ResponseListener<HotTopicBean>(rListener) {
			@Override
			public HotTopicBean onResponse(JSONObject result) throws Exception {
				HotTopicBean info;
				// A non-zero Code returns an empty HotTopicBean instead of null, so this path
				// always yields an object.
				if (result.getInt("Code") != 0) {
					info = new HotTopicBean();
				} else {
					String value = result.getString("Value");
					Gson gson = new Gson();
					info = gson.fromJson(value, HotTopicBean.class);
				}
				return info;
			}
		});
	}
	
	/**
	 * 获取话题微博列表
	 * @param Topic	票代码(话题)
	 * @param StartId	起始id
	 * @param Count	条数
	 * @param rListener
	 */
	public void getTopicWeiboList(String Topic, int StartId, int Count, ResultListener<List<WeiboInfoBean>> rListener){
		List<MParameter> parameter = new ArrayList<MParameter>();
		// The topic string is sent under the key "stockcode", not "topic" as in getTopicInfo.
		MParameter para = new MParameter("stockcode", Topic);
		parameter.add(para);
		// StartId and Count are forwarded unchanged as "start" and "count"; no range check is done
		// here.
		para = new MParameter("start", StartId);
		parameter.add(para);
		para = new MParameter("count", Count);
		parameter.add(para);
		
		String url = "http://api.stockapp.example:6080/api/mobile/community/stocktwitter/getsformobile/";
		super.doGet(url, parameter, new ResponseListener<List<WeiboInfoBean>>(rListener) {
			@Override
			public List<WeiboInfoBean> onResponse(JSONObject result) throws Exception {
				List<WeiboInfoBean> list ;
				if (result.getInt("Code") != 0) {
					list = new ArrayList<WeiboInfoBean>();
				} else {
					String value = result.getString("Value");
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the element type, which Gson needs to
					// build WeiboInfoBean items rather than generic maps.
					list = gson.fromJson(value, new TypeToken<List<WeiboInfoBean>>(){}.getType());
				}
				return list;
			}
		});
	}
	
	/**
	 * 根据微博Ids获取微博列表
	 * @param TwitterIds
	 * @param UserId
	 * @param rListener
	 */
	public void getTopicWeiboByIds(String TwitterIds, long UserId, ResultListener<List<WeiboInfoBean>> rListener){
		List<MParameter> parameter = new ArrayList<MParameter>();
		// TwitterIds goes out as one string exactly as given; any joining of several ids is up to
		// the caller.
		MParameter para = new MParameter("twitterIds", TwitterIds);
		parameter.add(para);
		para = new MParameter("userId", UserId);
		parameter.add(para);
		// commentCount is always sent as 0, whatever the caller wants.
		para = new MParameter("commentCount", 0);
		parameter.add(para);
		
		String url = "http://api.stockapp.example:6080/api/mobile/community/twitter/gets/";
		super.doGet(url, parameter, new ResponseListener<List<WeiboInfoBean>>(rListener) {
			@Override
			public List<WeiboInfoBean> onResponse(JSONObject result) throws Exception {
				List<WeiboInfoBean> list;
				if (result.getInt("Code") != 0) {
					list = new ArrayList<WeiboInfoBean>();
				} else {
					String value = result.getString("Value");
					Gson gson = new Gson();
					list = gson.fromJson(value, new TypeToken<List<WeiboInfoBean>>(){}.getType());
				}
				return list;
			}
		});
	}
	
	/**
	 * 根据那个注册用户ID获取当前用户观察股、关注人、系统自选股中的参与话题
	 * @param NowUserId
	 * @param rListener
	 */
	public void getSmsgProperty(long NowUserId, ResultListener<List<TalkStockBean>> rListener){
		List<MParameter> parameter = new ArrayList<MParameter>();
		MParameter para = new MParameter("userId", NowUserId);
		parameter.add(para);
		
		String url = "http://api.stockapp.example:6080/api/chatroom/getsmsgproperty/";
		super.doGet(url, parameter, new ResponseListener<List<TalkStockBean>>(rListener) {
			@Override
			public List<TalkStockBean> onResponse(JSONObject result) throws Exception {
				// Logs the whole raw response before the Code check, so failed responses are
				// logged too.
				Logs.d("xyz test", "json = " + result);
				List<TalkStockBean> list;
				if (result.getInt("Code") != 0) {
					list = new ArrayList<TalkStockBean>();
				} else {
					String value = result.getString("Value");
					Gson gson = new Gson();
					list = gson.fromJson(value, new TypeToken<List<TalkStockBean>>(){}.getType());
				}
				return list;
			}
		});
	}
	
	/**
	 * 获取系统热门股票
	 * @param rListener
	 */
	public void getMsgProperty(ResultListener<TalkStockBean> rListener){
		// Sends an empty parameter list rather than null.
		List<MParameter> parameter = new ArrayList<MParameter>();
		
		String url = "http://api.stockapp.example:6080/api/chatroom/getmsgproperty/";
		super.doGet(url, parameter, new ResponseListener<TalkStockBean>(rListener) {
			@Override
			public TalkStockBean onResponse(JSONObject result) throws Exception {
				TalkStockBean info;
				if (result.getInt("Code") != 0) {
					info = new TalkStockBean();
				} else {
					String value = result.getString("Value");
					Gson gson = new Gson();
					info = gson.fromJson(value, TalkStockBean.class);
				}
				return info;
			}
		});
	}
	
}
