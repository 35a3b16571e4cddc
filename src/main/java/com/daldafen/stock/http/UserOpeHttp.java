/*
 * Wraps the stock service's passport endpoints (phone login, verification codes, registration,
 * account binding, password recovery, token refresh and device binding) as GET requests sent
 * through the inherited doGet. Each public method builds an MParameter list, adding the session
 * token, visitor guid and install channel where the endpoint needs them. It then passes an
 * anonymous ResponseListener that turns the JSON envelope of Code, Msg and Value into a bean for
 * the caller's ResultListener. Every parser treats a Code of 0 as success, and most copy Msg as
 * the error text otherwise. The channel and the preferences handle are read in the constructor and
 * shared by all calls.
 */
package com.daldafen.stock.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MVolleyRequest;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.userope.BindEmailBean;
import com.daldafen.stock.bean.userope.BindInfoBean;
import com.daldafen.stock.bean.userope.BindMobileBean;
import com.daldafen.stock.bean.userope.BindThirdBean;
import com.daldafen.stock.bean.userope.UserLoginInfo;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserOpeHttp extends MVolleyRequest {
	/**
	 * Install channel read from the app metadata in the constructor, then sent with login,
	 * registration and token refresh.
	 */
	private int channel=0;
	/**
	 * Visitor preferences store that getGuid reads the visitor id from.
	 */
	private SharedPreferences share;

	public UserOpeHttp(Context context) {
		super(context);
		channel=UtilTool.getAppMetaData(context);
		// Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
		share = context.getSharedPreferences(Preference.Pref_Visitor, 0);
	}

	/**
	 * Logs in with mobile number and password, also sending guid and channel. On success the bean
	 * gets UserId, NickName and Token from Value and an empty ErrCode. On failure ErrCode holds
	 * the server's Msg text, so callers tell the two cases apart by whether ErrCode is empty.
	 */
	public void loginPhone(String mobileNum, String password,final ResultListener<UserLoginInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("mobile", mobileNum));
		parameter.add(new MParameter("password", password));
		parameter.add(new MParameter("guid", getGuid()));
		parameter.add(new MParameter("channel", channel));

		String url = "http://m.api.stock.example:6080/api/passport/userloginbymobile";

		super.doGet(url, parameter, new ResponseListener<UserLoginInfo>(rListener) {
			@Override
			public UserLoginInfo onResponse(JSONObject json) throws Exception {
				UserLoginInfo userLoginInfo = new UserLoginInfo();
				// getString coerces a numeric Code to text, so both a numeric 0 and the string "0"
				// count as success here.
				if("0".equals(json.getString("Code"))){
					JSONObject value=json.getJSONObject("Value");
					userLoginInfo.setUserId(value.getLong("UserId"));
					userLoginInfo.setNickName(value.getString("NickName"));
					userLoginInfo.setToken(value.getString("Token"));
					userLoginInfo.setErrCode("");
				} else {
					userLoginInfo.setErrCode(json.getString("Msg"));
				}
				return userLoginInfo;
			}
		});
	}

	/**
	 * Asks the server to send a verification code to the given number; no session token is sent.
	 */
	public void getPhoneCode(String phoneNum, final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("mobile", phoneNum));

		String url = "http://m.api.stock.example:6080/api/passport/sendmobileidentitycode";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				// Both branches store the same Code and differ only in Msg, which is empty on
				// success. Callers should therefore test Code rather than Msg; the same shape
				// repeats in the parsers below.
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg("");
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Checks a received code for the number. On success Msg carries the Value string from the
	 * response rather than an empty text.
	 */
	public void validatePhone(String phoneNum, String validateNum,final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("mobile", phoneNum));
		parameter.add(new MParameter("code", validateNum));

		String url = "http://m.api.stock.example:6080/api/passport/verificationmobilecode";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					// getString throws JSONException if Value is absent, and onResponse passes
					// that exception on to the response listener.
					msgInfo.setMsg(json.getString("Value"));
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Registers an account from a mobiletoken, password and nickname, sending a fixed
	 * registerChannel of 1 beside the install channel and the guid.
	 */
	public void registPhone(String mobiletoken,String password,String nickName,final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("registerChannel", 1));
		parameter.add(new MParameter("mobiletoken", mobiletoken));
		parameter.add(new MParameter("password", password));
		parameter.add(new MParameter("nickName", nickName));
		parameter.add(new MParameter("guid", getGuid()));
		parameter.add(new MParameter("channel", channel));

		String url = "http://m.api.stock.example:6080/api/passport/userregisterbymobile";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg("");
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Binds an external account, given by openType and openId, to userId, sending the client IP
	 * and the current encoded session token.
	 */
	public void bindByThird(long userId, String openType, String openId,String bindIp,final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userId));
		parameter.add(new MParameter("openType", openType));
		parameter.add(new MParameter("openId", openId));
		parameter.add(new MParameter("bindIp", bindIp));
		parameter.add(new MParameter("token", getCurToken()));
		String url = "http://m.api.stock.example:6080/api/passport/useropenidbind";
		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg("");
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Removes the binding of the given openType from userId, authorized by the current session
	 * token.
	 */
	public void unBindByThird(long userId, String openType, final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userId));
		parameter.add(new MParameter("openType", openType));
		parameter.add(new MParameter("token", getCurToken()));
		String url = "http://m.api.stock.example:6080/api/passport/useropeniddisbind";
		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg("");
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Requests a binding code for a phone number on the account identified by the current token.
	 */
	public void bindCode(String phoneNum, final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("mobile", phoneNum));
		parameter.add(new MParameter("token", getCurToken()));

		String url = "http://m.api.stock.example:6080/api/passport/mobilebindidentitycode";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg("");
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Confirms the phone binding with the code the user received, again under the current session
	 * token.
	 */
	public void bindByPhone(String phoneNum, String code, final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("mobile", phoneNum));
		parameter.add(new MParameter("code", code));
		parameter.add(new MParameter("token", getCurToken()));

		String url = "http://m.api.stock.example:6080/api/passport/mobilebindverification";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg("");
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Submits an email address for binding to the account behind the current token.
	 */
	public void bindByEmail(String email, final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("email", email));
		parameter.add(new MParameter("token", getCurToken()));

		String url = "http://m.api.stock.example:6080/api/passport/emailbind";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg("");
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Sends only the session token and no address, asking the server to mail the email binding
	 * code.
	 */
	public void sendEmail(final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
	    parameter.add(new MParameter("token", getCurToken()));

		String url = "http://m.api.stock.example:6080/api/passport/emailbindcodesend";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg("");
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Fetches the account's binding info. A non-zero Code makes the listener receive null instead
	 * of a bean, so callers must check for null. Value holds up to three entries, M1, M2 and M3,
	 * each of which wraps a JSON string in its own Value field that Gson parses a second time.
	 */
	public void getBindInfo(final ResultListener<BindInfoBean> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
	    parameter.add(new MParameter("token", getCurToken()));

		String url = "http://m.api.stock.example:6080/api/mobile/passport/passportinfo";


		super.doGet(url, parameter, new ResponseListener<BindInfoBean>(rListener) {
			@Override
			public BindInfoBean onResponse(JSONObject json) throws Exception {
				BindInfoBean bindInfo = new  BindInfoBean ();
				if(json.getInt("Code")!=0){
					bindInfo=null;
				} else {
					JSONObject jsonO = json.getJSONObject("Value");
					Gson gson= new Gson();
					// Each section is optional; a missing key leaves the matching bean fields at
					// their defaults.
					if(jsonO.has("M1")){
						String value=jsonO.getJSONObject("M1").getString("Value");
						BindEmailBean emailBind = gson.fromJson(value,BindEmailBean.class);
						// Email and its verified state are copied only when the bean parses and
						// its email is non-empty per UtilTool.isNull.
						if(emailBind!=null && !UtilTool.isNull(emailBind.getEmail())){
							bindInfo.setEmail(emailBind.getEmail());
							bindInfo.setEmailState(emailBind.getEmailVerified());
						}
					}

					if(jsonO.has("M2")){
						String value=jsonO.getJSONObject("M2").getString("Value");
						BindMobileBean mobileBind = gson.fromJson(value,BindMobileBean.class);
						// Unlike the email branch, the mobile is copied whenever the bean parses,
						// even if the mobile itself is empty.
						if(mobileBind!=null){
							bindInfo.setMobile(mobileBind.getMobile());
						}
					}

					if(jsonO.has("M3")){
						String value=jsonO.getJSONObject("M3").getString("Value");
						// The TypeToken keeps the generic List element type, which a plain class
						// literal would lose to erasure, so Gson builds BindThirdBean items rather
						// than maps.
						List<BindThirdBean> thirdInfo=gson.fromJson(value,new TypeToken<List<BindThirdBean>>(){}.getType());
						if(!UtilTool.isExtNull(thirdInfo)){
							// When several entries share an open type the later one overwrites the
							// earlier, and types other than 1 and 2 are skipped.
							for(int i=0;i<thirdInfo.size();i++){
								BindThirdBean thirdBean=thirdInfo.get(i);
								// open type 1: QQ, 2: Sina
								if(1==thirdBean.getOpenType()){
									bindInfo.setQq_id(thirdBean.getOpenId());
								} else if(2==thirdBean.getOpenType()){
									bindInfo.setSina_id(thirdBean.getOpenId());
								}
							}
						}
					}
				}
				return bindInfo;
			}
		});
	}

	/**
	 * Exchanges the current token for a new one, sending guid and channel as login does. Msg holds
	 * the new token on success and is empty on failure, so the server's error text is not passed
	 * on. Callers must read the token from Msg.
	 */
	public void tokenRefresh(final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("token", getCurToken()));
		parameter.add(new MParameter("guid", getGuid()));
		parameter.add(new MParameter("channel", channel));

		String url = "http://m.api.stock.example:6080/api/passport/tokenrefresh";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg("");
				} else {
					msgInfo.setCode(json.getInt("Code"));
					// Value is read as text and parsed again to reach Token. getString on a nested
					// object returns its JSON text, so this works whether Value arrives as an
					// object or as an encoded string.
					String val=json.getString("Value");
					msgInfo.setMsg(new JSONObject(val).getString("Token"));
				}
				return msgInfo;
			}
		});
	}


	/**
	 * Registers mobileToken against the session with a fixed mobiletype of 0. The listener gets
	 * true only when Code is 0, and any server message is dropped.
	 */
	public void bindDevice(String mobileToken, final ResultListener<Boolean> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("token", getCurToken()));
		parameter.add(new MParameter("mobileToken", mobileToken));
		parameter.add(new MParameter("mobiletype",0));

		String url = "http://m.api.stock.example:6080/api/mobile/passport/mobiletokenbind";

		super.doGet(url, parameter, new ResponseListener<Boolean>(rListener) {
			@Override
			public Boolean onResponse(JSONObject json) throws Exception {
				if(json.getInt("Code")!=0){
					return false;
				} else {
					return true;
				}
			}
		});
	}

	/**
	 * 发送找回密码验证码
	 */
	public void sendFindPwdCode(String mobile,final ResultListener<MsgInfo> rListener){
		// Sends only the mobile number with no session token; Msg is empty on success.
		List<MParameter> parameter=new ArrayList<MParameter>();
		parameter.add(new MParameter("mobile", mobile));
		String url="http://m.api.stock.example:6080/api/passport/sendfindpwdcode";
		super.doGet(url, parameter,new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg("");
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Verifies the recovery code for the number. As in validatePhone, Msg carries the Value string
	 * on success.
	 */
	public void findPwdVerification(String mobile, String validateNum,final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("mobile", mobile));
		parameter.add(new MParameter("code", validateNum));

		String url = "http://m.api.stock.example:6080/api/passport/findpwdverification";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Value"));
				}
				return msgInfo;
			}
		});
	}

	/**
	 * The mobiletoken argument goes out as the token parameter in place of the session token from
	 * getCurToken, and the new password goes out as pwd.
	 */
	public void findPwdUpdate(String mobiletoken,String password,final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("token", mobiletoken));
		parameter.add(new MParameter("pwd", password));

		String url = "http://m.api.stock.example:6080/api/passport/findpwdupdate";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Value"));
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Starts email based recovery for the address; on success Msg carries the response's Value
	 * string.
	 */
	public void sendFindPwdEmail(String email,final ResultListener<MsgInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("email", email));

		String url = "http://m.api.stock.example:6080/api/passport/emailfindpwd";

		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo msgInfo = new MsgInfo();
				if(json.getInt("Code")!=0){
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Msg"));
				} else {
					msgInfo.setCode(json.getInt("Code"));
					msgInfo.setMsg(json.getString("Value"));
				}
				return msgInfo;
			}
		});
	}

	/**
	 * Returns an empty string to the base class; each method here adds its token explicitly as a
	 * token parameter instead.
	 */
	@Override
	protected String getToken() {
		return "";
	}

	/**
	 * Reads the static User token on every call, so a token updated in User is used by the next
	 * request. The token is passed through UtilTool.encode before it is added as a parameter.
	 */
	private String getCurToken() {
		return UtilTool.encode(User.getToken());
	}

	/**
	 * Prefers the visitor id stored in preferences. Falls back to User.getvUserId when share is
	 * null or the stored value is empty per UtilTool.isNull, and returns whatever the fallback
	 * yields unchanged.
	 */
	private String getGuid(){
		String guid = "";
		if(share != null){
			guid = share.getString(Preference.Visitor_Id, "");
		}
		if(UtilTool.isNull(guid)){
			guid = User.getvUserId();
		}
		return guid;
	}

}
