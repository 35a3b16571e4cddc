/*
 * Registers a new account from an email, a nickname and a password, then logs the user in with the
 * same credentials. Each field shows a format error when it loses focus. The confirm button runs
 * validation, which checks the fields in order and focuses the first bad one; if all pass, it
 * shows a progress dialog and calls startTask. The registration call runs in the doInBackground
 * override, and its String result reaches regist through onPostExecute. An empty string leads to
 * toLogin, whose result goes to login, which stores the user, broadcasts the login and opens
 * MenuMngActivity.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.MenuMngActivity;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.userope.UserLoginInfo;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.DataSynDao;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.DataSynImpl;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.person.QNAgreement;
import com.dalvivex.stock.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regist extends ActivityQNX implements View.OnFocusChangeListener {

	private EditText userEmail;
	private EditText userNickname;
	private EditText userPassword;
	private CheckBox showPassword;

	private TextView agreement;

	private String email;
	private String nickname;
	private String password;

	private LoginDao dao;
	/**
	 * Result of dao.regist: null means the call failed, an empty string means success, and any
	 * other text is the server's error message shown to the user.
	 */
	private String errCode;
	private ProgressDialog dialog;

	private DataSynDao synDao;

	/**
	 * Switches the password between shown and masked whenever the checkbox changes, then puts the
	 * cursor back at the end of the existing text.
	 */
	private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (showPassword.isChecked()) {
				userPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				userPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			Editable etable = userPassword.getText();
			Selection.setSelection(etable, etable.length());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		dao = new LoginImpl(mContext);
		synDao = new DataSynImpl(mContext);
		initLayout();
		email = UtilTool.toString(userEmail.getText());
	}

	@Override
	public String GetInterfaceInfo() {
		String infoString = "Regist";
		return infoString;
	}

	private void initLayout() {
		userEmail = (EditText) findViewById(R.id.user_email);
		userNickname = (EditText) findViewById(R.id.user_nickname);
		userPassword = (EditText) findViewById(R.id.user_password);
		showPassword = (CheckBox) findViewById(R.id.isshow_password);
		showPassword.setOnCheckedChangeListener(checkBoxListener);
		agreement = (TextView) findViewById(R.id.tv_agreement);
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(mContext, QNAgreement.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		userEmail.setOnFocusChangeListener(this);
		userNickname.setOnFocusChangeListener(this);
		userPassword.setOnFocusChangeListener(this);
	}

	@SuppressWarnings("unused")
    public void toConfirm(View view) {
		validation();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String errorMsg = "";
		// Fields are checked only when they lose focus, matched by view id. A nickname failure
		// shows its own toast and returns early, so the shared toast at the end is skipped for it.
		if (!hasFocus) {
			int id = v.getId();
			if (R.id.user_email == id) {
				email = UtilTool.toString(userEmail.getText());
				if (UtilTool.isNull(email)) {
					errorMsg = "请输入邮箱地址";
				} else if (!UtilTool.isEmail(email)) {
					errorMsg = "你输入的邮箱地址格式不正确";
				}
			} else if (R.id.user_nickname == id) {
				nickname = UtilTool.toString(userNickname.getText());
				if (UtilTool.isNull(nickname)) {
					errorMsg = "请输入昵称";
				} else if (!Regist.this.validate(nickname)) {
					errorMsg = "昵称为2-6个中文字符";
					Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			} else if (R.id.user_password == id) {
				password = UtilTool.toString(userPassword.getText());
				if (UtilTool.isNull(password)) {
					errorMsg = "请输入密码";
				} else if (!validatePwd(password)) {
					errorMsg = "请输入6-20字母或数字作为密码";
				}
			}
			if (!"".equals(errorMsg)) {
				Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	private void validation() {
		email = UtilTool.toString(userEmail.getText());
		nickname = UtilTool.toString(userNickname.getText());
		password = UtilTool.toString(userPassword.getText());

		// 取消焦点监听
		userEmail.setOnFocusChangeListener(null);
		userNickname.setOnFocusChangeListener(null);
		// Removing the listeners keeps the focus changes made by setFocus from firing extra
		// onFocusChange toasts; they are not set again afterwards.
		userPassword.setOnFocusChangeListener(null);

		String errorMsg = "";
		// type picks the field setFocus targets: 1 email, 2 nickname, 3 password, 0 none, as in
		// the network failure branch.
		int type = 0; // 没有任何错误

		// Checks stop at the first failure, in field order. Example: with a well-formed email and
		// an empty nickname, the checks stop at the fourth test with type 2, so the nickname gets
		// focus.
		if (UtilTool.isNull(email)) {
			errorMsg = "请输入邮箱地址";
			type = 1;
		} else if (userEmail.getText().length() > 60) {
			errorMsg = "邮箱最多输入60个";
			type = 1;
		} else if (!UtilTool.isEmail(email)) {
			errorMsg = "你输入的邮箱地址格式不正确";
			type = 1;
		} else if (UtilTool.isNull(nickname)) {
			errorMsg = "请输入昵称";
			type = 2;
		} else if (!Regist.this.validate(nickname)) {
			errorMsg = "请输入2-6个中文字符作为你的昵称";
			type = 2;
		} else if (UtilTool.isNull(password)) {
			errorMsg = "请输入密码";
			type = 3;
		} else if (!validatePwd(password)) {
			errorMsg = "请输入6-20字母,数字或符号作为密码";
			type = 3;
		} else if (!UtilTool.checkNetworkState(mContext)) {
			errorMsg = "通信失败，请检查网络连接！";
		} else {
			// The dialog stays up through registration and, on success, through login; every
			// failure branch in regist dismisses it.
			dialog = ProgressDialog.show(mContext, "请稍等", "注册中......", true);
			startTask();
		}

		if (!"".equals(errorMsg)) {
			setFocus(type);
			Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	private void setFocus(int type) {
		if (type == 1) {
			userEmail.requestFocus();
			userNickname.clearFocus();
			userPassword.clearFocus();
		} else if (type == 2) {
			userEmail.clearFocus();
			userNickname.requestFocus();
			userPassword.clearFocus();
		} else if (type == 3) {
			userEmail.clearFocus();
			userNickname.clearFocus();
			userPassword.requestFocus();
		}
	}

	@Override
	protected Object doInBackground() {
		// Uses the field values captured by validation; whatever this returns is cast to String in
		// onPostExecute.
		return dao.regist("1", email, password, nickname, UtilTool.getIpAddress());
	}

	@Override
	protected void onPostExecute(Object result) {
		errCode = (String) result;
		regist();
	}

	private void regist() {
		if (errCode == null) {
			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
		} else if ("".equals(errCode)) {
			// 调用登录接口登录
			toLogin();
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
			// Focus follows the server's message: text mentioning the nickname (昵称) goes to the
			// nickname field, the password (密码) to the password field, and anything else to email.
			if (errCode.contains("昵称")) {
				userNickname.requestFocus();
			} else if (errCode.contains("密码")) {
				userPassword.requestFocus();
			} else {
				userEmail.requestFocus();
			}
		}
	}

	private void toLogin() {
		MFrameTask<UserLoginInfo> task = new MFrameTask<UserLoginInfo>();
		task.setTaskListener(new TaskListener<UserLoginInfo>() {

			@Override
			public UserLoginInfo doInBackground() {
				// Only when login returns an empty error code are the id and token put into User,
				// before synUserInfo runs for that id.
				UserLoginInfo user = dao.login(email, password, UtilTool.getIpAddress());
				if (user != null && "".equals(user.getErrCode())) {
					User.setUserId(user.getUserId());
					User.setToken(user.getToken());
					synDao.synUserInfo(user.getUserId(), true);
				}
				return user;
			}

			@Override
			public void onPostExecute(UserLoginInfo result) {
				// Dismisses the dialog shown in validation whether login worked or not, then hands
				// the result to login.
				if (dialog != null) {
					dialog.dismiss();
				}
				login(result);
			}

		});

	}

	private void login(UserLoginInfo loginInfo) {
		if (loginInfo == null) {
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		} else {
			// check result
			String errCode = loginInfo.getErrCode();
			// Only an empty error code counts as success; any other code leaves the screen open
			// with no message.
			if ("".equals(errCode)) {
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

	private void initUser(UserLoginInfo loginInfo) {
		if (loginInfo != null) {
			// Keeps the id, token, email and nickname in private preferences, so they persist
			// after the activity closes; each value is committed with its own edit.
			SharedPreferences share = this.getSharedPreferences(Preference.Pref_UserInfo, MODE_PRIVATE);
			User.setUserId(loginInfo.getUserId());
			User.setToken(loginInfo.getToken());
			User.setNicname(nickname);
			share.edit().putLong(Preference.User_UserId, loginInfo.getUserId()).commit();
			share.edit().putString(Preference.User_Key, loginInfo.getToken()).commit();
			share.edit().putString(Preference.User_Email, userEmail.getText().toString()).commit();
			share.edit().putString(Preference.User_Nicname, nickname).commit();
		}
	}

	private void toMenuMng() {
		Intent i = new Intent();
		i.setClass(mContext, MenuMngActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	private boolean validate(String text) {
		// The pattern allows 2 to 12 characters from the CJK range U+4E00 to U+9FA5, ASCII
		// letters, digits and '|'. The text must also get a UtilTool.validateLength result from 4
		// to 12. Both must hold, so a 1-character or 13-character name fails at the pattern
		// whatever its length result.
		String strPattern = "^[\u4e00-\u9fa5|a-zA-Z0-9|]{2,12}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(text);
		boolean isSuccess = m.matches();
		int length = UtilTool.validateLength(text);
		if (isSuccess && length <= 12 && length >= 4) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean validatePwd(String text) {
		// Any 6 to 20 ASCII characters match, since \p{ASCII} covers the other listed ranges.
		// There is no empty check here, but both callers reject empty text before calling it.
		String strPattern = "^[a-zA-Z0-9|\\p{ASCII}]{6,20}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(text);
		return m.matches();
	}
}
