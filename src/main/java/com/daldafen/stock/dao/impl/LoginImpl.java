/*
 * Each method hands its arguments unchanged to LoginHttp or UserOpeHttp and returns or forwards
 * that object's answer, so request building and error handling happen there. The two request
 * objects are created once from the same Context and kept for the life of the instance.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.userope.BindInfoBean;
import com.daldafen.stock.bean.userope.UserLoginInfo;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.http.LoginHttp;
import com.daldafen.stock.http.UserOpeHttp;

/**
 * 登录、注册、绑定
 * The email and third-party login and registration are synchronous (LoginHttp); the phone,
 * binding and password calls answer through their listeners (UserOpeHttp).
 */
public class LoginImpl implements LoginDao {
	private LoginHttp http;
	private UserOpeHttp opeHttp;

	public LoginImpl(Context context) {
		http = new LoginHttp(context);
		opeHttp = new UserOpeHttp(context);
	}

	/**
	 * Returns whatever LoginHttp.login produces; nothing about the logged-in user is stored here.
	 */
	@Override
	public UserLoginInfo login(String email, String password, String loginIp) {
		return http.login(email, password, loginIp);
	}

	/**
	 * Registration returns a String, not a UserLoginInfo, so a separate login or loginByThird call
	 * is needed to obtain one.
	 */
	@Override
	public String regist(String registerChannel, String email, String password, String nickName, String registerIp) {
		return http.regist(registerChannel, email, password, nickName, registerIp);
	}

	/**
	 * loginByThird takes the same openType and openId pair that is registered here.
	 */
	@Override
	public String registByThird(String registerChannel, String openType, String openId, String nickName,
			String token, String registerIp) {
		return http.registByThird(registerChannel, openType, openId, nickName, token, registerIp);
	}

	@Override
	public UserLoginInfo loginByThird(String openType, String openId, String loginIp) {
		return http.loginByThird(openType, openId, loginIp);
	}

	@Override
	public void bindByEmail(String email, ResultListener<MsgInfo> listener) {
		opeHttp.bindByEmail(email, listener);
	}

	/**
	 * A request to the service (FindAccount's account claim, kind "sqzhzh"): the four values reach the server as
	 * the caller gives them. "" means it was accepted, null that it could not be sent, other text is the server's
	 * message.
	 */
	@Override
	public String Feedback(long userId, String extend, String mobile, String content) {
		return http.feedback(userId, extend, mobile, content);
	}

	@Override
	public void bindByPhone(String phone, String code, ResultListener<MsgInfo> listener) {
		opeHttp.bindByPhone(phone, code, listener);
	}

	/**
	 * Unlike the email and phone binding calls, binding and unbinding a third-party account take
	 * the user id explicitly.
	 */
	@Override
	public void bindByThird(long userId, String openType, String openId, String bindIp,
			ResultListener<MsgInfo> listener) {
		opeHttp.bindByThird(userId, openType, openId, bindIp, listener);
	}

	@Override
	public void sendEmail(ResultListener<MsgInfo> listener) {
		opeHttp.sendEmail(listener);
	}

	@Override
	public void bindCode(String phone, ResultListener<MsgInfo> listener) {
		opeHttp.bindCode(phone, listener);
	}

	@Override
	public void getBindInfo(ResultListener<BindInfoBean> listener) {
		opeHttp.getBindInfo(listener);
	}

	@Override
	public void loginPhone(String phone, String password, ResultListener<UserLoginInfo> listener) {
		opeHttp.loginPhone(phone, password, listener);
	}

	@Override
	public void getPhoneCode(String phone, ResultListener<MsgInfo> listener) {
		opeHttp.getPhoneCode(phone, listener);
	}

	@Override
	public void validatePhone(String phone, String code, ResultListener<MsgInfo> listener) {
		opeHttp.validatePhone(phone, code, listener);
	}

	/**
	 * findPwdUpdate and registPhone take a mobiletoken instead of a phone and code; this class
	 * neither produces nor checks that token.
	 */
	@Override
	public void findPwdUpdate(String mobiletoken, String password, ResultListener<MsgInfo> listener) {
		opeHttp.findPwdUpdate(mobiletoken, password, listener);
	}

	@Override
	public void findPwdVerification(String phone, String code, ResultListener<MsgInfo> listener) {
		opeHttp.findPwdVerification(phone, code, listener);
	}

	@Override
	public void sendFindPwdCode(String phone, ResultListener<MsgInfo> listener) {
		opeHttp.sendFindPwdCode(phone, listener);
	}

	@Override
	public void sendFindPwdEmail(String email, ResultListener<MsgInfo> listener) {
		opeHttp.sendFindPwdEmail(email, listener);
	}

	@Override
	public void registPhone(String mobiletoken, String password, String nickName, ResultListener<MsgInfo> listener) {
		opeHttp.registPhone(mobiletoken, password, nickName, listener);
	}

	@Override
	public void unBindByThird(long userId, String openType, ResultListener<MsgInfo> listener) {
		opeHttp.unBindByThird(userId, openType, listener);
	}
}
