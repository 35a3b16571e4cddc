/*
 * Wraps the stock service's portfolio endpoints: each public method builds a list of MParameter
 * query values and a URL, then sends them through the inherited doGet. An anonymous
 * ResponseListener, built around the caller's ResultListener, turns the reply JSON into a typed
 * result. Each handler first reads the integer Code field, where zero means success. List
 * endpoints parse the Value field with Gson, change endpoints map Code and Msg into a MsgInfo, and
 * the warning endpoints reduce Code to a Boolean. The token comes from the getToken hook, which
 * the base request class calls.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MVolleyRequest;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state of its own beyond what MVolleyRequest keeps, so one instance can issue any number
 * of these calls.
 */
public class UserCombHttp extends MVolleyRequest {
	public UserCombHttp(Context mcontext) {
		super(mcontext);
	}

	/**
	 * Reads the current user's token from the static User holder on each call and passes it
	 * through UtilTool.encode, so a login change takes effect on the next request.
	 */
	@Override
	protected String getToken() {
		String temp = User.getToken();
		return UtilTool.encode(temp);
	}

	// 获取搜藏的用户组合
	public void getMyCombListByUserID(long userID, ResultListener<List<CombOptionalBean>> rListener) {
		// The key here is spelled userId; other methods send userid, and the server sees the key
		// exactly as written.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userID));
		String url = "http://api.stock.example:6080/api/simstock/accountinfoswithadditioninfobyuserid";
		// 获取变体返回的类型
		super.doGet(url, parameter, new ResponseListener<List<CombOptionalBean>>(rListener) {
			@Override
			public List<CombOptionalBean> onResponse(JSONObject json) throws Exception {
				// Returns null rather than an empty list on a non-zero Code, so the listener must
				// check for null.
				if (json.getInt("Code") != 0) {
					return null;
				}
				String t = json.getString("Value");
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic element type, which erasure
				// would otherwise drop, so Gson builds CombOptionalBean items instead of maps.
				List<CombOptionalBean> arr = gson.fromJson(t, new TypeToken<List<CombOptionalBean>>() {
				}.getType());
				return arr;
			}
		});
	}

	/**
	 * 单独查询搜索的用户组合，可以收藏的时候用
	 */
	public void getHttpUserTradeList(long userId, ResultListener<List<CombHotBean>> ris) {
		String URL = "http://api.stock.example:6080/api/favoraccount/getfavoraccountuserforwebwithlastdealinfo";
		List<MParameter> list = new ArrayList<>();

		// This overload takes a long user id; a numeric argument picks it over the String
		// overload, which searches by account ids.
		list.add(new MParameter("userid", userId));

		super.doGet(URL, list, new ResponseListener<List<CombHotBean>>(ris) {
			@Override
			public List<CombHotBean> onResponse(JSONObject json) throws Exception {
				// A failed Code gives null here, not an empty list.
				if (json.getInt("Code") != 0) {
					return null;
				}
				String t = json.getString("Value");
				Gson gson = new Gson();
				List<CombHotBean> arr = gson.fromJson(t, new TypeToken<List<CombHotBean>>() {
				}.getType());
				return arr;
			}
		});
	}

	/**
	 * 按组合ID查询用户组合
	 */
	public void getHttpUserTradeList(String accountIds, ResultListener<List<CombHotBean>> ris) {
		String URL = "http://api.stock.example:6080/api/simstock/accountinfoscardwithadditioninfowithlastdealinfobyaccountids";
		List<MParameter> list = new ArrayList<>();

		// accountIds is sent as one string value, so any joining of several ids must be done by
		// the caller.
		list.add(new MParameter("accountIds", accountIds));

		super.doGet(URL, list, new ResponseListener<List<CombHotBean>>(ris) {
			@Override
			public List<CombHotBean> onResponse(JSONObject json) throws Exception {
				if (json.getInt("Code") != 0) {
					return null;
				}
				String t = json.getString("Value");
				Gson gson = new Gson();
				List<CombHotBean> arr = gson.fromJson(t, new TypeToken<List<CombHotBean>>() {
				}.getType());
				return arr;
			}
		});
	}

