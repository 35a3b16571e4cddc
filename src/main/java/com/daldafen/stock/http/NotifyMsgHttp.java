package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.HttpUrlTable;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个股消息细节（牛人专家、公告解析）
 */
public class NotifyMsgHttp extends HttpService {

	private List<WeiboInfoBean> weiboList;

	public NotifyMsgHttp(Context context) {
		super(context);
	}

	/**
	 * 个股某类消息的微博列表
	 * @param stockCode 股票代码
	 * @param type 1 牛人专家 2 公告解析
	 * @param start 开始条数
	 * @param count 条数
	 */
	public List<WeiboInfoBean> getStockInfo(String stockCode, int type, int start, int count) {
		weiboList = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("stockCode", stockCode));
		parameter.add(new Parameter("type", type));
		parameter.add(new Parameter("start", start));
		parameter.add(new Parameter("count", count));
		this.request("getStockInfo", parameter);
		return weiboList;
	}

	@Override
	protected String getServiceUrl(String methodName) {
		String url = "";
		if ("getStockInfo".equals(methodName)) {
			url = HttpUrlTable.NotifyMsg.GetNotifyStockInfoListUrl;
		}
		return url;
	}

	@Override
	protected void parseProperty(String result, String methodName) throws Exception {
		if ("getStockInfo".equals(methodName)) {
			JSONObject json = new JSONObject(result);
			weiboList = new ArrayList<WeiboInfoBean>();
			if (json.getInt("Code") == 0 && !UtilTool.JsonArrayIsNull(json.getJSONArray("Value"))) {
				Gson gson = new Gson();
				weiboList = gson.fromJson(json.getString("Value"), new TypeToken<List<WeiboInfoBean>>() {}.getType());
			}
		}
	}
}
