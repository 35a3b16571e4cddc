package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.secu.AccessToken;
import com.daldafen.stock.bean.secu.BankAccountInfo;
import com.daldafen.stock.bean.secu.BankTransfer;
import com.daldafen.stock.bean.secu.Business;
import com.daldafen.stock.bean.secu.Entrust;
import com.daldafen.stock.bean.secu.RealInfo;
import com.daldafen.stock.bean.secu.StockPosition;
import com.daldafen.stock.tool.UtilTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 券商开放接口（令牌、委托、查询、银证转账、实时行情）
 * The token calls answer the OAuth2 shape {access_token, ...}; the others answer {data: [...]}
 * with the records, or {error_no, error_info} when refused. Trading calls carry the private
 * token of the last login, quotes the public token.
 */
public class SecuHttp extends MRequstClient {
	private static final String URL_Secu = "http://open.broker.example:6080/api/secu/";
	private static final String TokenUrl = URL_Secu + "oauth2/token";
	private static final String BankAccountUrl = URL_Secu + "v1/account/bankaccount_qry";
	private static final String EntrustEnterUrl = URL_Secu + "v1/entrust/normalentrust_enter";
	private static final String EntrustQryUrl = URL_Secu + "v1/query/entrust_qry";
	private static final String StockPositionUrl = URL_Secu + "v1/query/stockposition_qry";
	private static final String BusinessQryUrl = URL_Secu + "v1/query/business_qry";
	private static final String BankTransferUrl = URL_Secu + "v1/bank/banktransfer";
	private static final String TransOpenUrl = URL_Secu + "v1/bank/stocktrans_open";
	private static final String EntrustHistoryUrl = URL_Secu + "v1/query/historyentrust_qry";
	private static final String BusinessHistoryUrl = URL_Secu + "v1/query/historybusiness_qry";
	private static final String AlmostBuyUrl = URL_Secu + "v1/query/enableamount_qry";
	private static final String RealUrl = URL_Secu + "v1/quote/real";

	/** 公共令牌（行情） */
	private static String publicToken = "";
	/** 登录后的私有令牌（交易） */
	private static String privateToken = "";

	public SecuHttp(Context context) {
		super(context);
	}

