/*
 * Sends profile calls to the passport service and keeps each reply's outcome in this object. A
 * public method builds a Parameter list and calls request with a method name. getServiceUrl maps
 * that same name to an endpoint, and parseProperty reads the reply for that name into personInfo
 * or errcode. The public methods then read those fields back, so the name strings in callers,
 * getServiceUrl and parseProperty must match exactly. Results live in two shared fields, so
 * overlapping calls on one instance would overwrite each other's outcome.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.PersonInfoBean;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.tool.UtilTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：设置个人主页
 */
public class PersonSettingHttp extends HttpService {
    /**
     * Last profile parsed for "userinfomationbyuserid". It is reset to null at the start of each
     * such parse, so it stays null when Code is not "0" or Value is absent.
     */
    private PersonInfoBean personInfo;
    /**
     * Outcome of the update, password and email parses. It is the empty string when the server
     * code means success and the server's Msg, or the email head's ErrCode, otherwise.
     */
    private String errcode;

    public PersonSettingHttp(Context context) {
        super(context);
    }

    /**
     * 获取个人主页基本信息方法.
     *
     * @param userid
     * @return PersonInfoBean
     */
    public PersonInfoBean getPersonBasicInfo(long userid) {
        // The result is not taken from request's return value; the method returns whatever
        // personInfo holds once parseProperty has handled "userinfomationbyuserid".
        List<Parameter> parameter = new ArrayList<Parameter>();
        parameter.add(new Parameter("userid", userid));
        request("userinfomationbyuserid", parameter);
        return getPersonInfo();
    }
    
	public String EmailverifiedInfo(long userid, String email, int type, String content) {
		// Clears any errcode left by an earlier call on this instance before it is read below.
		setErrcode(null);
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userId", userid));
		parameter.add(new Parameter("key", email));
		parameter.add(new Parameter("type", type));
		parameter.add(new Parameter("content", content));
		// no request is sent here; the result comes from the current errcode
		String s = null;
		if (UtilTool.isNull(s)){
			s = getErrcode();
		}
		return s;
	}

    /**
     * 修改个人主页基本信息方法.
     *
     * @param userid
     * @return String
     */
    public String modifyBaseicInfo(long userid, PersonInfoBean personInfo){
    	// personInfo must be non-null, because each of its getters is called to fill the seven
    	// parameters.
    	List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userid", userid));
		parameter.add(new Parameter("userSex", personInfo.getUserSex()));
		parameter.add(new Parameter("userArea", personInfo.getUserArea()));
		parameter.add(new Parameter("birthday", personInfo.getBirthdayStr()));
		parameter.add(new Parameter("stockYear", personInfo.getStockYear()));
		parameter.add(new Parameter("qq", personInfo.getQQ()));
		parameter.add(new Parameter("userIntro", personInfo.getUserIntro()));
		// A non-empty string from request is returned as is. Otherwise the method falls back to
		// errcode: a reply of {"Code":"1","Msg":"x"} yields "x", and Code "0" yields "".
		String s = request("userinformationupdate", parameter);
		if (UtilTool.isNull(s)){
			s = getErrcode();
		}
		return s;
    }
    /**
     * 修改密码.
     *
     * @param userid
     * @return String
     */
    public String ModifyPwd(long userid, String oldPwd, String newPwd){
    	List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userid", userid));
		parameter.add(new Parameter("oldPassword", oldPwd));
		parameter.add(new Parameter("newPassword", newPwd));
		// Uses the same fallback as modifyBaseicInfo: errcode holds "" on Code "0" and the server
		// Msg otherwise.
		String s = request("userpasswordupdate", parameter);
		if (UtilTool.isNull(s)){
			s = getErrcode();
		}
		return s;
    }
    
    @Override
    protected String getServiceUrl(String method) {
        // An unrecognised method name yields an empty URL.
        String url="";

        if ("userinfomationbyuserid".equals(method)) {
            url = "http://m.api.stockapp.example:6080/api/passport/userinfomationbyuserid";
        } else if("userinformationupdate".equals(method)){  
            url = "http://m.api.stockapp.example:6080/api/passport/userinformationupdate";            
        }else if("userpasswordupdate".equals(method)){  
            url = "http://m.api.stockapp.example:6080/api/passport/userpasswordupdate";            
        }else if("EmailverifiedInfo".equals(method)){  
            url = "http://m.api.stockapp.example:6080/api/User/VerifyUser";            
        }
        return url;
    }

    @Override
    protected void parseProperty(String result, String method) throws Exception {
        JSONObject jso;
        if ("userinfomationbyuserid".equals(method)) {
           
			// Reset first so that a profile from an earlier call is never returned after a failed
			// or empty reply.
			setPersonInfo(null);
			jso = new JSONObject(result);
			if ("0".equals(jso.getString("Code"))) {
				PersonInfoBean bean = new PersonInfoBean();
				// A success code without a Value leaves personInfo null.
				if (!jso.has("Value"))
					return;
				Gson gson = new Gson();
				Type type = new TypeToken<PersonInfoBean>() {
				}.getType();
				// Gson maps the Value JSON text onto PersonInfoBean's fields, and the reply code
				// is then copied onto the bean.
				bean = gson.fromJson(jso.getString("Value"), type);
				bean.setErrCode(jso.getString("Code"));
				setPersonInfo(bean);
			} else {
				PersonInfoBean bean = new PersonInfoBean();
				bean.setErrCode(jso.getString("Code"));
				bean.setErrMsg(jso.getString("Msg"));
			}
        }else if("userinformationupdate".equals(method)){
			setErrcode("");
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("Code");
			if (!"0".equals(code)) {
				setErrcode(jsonObject.getString("Msg"));
			}
        }
		// This chain starts a fresh if rather than continuing the else-if above, but a method name
		// can equal only one string, so each reply is handled once.
		if ("userpasswordupdate".equals(method)) {
			setErrcode("");
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("Code");
			if (!"0".equals(code)) {
				setErrcode(jsonObject.getString("Msg"));
			}
		}
		else if ("EmailverifiedInfo".equals(method)) {
			// The email reply has a different shape: success is Head.ErrCode "1000", and on
			// failure errcode holds that code itself rather than a message.
			setErrcode("");
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jsonHead = jsonObject.getJSONObject("Head");
			String code = jsonHead.getString("ErrCode");
			if (!"1000".equals(code)) {
				setErrcode(jsonHead.getString("ErrCode"));
			}
		}        
        
    }

    
	/**
	 * @return errcode
	 */
	private String getErrcode() {
		return errcode;
	}

	/**
	 * @param errcode 要设置的 errcode
	 */
	private void setErrcode(String errcode) {
		this.errcode = errcode;
	}

    /**
     * @return personInfo
     */
    public PersonInfoBean getPersonInfo() {
        return personInfo;
    }

    /**
     * @param personInfo 要设置的 personInfo
     */
    public void setPersonInfo(PersonInfoBean personInfo) {
        this.personInfo = personInfo;
    }

    /**
     * Clears nothing, so personInfo and errcode are reset only inside the methods above.
     */
    @Override
    protected void clearProperty(String method) {

    }


}