	public void getAccountInfoByUserId(long userID, ResultListener<List<CombOptionalBean>> ris) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userID));
		String url = "http://api.stock.example:6080/api/simstock/accountinfoscardwithadditioninfobyuserid";
		// 获取变体返回的类型
		super.doGet(url, parameter, new ResponseListener<List<CombOptionalBean>>(ris) {
			@Override
			public List<CombOptionalBean> onResponse(JSONObject json) throws Exception {
				// Unlike getMyCombListByUserID, a non-zero Code gives an empty list, so the
				// listener never receives null from this branch.
				List<CombOptionalBean> arr = null;
				if (json.getInt("Code") != 0) {
					arr = new ArrayList<CombOptionalBean>();
				} else {
					String t = json.getString("Value");
					Gson gson = new Gson();
					arr = gson.fromJson(t, new TypeToken<List<CombOptionalBean>>() {
					}.getType());
				}
				return arr;
			}
		});
	}

	/**
	 * 添加自选组合
	 */
	public void addTrade(long userId, long accountId, ResultListener<MsgInfo> ris) {
		String URL = "http://api.stock.example:6080/api/favoraccount/addfavoraccount";
		List<MParameter> list = new ArrayList<>();

		list.add(new MParameter("userid", userId));
		list.add(new MParameter("accountId", accountId));

		super.doGet(URL, list, new ResponseListener<MsgInfo>(ris) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				// Both branches store the server's Code, so callers test MsgInfo's code to tell
				// success from failure. Msg is read only on failure, and on success it is set to
				// the empty string. Example: a reply with Code 3 and Msg set copies 3 and that
				// text.
				MsgInfo msg = new MsgInfo();
				if (json.getInt("Code") != 0) {
					msg.setCode(json.getInt("Code"));
					// getString throws if a failed reply has no Msg field, and the throws clause
					// passes that out of onResponse.
					msg.setMsg(json.getString("Msg"));
				} else {
					msg.setCode(json.getInt("Code"));
					msg.setMsg("");
				}
				return msg;
			}
		});
	}

	/**
	 * 删除自选组合
	 */
	public void delTrade(long userId, long accountId, ResultListener<MsgInfo> ris) {
		// Takes the same two parameters as addTrade and maps the reply in the same way; only the
		// endpoint differs.
		String URL = "http://api.stock.example:6080/api/favoraccount/delfavoraccount";
		List<MParameter> list = new ArrayList<>();

		list.add(new MParameter("userid", userId));
		list.add(new MParameter("accountId", accountId));

		super.doGet(URL, list, new ResponseListener<MsgInfo>(ris) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msg = new MsgInfo();
				if (json.getInt("Code") != 0) {
					msg.setCode(json.getInt("Code"));
					msg.setMsg(json.getString("Msg"));
				} else {
					msg.setCode(json.getInt("Code"));
					msg.setMsg("");
				}
				return msg;
			}
		});
	}

	/**
	 * 修改组合名字
	 */
	public void uptTradeName(long userId, long accountId, String newName, ResultListener<MsgInfo> ris) {
		String URL = "http://api.stock.example:6080/api/simstock/accountnameupdate";
		List<MParameter> list = new ArrayList<>();

		// These update calls send the acting user as nowUserId, not userid, beside the target
		// accountId.
		list.add(new MParameter("accountId", accountId));
		// newName goes in as a plain parameter value; any encoding is left to doGet.
		list.add(new MParameter("accountName", newName));
		list.add(new MParameter("nowUserId", userId));

		super.doGet(URL, list, new ResponseListener<MsgInfo>(ris) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msg = new MsgInfo();
				if (json.getInt("Code") != 0) {
					msg.setCode(json.getInt("Code"));
					msg.setMsg(json.getString("Msg"));
				} else {
					msg.setCode(json.getInt("Code"));
					msg.setMsg("");
				}
				return msg;
			}
		});
	}

	/**
	 * 修改组合简介
	 */
	public void uptTradeIntro(long userId, long accountId, String newIntro, ResultListener<MsgInfo> ris) {
		String URL = "http://api.stock.example:6080/api/simstock/accountintroupdate";
		List<MParameter> list = new ArrayList<>();

		list.add(new MParameter("accountId", accountId));
		// Same shape as uptTradeName; only the endpoint and the accountIntro key differ.
		list.add(new MParameter("accountIntro", newIntro));
		list.add(new MParameter("nowUserId", userId));

		super.doGet(URL, list, new ResponseListener<MsgInfo>(ris) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msg = new MsgInfo();
				if (json.getInt("Code") != 0) {
					msg.setCode(json.getInt("Code"));
					msg.setMsg(json.getString("Msg"));
				} else {
					msg.setCode(json.getInt("Code"));
					msg.setMsg("");
				}
				return msg;
			}
		});
	}

	/**
	 * 修改组合公开状态
	 */
	public void uptTradeState(long userId, long accountId, int public_state, ResultListener<MsgInfo> ris) {
		String URL = "http://api.stock.example:6080/api/simstock/accountlockstatusupdate";
		List<MParameter> list = new ArrayList<>();
		list.add(new MParameter("accountId", accountId));
		// public_state is sent as an int under accountlockStatus; the values it may take are set
		// by the server.
		list.add(new MParameter("accountlockStatus", public_state));
		list.add(new MParameter("nowUserId", userId));
		super.doGet(URL, list, new ResponseListener<MsgInfo>(ris) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msg = new MsgInfo();
				if (json.getInt("Code") != 0) {
					msg.setCode(json.getInt("Code"));
					msg.setMsg(json.getString("Msg"));
				} else {
					msg.setCode(json.getInt("Code"));
					msg.setMsg("");
				}
				return msg;
			}
		});
	}

	/**
	 * 修改组合资金
	 */
	public void addAccountMoney(long userId, long accountId, double money, ResultListener<MsgInfo> ris) {
		String URL = "http://api.stock.example:6080/api/simstock/accountinjection";
		List<MParameter> list = new ArrayList<>();
		list.add(new MParameter("accountId", accountId));
		// money is passed as a double, so it reaches the query as the double's text form, such as
		// 1000.0 for one thousand.
		list.add(new MParameter("accountMoney", money));
		list.add(new MParameter("nowUserId", userId));
		super.doGet(URL, list, new ResponseListener<MsgInfo>(ris) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msg = new MsgInfo();
				if (json.getInt("Code") != 0) {
					msg.setCode(json.getInt("Code"));
					msg.setMsg(json.getString("Msg"));
				} else {
					msg.setCode(json.getInt("Code"));
					msg.setMsg("");
				}
				return msg;
			}
		});
	}

	/**
	 * 添加组合预警
	 */
	public void addCombWarn(long userId, long accountId, ResultListener<Boolean> ris) {
		String URL = "http://api.stock.example:6080/api/favoraccount/addfavorspecial";
		List<MParameter> list = new ArrayList<>();

		// The warning calls use userId with a capital I, matching the first lookup rather than the
		// favourite list calls.
		list.add(new MParameter("userId", userId));
		list.add(new MParameter("accountId", accountId));

		super.doGet(URL, list, new ResponseListener<Boolean>(ris) {
			@Override
			public Boolean onResponse(JSONObject json) throws Exception {
				// Only Code 0 gives true. Any other code gives false and the server's Msg is
				// dropped, so the caller cannot show why it failed.
				if (json.getInt("Code") != 0) {
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Removes what addCombWarn adds, using the same parameters and the same Boolean mapping.
	 */
	public void delCombWarn(long userId, long accountId, ResultListener<Boolean> ris) {
		String URL = "http://api.stock.example:6080/api/favoraccount/delfavorspecial";
		List<MParameter> list = new ArrayList<>();

		list.add(new MParameter("userId", userId));
		list.add(new MParameter("accountId", accountId));

		super.doGet(URL, list, new ResponseListener<Boolean>(ris) {
			@Override
			public Boolean onResponse(JSONObject json) throws Exception {
				if (json.getInt("Code") != 0) {
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * 获取推荐的组合
	 */
	public void getCombRecom(ResultListener<List<CombHotBean>> ris) {
		// The list is empty because this endpoint takes no parameters, but doGet still receives a
		// non-null list.
		List<MParameter> parameter = new ArrayList<MParameter>();
		String url = "http://api.stock.example:6080/api/simstock/dealinfoswithaccountinfosforwebbyhot/";
		// 获取变体返回的类型
		super.doGet(url, parameter, new ResponseListener<List<CombHotBean>>(ris) {
			@Override
			public List<CombHotBean> onResponse(JSONObject json) throws Exception {
				List<CombHotBean> arr = null;
				// As in getAccountInfoByUserId, a failure yields an empty list, so a failed
				// request and a reply with no items look the same to the listener.
				if (json.getInt("Code") != 0) {
					arr = new ArrayList<CombHotBean>();
				} else {
					String t = json.getString("Value");
					Gson gson = new Gson();
					arr = gson.fromJson(t, new TypeToken<List<CombHotBean>>() {
					}.getType());
				}
				return arr;
			}
		});
	}
}