	/**
	 * 获取公共令牌
	 */
	public void getPublicToken(final ResultListener<AccessToken> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("grant_type", "client_credentials"));
		super.doPost(TokenUrl, parameter, new ResponseListener<AccessToken>(rListener) {
			@Override
			public AccessToken onResponse(JSONObject json) throws Exception {
				AccessToken token = parseToken(json);
				if (token != null) {
					publicToken = token.getAccess_token();
				}
				return token;
			}
		});
	}

	/**
	 * 登录券商账号，获取私有令牌
	 */
	public void getPrivateToken(String sendercomp_id, String targetcomp_id, String targetbusinsys_no,
			String op_station, String input_content, String account_content, String password,
			final ResultListener<AccessToken> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("grant_type", "password"));
		parameter.add(new MParameter("sendercomp_id", sendercomp_id));
		parameter.add(new MParameter("targetcomp_id", targetcomp_id));
		parameter.add(new MParameter("targetbusinsys_no", targetbusinsys_no));
		parameter.add(new MParameter("op_station", op_station));
		parameter.add(new MParameter("input_content", input_content));
		parameter.add(new MParameter("account_content", account_content));
		parameter.add(new MParameter("password", password));
		super.doPost(TokenUrl, parameter, new ResponseListener<AccessToken>(rListener) {
			@Override
			public AccessToken onResponse(JSONObject json) throws Exception {
				AccessToken token = parseToken(json);
				if (token != null) {
					privateToken = token.getAccess_token();
				}
				return token;
			}
		});
	}

	/**
	 * 查询银行账户
	 */
	public void qryBankAccount(String bank_no, String sendercomp_id, String targetcomp_id,
			final ResultListener<BankAccountInfo> rListener) {
		List<MParameter> parameter = trade(sendercomp_id, targetcomp_id);
		parameter.add(new MParameter("bank_no", bank_no));
		super.doPost(BankAccountUrl, parameter, new ResponseListener<BankAccountInfo>(rListener) {
			@Override
			public BankAccountInfo onResponse(JSONObject json) throws Exception {
				return parseFirst(json, BankAccountInfo.class);
			}
		});
	}

	/**
	 * 普通委托（下单）
	 */
	public void normalEntrustEnter(String sendercomp_id, String targetcomp_id, String exchange_type,
			String stock_account, String stock_code, String entrust_amount, String entrust_price,
			String entrust_bs, String entrust_prop, final ResultListener<Entrust> rListener) {
		List<MParameter> parameter = trade(sendercomp_id, targetcomp_id);
		parameter.add(new MParameter("exchange_type", exchange_type));
		parameter.add(new MParameter("stock_account", stock_account));
		parameter.add(new MParameter("stock_code", stock_code));
		parameter.add(new MParameter("entrust_amount", entrust_amount));
		parameter.add(new MParameter("entrust_price", entrust_price));
		parameter.add(new MParameter("entrust_bs", entrust_bs));
		parameter.add(new MParameter("entrust_prop", entrust_prop));
		super.doPost(EntrustEnterUrl, parameter, new ResponseListener<Entrust>(rListener) {
			@Override
			public Entrust onResponse(JSONObject json) throws Exception {
				return parseFirst(json, Entrust.class);
			}
		});
	}

	/**
	 * 当日委托查询
	 */
	public void qryEntrust(String sendercomp_id, String targetcomp_id, final ResultListener<List<Entrust>> rListener) {
		super.doPost(EntrustQryUrl, trade(sendercomp_id, targetcomp_id), new ResponseListener<List<Entrust>>(rListener) {
			@Override
			public List<Entrust> onResponse(JSONObject json) throws Exception {
				return parseList(json, new TypeToken<List<Entrust>>() {}.getType());
			}
		});
	}

	/**
	 * 持仓查询
	 */
	public void qryStockPosition(String sendercomp_id, String targetcomp_id,
			final ResultListener<List<StockPosition>> rListener) {
		super.doPost(StockPositionUrl, trade(sendercomp_id, targetcomp_id), new ResponseListener<List<StockPosition>>(rListener) {
			@Override
			public List<StockPosition> onResponse(JSONObject json) throws Exception {
				return parseList(json, new TypeToken<List<StockPosition>>() {}.getType());
			}
		});
	}

	/**
	 * 当日成交查询
	 */
	public void qryBusiness(String sendercomp_id, String targetcomp_id, final ResultListener<List<Business>> rListener) {
		super.doPost(BusinessQryUrl, trade(sendercomp_id, targetcomp_id), new ResponseListener<List<Business>>(rListener) {
			@Override
			public List<Business> onResponse(JSONObject json) throws Exception {
				return parseList(json, new TypeToken<List<Business>>() {}.getType());
			}
		});
	}

	/**
	 * 银证转账
	 */
	public void bankTransfer(String sendercomp_id, String targetcomp_id, String bank_no, String money_type,
			String client_account, String transfer_direction, String occur_balance, String fund_password,
			String bank_password, String bank_account, final ResultListener<BankTransfer> rListener) {
		List<MParameter> parameter = trade(sendercomp_id, targetcomp_id);
		parameter.add(new MParameter("bank_no", bank_no));
		parameter.add(new MParameter("money_type", money_type));
		parameter.add(new MParameter("client_account", client_account));
		parameter.add(new MParameter("transfer_direction", transfer_direction));
		parameter.add(new MParameter("occur_balance", occur_balance));
		parameter.add(new MParameter("fund_password", fund_password));
		parameter.add(new MParameter("bank_password", bank_password));
		parameter.add(new MParameter("bank_account", bank_account));
		super.doPost(BankTransferUrl, parameter, new ResponseListener<BankTransfer>(rListener) {
			@Override
			public BankTransfer onResponse(JSONObject json) throws Exception {
				return parseFirst(json, BankTransfer.class);
			}
		});
	}

	/**
	 * 开通银证转账，返回受理流水号
	 */
	public void stockTransOpen(String bank_no, String bank_account, String company_account, String id_kind,
			String id_no, String holder_name, final ResultListener<String> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("access_token", publicToken));
		parameter.add(new MParameter("bank_no", bank_no));
		parameter.add(new MParameter("bank_account", bank_account));
		parameter.add(new MParameter("company_account", company_account));
		parameter.add(new MParameter("id_kind", id_kind));
		parameter.add(new MParameter("id_no", id_no));
		parameter.add(new MParameter("holder_name", holder_name));
		super.doPost(TransOpenUrl, parameter, new ResponseListener<String>(rListener) {
			@Override
			public String onResponse(JSONObject json) throws Exception {
				return parseValue(json, "serial_no");
			}
		});
	}

	/**
	 * 历史委托查询
	 */
	public void qryEntrustHistory(String sendercomp_id, String targetcomp_id, String exchange_type,
			String stock_account, String start_date, String end_date, final ResultListener<List<Entrust>> rListener) {
		List<MParameter> parameter = trade(sendercomp_id, targetcomp_id);
		parameter.add(new MParameter("exchange_type", exchange_type));
		parameter.add(new MParameter("stock_account", stock_account));
		parameter.add(new MParameter("start_date", start_date));
		parameter.add(new MParameter("end_date", end_date));
		super.doPost(EntrustHistoryUrl, parameter, new ResponseListener<List<Entrust>>(rListener) {
			@Override
			public List<Entrust> onResponse(JSONObject json) throws Exception {
				return parseList(json, new TypeToken<List<Entrust>>() {}.getType());
			}
		});
	}

	/**
	 * 历史成交查询（position_str 为翻页定位串，request_num 为条数）
	 */
	public void qryBusinessHistory(String sendercomp_id, String targetcomp_id, String start_date, String end_date,
			String position_str, String request_num, final ResultListener<List<Business>> rListener) {
		List<MParameter> parameter = trade(sendercomp_id, targetcomp_id);
		parameter.add(new MParameter("start_date", start_date));
		parameter.add(new MParameter("end_date", end_date));
		parameter.add(new MParameter("position_str", position_str));
		parameter.add(new MParameter("request_num", request_num));
		super.doPost(BusinessHistoryUrl, parameter, new ResponseListener<List<Business>>(rListener) {
			@Override
			public List<Business> onResponse(JSONObject json) throws Exception {
				return parseList(json, new TypeToken<List<Business>>() {}.getType());
			}
		});
	}

	/**
	 * 可买数量查询
	 */
	public void qryAlmostBuy(String sendercomp_id, String targetcomp_id, String exchange_type, String stock_account,
			String stock_code, String entrust_price, String entrust_prop, final ResultListener<String> rListener) {
		List<MParameter> parameter = trade(sendercomp_id, targetcomp_id);
		parameter.add(new MParameter("exchange_type", exchange_type));
		parameter.add(new MParameter("stock_account", stock_account));
		parameter.add(new MParameter("stock_code", stock_code));
		parameter.add(new MParameter("entrust_price", entrust_price));
		parameter.add(new MParameter("entrust_prop", entrust_prop));
		super.doPost(AlmostBuyUrl, parameter, new ResponseListener<String>(rListener) {
			@Override
			public String onResponse(JSONObject json) throws Exception {
				return parseValue(json, "enable_amount");
			}
		});
	}

	/**
	 * 实时行情
	 */
	public void getRealInfo(String en_prod_code, final ResultListener<RealInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("access_token", publicToken));
		parameter.add(new MParameter("en_prod_code", en_prod_code));
		super.doGet(RealUrl, parameter, new ResponseListener<RealInfo>(rListener) {
			@Override
			public RealInfo onResponse(JSONObject json) throws Exception {
				return parseFirst(json, RealInfo.class);
			}
		});
	}

	/** 交易类请求的公共参数 */
	private List<MParameter> trade(String sendercomp_id, String targetcomp_id) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("access_token", privateToken));
		parameter.add(new MParameter("sendercomp_id", sendercomp_id));
		parameter.add(new MParameter("targetcomp_id", targetcomp_id));
		return parameter;
	}

	/** A refused login answers error_no/error_info and gives null. */
	private AccessToken parseToken(JSONObject json) {
		if (!json.has("access_token")) {
			return null;
		}
		return new Gson().fromJson(json.toString(), AccessToken.class);
	}

	private <T> T parseFirst(JSONObject json, Class<T> cls) throws Exception {
		JSONArray data = json.optJSONArray("data");
		if (UtilTool.JsonArrayIsNull(data)) {
			return null;
		}
		return new Gson().fromJson(data.getJSONObject(0).toString(), cls);
	}

	private <T> List<T> parseList(JSONObject json, Type type) throws Exception {
		JSONArray data = json.optJSONArray("data");
		if (UtilTool.JsonArrayIsNull(data)) {
			return new ArrayList<T>();
		}
		return new Gson().fromJson(data.toString(), type);
	}

	private String parseValue(JSONObject json, String key) throws Exception {
		JSONArray data = json.optJSONArray("data");
		if (UtilTool.JsonArrayIsNull(data)) {
			return null;
		}
		return data.getJSONObject(0).optString(key, null);
	}

	@Override
	protected String getToken() {
		return "";
	}
}
