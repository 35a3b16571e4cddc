package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.userope.BindInfoBean;
import com.daldafen.stock.bean.userope.UserLoginInfo;

/**
 *登录
 *
 */
public interface LoginDao {
	/**
	 * Login is synchronous and returns the login info directly. deviceDesc describes the device.
	 */
	public UserLoginInfo login(String userName, String password, String deviceDesc);

	/**
	 * Registration returns a String rather than a bean.
	 */
	public String regist(String userName, String phone, String email, String password, String deviceType);
	
	/**
	 * 搜索第三方用户-注册
	 * @param userName	用户名
	 * @param email	email
	 * @param phone	电话
	 * @param openId	openId
	 * @param token	token
	 * @return userInfo
	 */
	public String registByThird(String userName, String phone, String email, String password, String openId, String token);
	
	/**
	 * 搜索第三方用户-登录
	 * @param openId
	 * @param token
	 * @return userInfo
	 */
	public UserLoginInfo loginByThird(String openId, String token, String type);
	
	/**
	 * 绑定邮箱
	 * @param email	email不能为空
	 */
	public void bindByEmail(String email, ResultListener<MsgInfo> listener);

	/**
	 * The method name starts with an uppercase F.
	 */
	public String Feedback(long userId, String extend, String mobile, String content);

	/**
	 * The phone is bound after the code is checked, and the result arrives through the listener.
	 */
	public void bindByPhone(final String phone, final String code, ResultListener<MsgInfo> listener);

	void bindByThird(long userId, String openId, String token,
                     String account, ResultListener<MsgInfo> listener);

	void sendEmail(ResultListener<MsgInfo> listener);

	void bindCode(String code, ResultListener<MsgInfo> listener);

	void getBindInfo(ResultListener<BindInfoBean> listener);

	/**
	 * A login by phone code reports the login info through the listener, unlike login, which
	 * returns it.
	 */
	void loginPhone(String phone, String code, ResultListener<UserLoginInfo> listener);

	void getPhoneCode(String phone, ResultListener<MsgInfo> listener);

    /**
     * Checks a phone and code pair and reports a MsgInfo.
     */
    void validatePhone(String phone, String code, ResultListener<MsgInfo> listener);

	/**
	 * 修改密码
	 * @param phone
	 * @param password
	 * @param listener
	 */
	void findPwdUpdate(final String phone, String password, final ResultListener<MsgInfo> listener);

	/**
	 * 验证密码
	 * @param phone
	 * @param code
	 * @param listener
	 */
	void findPwdVerification(final String phone, final String code, final ResultListener<MsgInfo> listener);

	/**
	 * 发送验证码
	 * @param phone
	 * @param listener
	 */
	void sendFindPwdCode(final String phone, ResultListener<MsgInfo> listener);

	/**
	 * 发送邮件
	 * @param email
	 * @param listener
	 */
	void sendFindPwdEmail(String email, ResultListener<MsgInfo> listener);

	/**
	 * Phone registration takes the username, password and SMS code.
	 */
	public void registPhone(final String userName, final String password, final String code, ResultListener<MsgInfo> listener);

	/**
	 * type names the third-party account to unbind.
	 */
	public void unBindByThird(long userId, String type, ResultListener<MsgInfo> listener);
}
