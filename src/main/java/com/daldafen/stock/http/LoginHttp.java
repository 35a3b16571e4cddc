package com.daldafen.stock.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.userope.UserLoginInfo;
import com.daldafen.stock.constant.HttpUrlTable;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录/注册（邮箱、第三方账号）
 * Unlike UserOpeHttp these run on the caller's thread and return the result; null means the
 * request failed.
 */
public class LoginHttp extends HttpService {
	private int channel = 0;
	private SharedPreferences share;

	private UserLoginInfo loginInfo;
	private String errCode;

	public LoginHttp(Context context) {
		super(context);
		channel = UtilTool.getAppMetaData(context);
		share = context.getSharedPreferences(Preference.Pref_Visitor, 0);
	}

	/**
	 * 邮箱登录
	 */
	public UserLoginInfo login(String email, String password, String loginIp) {
		loginInfo = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("email", email));
		parameter.add(new Parameter("password", password));
		parameter.add(new Parameter("loginIp", loginIp));
		parameter.add(new Parameter("guid", getGuid()));
		parameter.add(new Parameter("channel", channel));
		this.request("login", parameter);
		return loginInfo;
	}

	/**
	 * 邮箱注册
	 * @return "" 注册成功，否则为错误信息
	 */
	public String regist(String registerChannel, String email, String password, String nickName, String registerIp) {
		errCode = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("registerChannel", registerChannel));
		parameter.add(new Parameter("email", email));
		parameter.add(new Parameter("password", password));
		parameter.add(new Parameter("nickName", nickName));
		parameter.add(new Parameter("registerIp", registerIp));
		parameter.add(new Parameter("guid", getGuid()));
		parameter.add(new Parameter("channel", channel));
		this.request("regist", parameter);
		return errCode;
	}

	/**
	 * 第三方账号注册
	 * @return "" 注册成功，否则为错误信息
	 */
	public String registByThird(String registerChannel, String openType, String openId, String nickName,
			String token, String registerIp) {
		errCode = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("registerChannel", registerChannel));
		parameter.add(new Parameter("openType", openType));
		parameter.add(new Parameter("openId", openId));
		parameter.add(new Parameter("nickName", nickName));
		parameter.add(new Parameter("accessToken", token));
		parameter.add(new Parameter("registerIp", registerIp));
		parameter.add(new Parameter("guid", getGuid()));
		parameter.add(new Parameter("channel", channel));
		this.request("registByThird", parameter);
		return errCode;
	}

	/**
	 * 第三方账号登录
	 */
	public UserLoginInfo loginByThird(String openType, String openId, String loginIp) {
		loginInfo = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("openType", openType));
		parameter.add(new Parameter("openId", openId));
		parameter.add(new Parameter("loginIp", loginIp));
		parameter.add(new Parameter("guid", getGuid()));
		parameter.add(new Parameter("channel", channel));
		this.request("loginByThird", parameter);
		return loginInfo;
	}

	/**
	 * 反馈：userId 是收件的客服账号，其余三项按调用者给的原样发出
	 * @return "" 提交成功，否则为错误信息（null 为请求失败）
	 */
	public String feedback(long userId, String extend, String mobile, String content) {
		errCode = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userId", userId));
		parameter.add(new Parameter("extend", extend));
		parameter.add(new Parameter("mobile", mobile));
		parameter.add(new Parameter("content", content));
		this.request("feedback", parameter);
		return errCode;
	}

	@Override
	protected String getServiceUrl(String methodName) {
		String url = "";
		if ("login".equals(methodName)) {
			url = HttpUrlTable.Login.EmailLogin;
		} else if ("regist".equals(methodName)) {
			url = HttpUrlTable.Login.Register;
		} else if ("registByThird".equals(methodName)) {
			url = HttpUrlTable.Login.RegistThird;
		} else if ("loginByThird".equals(methodName)) {
			url = HttpUrlTable.Login.LoginThird;
		} else if ("feedback".equals(methodName)) {
			url = "http://m.api.stock.example:6080/api/passport/feedback";
		}
		return url;
	}

	@Override
	protected void parseProperty(String result, String methodName) throws Exception {
		JSONObject json = new JSONObject(result);
		if ("login".equals(methodName) || "loginByThird".equals(methodName)) {
			loginInfo = new UserLoginInfo();
			if ("0".equals(json.getString("Code"))) {
				JSONObject value = json.getJSONObject("Value");
				loginInfo.setUserId(value.getLong("UserId"));
				loginInfo.setNickName(value.getString("NickName"));
				loginInfo.setToken(value.getString("Token"));
				loginInfo.setErrCode("");
			} else {
				loginInfo.setErrCode(json.getString("Msg"));
			}
		} else if ("regist".equals(methodName) || "registByThird".equals(methodName) || "feedback".equals(methodName)) {
			if ("0".equals(json.getString("Code"))) {
				errCode = "";
			} else {
				errCode = json.getString("Msg");
			}
		}
	}

	private String getGuid() {
		String guid = "";
		if (share != null) {
			guid = share.getString(Preference.Visitor_Id, "");
		}
		if (UtilTool.isNull(guid)) {
			guid = User.getvUserId();
		}
		return guid;
	}
}
