package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.forecast.ForecastBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.constant.HttpUrlTable;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预测
 */
public class ForecastHttp extends MRequstClient {

	public ForecastHttp(Context context) {
		super(context);
	}

	/**
	 * 设置预测
	 * @param stockCode 股票代码
	 * @param forecast 预测走势 0空 1多
	 */
	public void setForecast(String stockCode, int forecast, final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("stockCode", stockCode));
		parameter.add(new MParameter("forecast", forecast));
		super.doGet(HttpUrlTable.Forecast.SetForecast, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo result = new MsgInfo();
				if (json.getInt("Code") != 0) {
					result.setCode(json.getInt("Code"));
					result.setMsg(json.getString("Msg"));
				} else {
					result.setCode(json.getInt("Code"));
					result.setMsg(json.getString("Value"));
				}
				return result;
			}
		});
	}

	/**
	 * 用户某只股票的预测（含历次预测）
	 */
	public void getForecastList(long userId, String stockCode, final ResultListener<ForecastBean> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userId));
		parameter.add(new MParameter("stockCode", stockCode));
		super.doGet(HttpUrlTable.Forecast.GetForecastList, parameter, new ResponseListener<ForecastBean>(rListener) {
			@Override
			public ForecastBean onResponse(JSONObject json) throws Exception {
				ForecastBean result = null;
				String value = json.getString("Value");
				if (json.getInt("Code") == 0 && !UtilTool.JsonIsNull(value)) {
					Gson gson = new Gson();
					result = gson.fromJson(value, ForecastBean.class);
				}
				return result;
			}
		});
	}

	/**
	 * 用户预测的前5只股票
	 */
	public void getForecastList(long userId, final ResultListener<List<ForecastBean>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userId));
		super.doGet(HttpUrlTable.Forecast.GetTopForecastList, parameter, new ResponseListener<List<ForecastBean>>(rListener) {
			@Override
			public List<ForecastBean> onResponse(JSONObject json) throws Exception {
				List<ForecastBean> result;
				if (json.getInt("Code") != 0) {
					result = new ArrayList<ForecastBean>();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					result = gson.fromJson(value, new TypeToken<List<ForecastBean>>() {}.getType());
				}
				return result;
			}
		});
	}

	/**
	 * 微博发布时间列表（微博信号）
	 */
	public void getWeiboTimeList(long userId, String stockCode, final ResultListener<List<String>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userId));
		parameter.add(new MParameter("stockCode", stockCode));
		super.doGet(HttpUrlTable.Forecast.GetWeiboTimeList, parameter, new ResponseListener<List<String>>(rListener) {
			@Override
			public List<String> onResponse(JSONObject json) throws Exception {
				List<String> result;
				if (json.getInt("Code") != 0) {
					result = new ArrayList<String>();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					result = gson.fromJson(value, new TypeToken<List<String>>() {}.getType());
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
