/*
 * Wraps the money-related endpoints: copper-coin tasks and awards, rewards on posts, goods lists,
 * balance, transaction history, buy orders and assessments. Each public method builds a list of
 * MParameter values, picks a fixed endpoint and passes both to the inherited doGet, together with
 * a ResponseListener wrapped around the caller's listener. That listener's onResponse turns the
 * JSON reply into a typed result and treats a Code of 0 as success. The list and bean methods
 * return null on any other code, while the MsgInfo methods always return an object that carries
 * the code and a message. getToken is overridden so the base client gets the user token after it
 * passes through UtilTool.encode.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.money.MoneyBean;
import com.daldafen.stock.bean.money.MoneyDealBean;
import com.daldafen.stock.bean.money.MoneyTaskBean;
import com.daldafen.stock.bean.money.WaresBean;
import com.daldafen.stock.bean.money.WaresOrderBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Each instance is bound to the Context passed to the base client; no state of its own is kept
 * between calls.
 */
public class MoneyHttp extends MRequstClient {

	public MoneyHttp(Context context) {
		super(context);
	}

	/**
	 * 获取铜板任务列表
	 * 
	 * @param userId
	 * @param rListener
	 */
	public void getTaskList(long userId, ResultListener<List<MoneyTaskBean>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		String url = "http://m.api.stock.example:6080/api/newbie/gettaskstatusinfos/";
		// No query parameters are added for this endpoint, so the request carries only what the
		// base client supplies itself.
		super.doGet(url, parameter, new ResponseListener<List<MoneyTaskBean>>(rListener) {
			@Override
			public List<MoneyTaskBean> onResponse(JSONObject jsonObj) throws Exception {
				List<MoneyTaskBean> taskList = null;
				// Only Code 0 is parsed, and any other code leaves taskList null. If the Code key
				// is missing, getInt throws, and the exception propagates out of onResponse.
				if (jsonObj.getInt("Code") == 0) {
					String taskListValue = jsonObj.getString("Value");
					Gson gson = new Gson();
					// Value holds a JSON array as text. The anonymous TypeToken subclass keeps the
					// generic element type, so Gson builds MoneyTaskBean objects instead of
					// generic maps.
					taskList = gson.fromJson(taskListValue, new TypeToken<List<MoneyTaskBean>>() {
					}.getType());
				}
				return taskList;
			}
		});
	}

