/*
 * Second sign-up step after the phone code is verified: the user picks a nickname and password,
 * which are checked locally and then sent with the phone token to register. When registration
 * replies with an empty message, the screen logs in with the phone number and password. It then
 * stores the user id, token, phone number and nickname in static User state and SharedPreferences,
 * broadcasts the login and opens MenuMngActivity. One progress dialog covers both registration and
 * login; it is dismissed on the failure branches or when the login request ends.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.MenuMngActivity;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.userope.UserLoginInfo;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.DataSynDao;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.DataSynImpl;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机注册引导页
 */
public class RegistPhoneGuide extends ActivityQN implements View.OnFocusChangeListener{

	private LoginDao dao;
	private DataSynDao synDao;
	/**
	 * Both values come from RegistPhone's intent extras; getStringExtra returns null when an extra
	 * is absent, replacing these empty defaults.
	 */
	private String mobiletoken = "";
	private String mobileNum = "";
	private ProgressDialog dialog;
	
	private EditText edtNickname;
	private EditText edtPassword;
	
	private String nickname;
	private String password;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_phone_guide);
		
		dao = new LoginImpl(this);
		synDao = new DataSynImpl(mContext);
		
		initIntent();
		initLayout();
	}
	
	private void initIntent(){
		Intent intent = getIntent();
		mobileNum = intent.getStringExtra("mobileNum");
		mobiletoken = intent.getStringExtra("mobiletoken");
	}
	
	private void initLayout(){
		edtNickname = (EditText)findViewById(R.id.edt_nickname);
		edtPassword = (EditText)findViewById(R.id.edt_password);
		
		edtNickname.setOnFocusChangeListener(this);
		edtPassword.setOnFocusChangeListener(this);
	}
	
	/**
	 * Click handler for the confirm button; all checks and the request chain start in validation.
	 */
	public void toConfirm(View view){
		validation();
	}

	/**
	 * Checks a field when it loses focus; a badly formed nickname shows its centered toast and
	 * returns at once, while the other errors share the toast at the end.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String errorMsg = "";
		if(!hasFocus){
			if(v == edtNickname){
				nickname = UtilTool.toString(edtNickname.getText());
				if(UtilTool.isNull(nickname)){
					errorMsg = "请输入昵称";
				} else if (!validate(nickname)) {
					errorMsg = "昵称为4-12个中英文字符";
					Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			} else if(v == edtPassword){
				password = UtilTool.toString(edtPassword.getText());
				if(UtilTool.isNull(password)){
					errorMsg = "请输入密码";
				} else if (!validatePwd(password)) {
					errorMsg = "请输入6-20字母或数字作为密码";
				}
			}
			
			if(!"".equals(errorMsg)){
				Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	
	private void validation(){
		nickname = UtilTool.toString(edtNickname.getText());
		password = UtilTool.toString(edtPassword.getText());
		
		// Detaching the blur listeners stops the focus moves made by setFocus from triggering a
		// second toast through onFocusChange.
		edtNickname.setOnFocusChangeListener(null);
		edtPassword.setOnFocusChangeListener(null);
		
		String errorMsg = "";
		// Type picks which field gets focus on error: 1 nickname, 2 password, and 0 for a network
		// failure, where focus is left as it is.
		int type = 0;
		if(UtilTool.isNull(nickname)){
			errorMsg = "请输入昵称";
			type = 1;
		} else if (!validate(nickname)) { 
			errorMsg = "请输入4-12个中英文字符作为你的昵称";
			type = 1;
		} else if (UtilTool.isNull(password)){
			errorMsg = "请输入密码";
			type = 2;
		} else if (!validatePwd(password)) {
			errorMsg = "请输入6-20字母,数字或符号作为密码";
			type = 2;
		} else if (!UtilTool.checkNetworkState(mContext)) {
			errorMsg = "通信失败，请检查网络连接！";
		} else {
			// The dialog opened here stays up through registration and login, because
			// registPhone's onRequestEnd does not dismiss it.
			dialog = ProgressDialog.show(mContext, "请稍等", "注册中......", true);
			registPhone();
		}
		
		if(!"".equals(errorMsg)){
			setFocus(type);
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setFocus(int type){
		if(type == 1){
			edtNickname.requestFocus();
			edtPassword.clearFocus();
		} else if(type == 2) {
			edtNickname.clearFocus();
			edtPassword.requestFocus();
		}
	}
	
	private void registPhone(){
		dao.registPhone(mobiletoken, password, nickname, new ResultListener<MsgInfo>(){
			@Override
			public void onRequestEnd() {
				
			}

			@Override
			public void onSucc(MsgInfo info) {
				// A non-null reply goes to regist, which dismisses the dialog or continues to
				// login depending on its message.
				if(info != null){
					String msg = info.getMsg();
					regist(msg);
				} else {
					if(dialog != null){
						dialog.dismiss();
					}
					Toast.makeText(mContext, "注册失败,请重试", Toast.LENGTH_SHORT).show();
				}
			}});
	}
	
	/**
	 * A null message is a generic failure and an empty message means success and leads to login;
	 * any other text is shown and focus goes to the field it mentions, e.g. a message containing
	 * "昵称" focuses the nickname field.
	 */
	private void regist(String errorMsg){
		if(errorMsg == null){
			if(dialog != null){
				dialog.dismiss();
			}
			Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
		} else {
			if(("").equals(errorMsg)){
				toLogin();
			} else {
				if(dialog != null){
					dialog.dismiss();
				}
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				if(errorMsg.contains("昵称")){
					edtNickname.requestFocus();
				} else if(errorMsg.contains("密码")){
					edtPassword.requestFocus();
				}
			}
		}
	}
	
	private void toLogin(){
		// Logs in with the registered phone number and password; onRequestEnd closes the dialog
		// whatever the outcome.
		dao.loginPhone(mobileNum, password, new ResultListener<UserLoginInfo>(){
			@Override
			public void onRequestEnd() {
				if(dialog != null){
					dialog.dismiss();
				}
			}

			@Override
			public void onSucc(final UserLoginInfo user) {
				// An empty error code marks a successful login; the static User id and token are
				// set before initInfo, and login(user) runs for every reply.
				if(user != null && ("").equals(user.getErrCode())){
					User.setUserId(user.getUserId());
					User.setToken(user.getToken());
					
					initInfo(user);
				} 
				login(user);
			}});
	}
	
	/**
	 * 同步用户数据
	 */
	private void initInfo(final UserLoginInfo user){
		// The listener's background step syncs user info only for a successful login and returns
		// the same user object.
		MFrameTask<UserLoginInfo> task = new MFrameTask<UserLoginInfo>();
		task.setTaskListener(new TaskListener<UserLoginInfo>() {
			@Override
			public UserLoginInfo doInBackground() {
				if(user != null && ("").equals(user.getErrCode())){
					synDao.synUserInfo(user.getUserId(), true);
				}
				return user;
			}

			@Override
			public void onPostExecute(UserLoginInfo result) {

			}
		});
	}
	
	private void login(UserLoginInfo loginInfo){
		if(loginInfo == null){
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		} else {
			String errCode = loginInfo.getErrCode();
			if("".equals(errCode)){
				// finish() only schedules the close, so the persisting, broadcast and navigation
				// below still run; a non-empty error code gives no feedback here.
				finish();
				initUser(loginInfo);
				Intent intent = new Intent("com.action.ACTION_LOGIN");
				intent.putExtra("userId", loginInfo.getUserId());
				sendBroadcast(intent);
				toMenuMng();
				Toast.makeText(mContext, "注册登录成功", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void initUser(UserLoginInfo loginInfo){
		if(loginInfo != null){
			// Mode 0 is MODE_PRIVATE, and each commit writes synchronously; the phone number is
			// stored under the User_Email key.
			SharedPreferences share = getSharedPreferences(Preference.Pref_UserInfo, 0);
			User.setUserId(loginInfo.getUserId());
			User.setToken(loginInfo.getToken());
			User.setNicname(nickname);
			
			share.edit().putLong(Preference.User_UserId, User.getUserId()).commit();
			share.edit().putString(Preference.User_Key, User.getToken()).commit();
			share.edit().putString(Preference.User_Email, mobileNum).commit();
			share.edit().putString(Preference.User_Nicname, User.getNicname()).commit();
		}
	}
	
	private void toMenuMng(){
		Intent intent = new Intent();
		intent.setClass(mContext, MenuMngActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * 匹配昵称
	 */
	private boolean validate(String str){
		// The pattern bounds the characters and allows 2 to 12 of them; validateLength must also
		// return 4 to 12 for the nickname to pass.
		String strPattern = "^[\u4e00-\u9fa5|a-zA-Z0-9|]{2,12}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(str);
		int length = UtilTool.validateLength(str);
		return m.matches() && length <= 12 && length >= 4;
	}
	
	/**
	 * 匹配密码
	 */
	private static boolean validatePwd(String str){
		// \p{ASCII} inside the class admits any ASCII character, so any 6 to 20 ASCII characters
		// pass, e.g. "abc12!" does and "abc12" does not.
		String strPattern = "^[a-zA-Z0-9|\\p{ASCII}]{6,20}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(str);
		return m.matches();
	}
}
