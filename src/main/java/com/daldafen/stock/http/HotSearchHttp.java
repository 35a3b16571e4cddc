package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.HotStockBean;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.constant.HttpUrlTable;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 热搜
 */
public class HotSearchHttp extends MRequstClient {

	public HotSearchHttp(Context context) {
		super(context);
	}

	/**
	 * 热门股票
	 */
	public void getHotStock(final ResultListener<List<HotStockBean>> rListener) {
		super.doGet(HttpUrlTable.Search.GetHotStock,
				new ResponseListener<List<HotStockBean>>(rListener) {
			@Override
			public List<HotStockBean> onResponse(JSONObject json) throws Exception {
				List<HotStockBean> result;
				if (json.getInt("Code") != 0) {
					result = new ArrayList<HotStockBean>();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					result = gson.fromJson(value, new TypeToken<List<HotStockBean>>() {}.getType());
				}
				return result;
			}
		});
	}

	/**
	 * 热门组合
	 */
	public void getHotAccount(final ResultListener<List<TradeAccountBean>> rListener) {
		super.doGet(HttpUrlTable.Search.GetHotAccount,
				new ResponseListener<List<TradeAccountBean>>(rListener) {
			@Override
			public List<TradeAccountBean> onResponse(JSONObject json) throws Exception {
				List<TradeAccountBean> result;
				if (json.getInt("Code") != 0) {
					result = new ArrayList<TradeAccountBean>();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					result = gson.fromJson(value, new TypeToken<List<TradeAccountBean>>() {}.getType());
				}
				return result;
			}
		});
	}

	/**
	 * 热门达人
	 * @param userId 当前用户，用于标出已关注的人
	 */
	public void getHotUser(long userId, final ResultListener<List<PersonBean>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userId));
		super.doGet(HttpUrlTable.Search.GetHotUser, parameter, new ResponseListener<List<PersonBean>>(rListener) {
			@Override
			public List<PersonBean> onResponse(JSONObject json) throws Exception {
				List<PersonBean> result;
				if (json.getInt("Code") != 0) {
					result = new ArrayList<PersonBean>();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					result = gson.fromJson(value, new TypeToken<List<PersonBean>>() {}.getType());
				}
				return result;
			}
		});
	}

	@Override
	protected String getToken() {
		return UtilTool.encode(User.getToken());
	}
}