	/**
	 * 发放奖励
	 * 
	 * @param taskId
	 *            任务id
	 * @param source
	 *            来源
	 * @param rListener
	 */
	public void award(String taskId, String source, ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		String url = "http://m.api.stock.example:6080/api/newbie/award/";
		// The server expects the lowercase key taskid and the key sourceActivity. The caller's
		// source string is sent unchanged.
		parameter.add(new MParameter("taskid", taskId));
		parameter.add(new MParameter("sourceActivity", source));
		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject jsonObj) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				// The message field changes with the outcome: a reply with Code 3 gives MsgInfo(3,
				// Msg), and a reply with Code 0 gives MsgInfo(0, Value). Callers should check
				// getCode before they read getMsg as an error.
				if (jsonObj.getInt("Code") != 0) {
					msgInfo.setCode(jsonObj.getInt("Code"));
					msgInfo.setMsg(jsonObj.getString("Msg"));

				} else {
					msgInfo.setCode(jsonObj.getInt("Code"));
					msgInfo.setMsg(jsonObj.getString("Value"));
				}
				return msgInfo;
			}
		});
	}

	/** 赠送铜板 */
	public void reward(long weiboId, int price, String source,
			ResultListener<MsgInfo> rListener) {
		List<MParameter> parameters = new ArrayList<MParameter>();
		parameters.add(new MParameter("twitterId", weiboId)); // 赠送的微博id
		// The price argument is sent under the key rewardsAmount, and the same sourceActivity key
		// as award is used.
		parameters.add(new MParameter("rewardsAmount", price));
		parameters.add(new MParameter("sourceActivity", source));
		String url = "http://m.api.stock.example:6080/api/rewards/rewardsinsert/";
		super.doGet(url, parameters, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject jsonObj) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				// This uses the same mapping as award: a failure copies Msg, and a success copies
				// Value into the message.
				if (jsonObj.getInt("Code") != 0) {
					msgInfo.setCode(jsonObj.getInt("Code"));
					msgInfo.setMsg(jsonObj.getString("Msg"));

				} else {
					msgInfo.setCode(jsonObj.getInt("Code"));
					msgInfo.setMsg(jsonObj.getString("Value"));
				}
				return msgInfo;
			}
		});
	}

	/**
	 * 获取要卖的商品列表
	 * 
	 * @param page
	 *            页号
	 * @param pageSize
	 *            每页显示条数
	 * @param listener
	 */
	public void getSellWaresList(int page, int pageSize,
			ResultListener<List<WaresBean>> listener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("nowPage", page));
		parameter.add(new MParameter("pageSize", pageSize));
		String url = "http://m.api.stock.example:6080/api/community/goods/goodsinfosbyuserid/";
		super.doGet(url, parameter, new ResponseListener<List<WaresBean>>(listener) {
			@Override
			public List<WaresBean> onResponse(JSONObject jsonObj) throws Exception {
				List<WaresBean> waresList = null;
				if (jsonObj.getInt("Code") == 0) {
					// The array sits one level down, because Value is an object whose Lists field
					// holds the items. jsonObj is therefore reassigned to Value before Lists is
					// read.
					jsonObj = jsonObj.getJSONObject("Value");
					String waresListValue = jsonObj.getString("Lists");
					Gson gson = new Gson();
					waresList = gson.fromJson(waresListValue, new TypeToken<List<WaresBean>>() {
					}.getType());
				}
				return waresList;
			}
		});
	}

	/**
	 * 获取要买的商品列表
	 * 
	 * @param page
	 *            页号
	 * @param pageSize
	 *            每页显示条数
	 * @param listener
	 */
	public void getBuyWaresList(int page, int pageSize,
			ResultListener<List<WeiboInfoBean>> listener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("nowPage", page));
		parameter.add(new MParameter("pageSize", pageSize));
		String url = "http://m.api.stock.example:6080/api/community/goods/goodsbuyinfosformobile/";
		super.doGet(url, parameter, new ResponseListener<List<WeiboInfoBean>>(listener) {
			@Override
			public List<WeiboInfoBean> onResponse(JSONObject jsonObj) throws Exception {
				List<WeiboInfoBean> waresList = null;
				// The reply is nested the same way as the sell list, in Value.Lists. Its items are
				// deserialized into WeiboInfoBean, not WaresBean.
				if (jsonObj.getInt("Code") == 0) {
					jsonObj = jsonObj.getJSONObject("Value");
					String waresListValue = jsonObj.getString("Lists");
					Gson gson = new Gson();
					waresList = gson.fromJson(waresListValue, new TypeToken<List<WeiboInfoBean>>() {
					}.getType());
				}
				return waresList;
			}
		});
	}

	/**
	 * 获取金额
	 * 
	 * @param currency
	 *            币种
	 * @param listener
	 */
	public void getMoneyInfo(int currency, ResultListener<MoneyBean> listener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("currency", currency));
		String url = "http://m.api.stock.example:6080/api/bill/query/";
		super.doGet(url, parameter, new ResponseListener<MoneyBean>(listener) {
			@Override
			public MoneyBean onResponse(JSONObject jsonObj) throws Exception {
				MoneyBean result = null;
				// A failure returns null. On success, Balance is read from the top level of the
				// reply, not from a Value object, and is read as an int.
				if (jsonObj.getInt("Code") != 0) {

				} else {
					result = new MoneyBean();
					result.setBalance(jsonObj.getInt("Balance"));
				}
				return result;
			}
		});
	}

	/**
	 * 获取牛币、铜币交易流水
	 * 
	 * @param currency
	 *            币种
	 * @param type
	 *            交易类型
	 * @param page
	 *            当前页
	 * @param pageSize
	 *            每页条数
	 * @param rListener
	 */
	public void getMoneyDealList(int currency, String type, int page, int pageSize,
			ResultListener<List<MoneyDealBean>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		// Both dates are constants, so the query is limited by currency, type and paging alone,
		// and callers cannot narrow it by date.
		parameter.add(new MParameter("startDate", "2015-01-01"));
		parameter.add(new MParameter("endDate", "2050-01-01"));
		parameter.add(new MParameter("currency", currency));
		parameter.add(new MParameter("type", type));
		parameter.add(new MParameter("page", page));
		parameter.add(new MParameter("pageSize", pageSize));
		String url = "http://m.api.stock.example:6080/api/bill/querybalancelog/";
		super.doGet(url, parameter, new ResponseListener<List<MoneyDealBean>>(rListener) {
			@Override
			public List<MoneyDealBean> onResponse(JSONObject jsonObj) throws Exception {
				List<MoneyDealBean> moneyDealList = null;
				if (jsonObj.getInt("Code") == 0) {
					// The records come in a top-level Collection field, not in Value as the other
					// endpoints use.
					String moneyDealListValue = jsonObj.getString("Collection");
					Gson gson = new Gson();
					moneyDealList = gson.fromJson(moneyDealListValue,
							new TypeToken<List<MoneyDealBean>>() {
							}.getType());
				}
				return moneyDealList;
			}
		});
	}

	/** 购买订单生成 */
	public void goodsBuyOrder(String goodsId, ResultListener<WaresOrderBean> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("goodsid", goodsId));
		String url = "http://m.api.stock.example:6080/api/community/goods/goodsbuyorder/";
		super.doGet(url, parameter, new ResponseListener<WaresOrderBean>(rListener) {
			@Override
			public WaresOrderBean onResponse(JSONObject jsonObj) throws Exception {
				WaresOrderBean waresbuyorderbean = null;
				if (jsonObj.getInt("Code") == 0) {
					// Value here is a single JSON object, so it is deserialized straight into one
					// WaresOrderBean. Any nonzero Code yields null.
					String value = jsonObj.getString("Value");
					Gson gson = new Gson();
					waresbuyorderbean = gson.fromJson(value,
							WaresOrderBean.class);
				}
				return waresbuyorderbean;
			}
		});
	}

	/** 购买订单确认 */
	public void goodsBuyConfirm(String orderId, int niuquan, int niubi,
			ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		// The orderid, niuquan and niubi values are sent exactly as the caller passes them; no
		// check is made here.
		parameter.add(new MParameter("orderid", orderId));
		parameter.add(new MParameter("niuquan", niuquan));
		parameter.add(new MParameter("niubi", niubi));
		String url = "http://m.api.stock.example:6080/api/community/goods/goodsbuyconfirm/";
		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject jsonObj) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				// This uses the same MsgInfo mapping as award: Msg on failure, and Value on
				// success.
				if (jsonObj.getInt("Code") != 0) {
					msgInfo.setCode(jsonObj.getInt("Code"));
					msgInfo.setMsg(jsonObj.getString("Msg"));

				} else {
					msgInfo.setCode(jsonObj.getInt("Code"));
					msgInfo.setMsg(jsonObj.getString("Value"));
				}
				return msgInfo;
			}
		});
	}

	/** 评价订单 */
	public void editAssess(String goodsid, int worth, ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		// The worth value is sent as a plain integer alongside goodsid; its range is left to the
		// server.
		parameter.add(new MParameter("goodsid", goodsid));
		parameter.add(new MParameter("worth", worth));
		String url = "http://m.api.stock.example:6080/api/community/goods/goodsbuyeditassess/";
		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject jsonObj) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				// This also follows the shared MsgInfo pattern, so a successful assessment puts
				// the server's Value text into msg.
				if (jsonObj.getInt("Code") != 0) {
					msgInfo.setCode(jsonObj.getInt("Code"));
					msgInfo.setMsg(jsonObj.getString("Msg"));

				} else {
					msgInfo.setCode(jsonObj.getInt("Code"));
					msgInfo.setMsg(jsonObj.getString("Value"));
				}
				return msgInfo;
			}
		});
	}

	/** 是否能够点评 */
	public void isAddAssess(String stockCode, ResultListener<Boolean> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("stockcode", stockCode));
		String url = "http://m.api.stock.example:6080/api/community/goods/goodsinsertaccess/";
		super.doGet(url, parameter, new ResponseListener<Boolean>(rListener) {
			@Override
			public Boolean onResponse(JSONObject jsonObj) throws Exception {
				// A nonzero Code is reported as false, the same as a server answer of false, so
				// callers cannot tell a failure from a refusal. getBoolean throws if Value is
				// missing or cannot be read as a boolean.
				if (jsonObj.getInt("Code") != 0) {
					return false;
				} else {
					return jsonObj.getBoolean("Value");
				}
			}
		});
	}

	/**
	 * The raw token from User is passed through UtilTool.encode before the base client receives
	 * it.
	 */
	@Override
	protected String getToken() {
		return UtilTool.encode(User.getToken());
	}
}
