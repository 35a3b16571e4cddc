/*
 * Signs a user in with an email or phone account and password, or hands off to Sina, QQ or WeChat
 * login. Validation runs first and then branches. An all-digit account uses the phone callback in
 * loginByPhone. Any other account calls startTask, and this class's doInBackground and
 * onPostExecute overrides hold the email login and its result handling. Both paths pass their
 * result to login, which on success saves the user to preferences, broadcasts the user id and
 * closes. The saved account is read back to prefill the name field.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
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
import com.daldafen.stock.third.ThirdByQq;
import com.daldafen.stock.third.ThirdBySina;
import com.daldafen.stock.third.ThirdByWeiXin;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

/**
 * 登录
 * 
 */
public class Login extends ActivityQNX implements View.OnFocusChangeListener,
		TextWatcher {
	private EditText userName;
	private EditText userPassword;
	private ImageView imgClear;
	private TextView txtFindPwd;
	private String email;
	private String password;
	/**
	 * share holds the saved user info and account name; mShare holds only the logout flag written
	 * on back press.
	 */
	private SharedPreferences share;
	private SharedPreferences mShare;
	private ProgressDialog dialog;
	private LoginDao dao;
	private DataSynDao synDao;
	private Intent intent;
	private boolean hasSetting = false;
	private ThirdBySina wb;
	private ThirdByWeiXin weixin;
	/**
	 * Forwards the code from a "com.weixin.close" broadcast to the WeChat helper. Nothing happens
	 * unless loginWeixin has already created that helper.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.weixin.close".equals(action)) {
				String code = intent.getStringExtra("code");
				if (weixin != null) {
					weixin.wxAccess(code);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		dao = new LoginImpl(mContext);
		synDao = new DataSynImpl(mContext);
		share = getSharedPreferences(Preference.Pref_UserInfo, 0);
		mShare = getSharedPreferences(Preference.Pref_Logout, 0);
		intent = getIntent();
		// Only the presence of the "Setting" extra matters; its value is never read.
		if (intent.hasExtra("Setting")) {
			hasSetting = true;
		}
		initLayout();

		// The receiver is registered here and unregistered in onDestroy; the two calls must stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weixin.close");
		registerReceiver(receiver, filter);
	}

	private void initLayout() {
		Button btnRegist = (Button) findViewById(R.id.btn_regist);
		btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(mContext, RegistPhone.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
			}
		});
		txtFindPwd = (TextView) findViewById(R.id.txt_find_pwd);
		txtFindPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(Login.this, PwdFindByPhone.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		userName = (EditText) findViewById(R.id.user_name);
		userName.addTextChangedListener(this);
		userPassword = (EditText) findViewById(R.id.user_password);
		imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userName != null) {
					userName.setText("");
				}
				// Clearing also blanks the saved account, so the next visit will not prefill it.
				if (share != null) {
					share.edit().putString(Preference.User_Email, "")
							.commit();
				}
				imgClear.setVisibility(View.GONE);
			}
		});
		String loginName = share
				.getString(Preference.User_Email, "");
		if (!UtilTool.isNull(loginName)) {
			userName.setText(loginName);
			imgClear.setVisibility(View.VISIBLE);
		}
		// Places the cursor after any prefilled account name.
		userName.setSelection(userName.getText().length());
		userName.setOnFocusChangeListener(this);
		userPassword.setOnFocusChangeListener(this);
	}

	/**
	 * 光标离开相应控件的事件处理
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String errorMsg = "";
		// Only reacts when a field loses focus, and only to an empty field; focus is left where
		// the user put it.
		if (!hasFocus) {
			int id = v.getId();
			if (R.id.user_name == id) {
				email = userName.getText().toString();
				if (UtilTool.isNull(email)) {
					errorMsg = "请输入邮箱或手机号码";
				}
			} else if (R.id.user_password == id) {
				password = userPassword.getText().toString();
				if (UtilTool.isNull(password)) {
					errorMsg = "请输入密码";
				}
			}
			if (!"".equals(errorMsg)) {
				Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * 对用户的账号、密码进行检验
	 */
	private void validation() {
		email = userName.getText().toString();
		password = userPassword.getText().toString();

		String errorMsg = "";
		int type = 0; // 1:聚焦账号；2:聚焦密码
		// Checks run in order: account, then password, then network. Only the first failure is
		// reported. A network failure leaves type at 0, so setFocus moves nothing.
		if (UtilTool.isNull(email)) {
			errorMsg = "请输入邮箱或手机号";
			type = 1;
		} else {
			if (UtilTool.isNull(password)) {
				errorMsg = "请输入密码";
				type = 2;
			} else if (!UtilTool.checkNetworkState(mContext)) {
				errorMsg = "通信失败，请检查网络连接！";
			} else {
				// The dialog shown here is dismissed either in onRequestEnd of the phone login or
				// in onPostExecute of the email login.
				dialog = ProgressDialog.show(mContext, "请稍等", "登录中......", true);
				dialog.setCanceledOnTouchOutside(false);
				userLogin();
			}
		}

		if (!"".equals(errorMsg)) {
			setFocus(type);
			Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private void setFocus(int type) {
		if (type == 1) {
			userName.requestFocus();
			userPassword.clearFocus();
		} else if (type == 2) {
			userName.clearFocus();
			userPassword.requestFocus();
		}
	}

	private void userLogin() {
		// An account of all digits, such as "13812345678", is sent to the phone login; anything
		// else, such as an email, goes to the task path.
		if (UtilTool.isNumeric(email)) {
			loginByPhone();
		} else {
			startTask();
		}
	}

	private void loginByPhone() {
		dao.loginPhone(email, password, new ResultListener<UserLoginInfo>() {
			@Override
			public void onRequestEnd() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSucc(UserLoginInfo user) {
				// With an empty error code the user id and token are set and the result goes to
				// initInfo. A null result or one with an error code goes straight to login for the
				// failure toast.
				if (user != null) {
					if ("".equals(user.getErrCode())) {
						User.setUserId(user.getUserId());
						User.setToken(user.getToken());
						initInfo(user);
						return;
					}
				}
				login(user);
			}
		});
	}

	/**
	 * 登录之后，用户数据信息同步
	 * 
	 * @param user
	 *            用户登录信息
	 */
	private void initInfo(final UserLoginInfo user) {
		MFrameTask<UserLoginInfo> task = new MFrameTask<UserLoginInfo>();
		task.setTaskListener(new TaskListener<UserLoginInfo>() {
			@Override
			public UserLoginInfo doInBackground() {
				if (user != null) {
					if ("".equals(user.getErrCode())) {
						// 用户信息数据同步
						synDao.synUserInfo(user.getUserId(), false);
					}
				}
				return user;
			}

			@Override
			public void onPostExecute(UserLoginInfo result) {
				login(result);
			}
		});
	}

	@Override
	protected Object doInBackground() {
		// 登录
		UserLoginInfo user = dao.login(email, password,
				UtilTool.getIpAddress());
		if (user != null) {
			if ("".equals(user.getErrCode())) {
				User.setUserId(user.getUserId());
				User.setToken(user.getToken());
				synDao.synUserInfo(user.getUserId(), false);
			}
		}
		return user;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		UserLoginInfo info = (UserLoginInfo) result;
		login(info);
	}

	private void login(UserLoginInfo info) {
		// A null result means the request itself failed; an empty error code is the only success.
		if (info == null) {
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		} else {
			String errCode = info.getErrCode();
			if ("".equals(errCode)) {
				// finish only asks for the activity to close, so initUser, the broadcast and the
				// toast below still run.
				finish();
				initUser(info);
				Intent intent = new Intent("com.action.ACTION_LOGIN");
				intent.putExtra("userId", info.getUserId());
				sendBroadcast(intent);
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, errCode, Toast.LENGTH_SHORT).show();
				// An error text containing the word for password moves focus to the password
				// field; any other error goes to the account field.
				if (errCode.contains("密码")) {
					userPassword.requestFocus();
				} else {
					userName.requestFocus();
				}
			}
		}
	}

	private void initUser(UserLoginInfo info) {
		if (info != null) {
			User.setUserId(info.getUserId());
			User.setToken(info.getToken());
			User.setNicname(info.getNickName());
			share.edit().putLong(Preference.User_UserId,
					User.getUserId()).commit();
			share.edit().putString(Preference.User_Key,
					User.getToken()).commit();
			// Saves the account as typed in the field, which is what initLayout prefills next
			// time.
			share.edit()
					.putString(Preference.User_Email,
							userName.getText().toString())
					.commit();
			share.edit()
					.putString(Preference.User_Nicname,
							User.getNicname()).commit();
		}
	}

	@Override
	public String GetInterfaceInfo() {
		return "Login";
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Closes when the user is already logged in on return to this screen.
		if (User.isLogin()) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// When opened with the "Setting" extra, back sets the logout flag and opens the menu
		// screen before closing.
		if (hasSetting) {
			mShare.edit().putBoolean(Preference.Logout_Info, true)
					.commit();
			toMenuMng();
		}
		finish();
	}

	private void toMenuMng() {
		Intent i = new Intent();
		i.setClass(this, MenuMngActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void toLogin(View view) {
		validation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void toRegist(View view) {
		Intent i = new Intent();
		i.setClass(mContext, RegistPhone.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void loginSina(View view) {
		wb = new ThirdBySina(mContext);
		wb.sinaLogin(true);
	}

	public void loginQQ(View view) {
		ThirdByQq qq = new ThirdByQq(mContext);
		qq.qqlogin(true);
	}

	public void loginWeixin(View view) {
		weixin = new ThirdByWeiXin(mContext);
		weixin.weixinLogin(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the Sina helper takes activity results, and only after loginSina has created it.
		if (wb != null) {
			wb.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the account field has this watcher, so the clear icon follows whether the account
		// is empty.
		if (UtilTool.isNull(UtilTool.toString(s))) {
			imgClear.setVisibility(View.GONE);
		} else {
			imgClear.setVisibility(View.VISIBLE);
		}
	}

	public void toFindPwd(View view) {
		Intent i = new Intent();
		i.setClass(this, PwdFindByPhone.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
}
