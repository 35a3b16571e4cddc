/*
 * Screen that finishes a third-party sign-up. It reads the third-party identity from the launching
 * Intent, lets the user confirm a nickname, registers the account, then logs in with the same
 * identity. Registration and login are two chained MFrameTask steps whose background work calls
 * LoginDao. One shared ProgressDialog stays up across both steps until a result is reached. On
 * success the user's id, token and nickname go into the static User holder and private
 * SharedPreferences, a login broadcast is sent and the activity closes.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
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

public class ThirdNicname extends ActivityQN {

	private LoginDao dao;
	private ProgressDialog dialog;
	// 第三方openId
	private String openId;
	// 第三方类型
	private String openType = "1";
	// 第三方token
	private String token;
	// 注册渠道
	private String registerChannel = "1";
	// 昵称
	private String nicname;

	private EditText edtName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_nicname);
		dao = new LoginImpl(mContext);
		// 获取用户第三方登录信息
		initIntent();
		// 初始化基本显示效果
		initLayout();
	}

	/**
	 * 获取用户第三方登录信息
	 */
	private void initIntent() {
		Intent i = getIntent();
		openId = i.getStringExtra("openId");
		// getStringExtra returns null for a missing extra, so the "1" default for openType is
		// replaced, not kept, when the caller omits it.
		openType = i.getStringExtra("openType");
		nicname = i.getStringExtra("nicname");
		token = i.getStringExtra("token");
	}

	private void initLayout() {
		edtName = (EditText) findViewById(R.id.edit_bind_nick);
		if (!UtilTool.isNull(nicname)) {
			edtName.setText(nicname);
		}
	}

	public void toBind(View view) {
		String name = UtilTool.toString(edtName.getText());
		if (UtilTool.isNull(name)) {
			Toast.makeText(this, "请输入昵称!", Toast.LENGTH_SHORT).show();
		} else if (!validate(name)) {
			Toast.makeText(this, "请输入2-6个中文字符作为你的昵称!", Toast.LENGTH_SHORT)
					.show();
		} else {
			nicname = name;
			// The dialog is not dismissed here; the failure branch of the registration step or the
			// login post step dismisses it.
			dialog = ProgressDialog.show(mContext, "请稍等", "登录中......", true);
			dialog.setCanceledOnTouchOutside(false);
			toBind();
		}
	}

	private boolean validate(String str) {
		// The character class admits the CJK ideograph range, ASCII letters and digits, 2 to 12
		// characters in all; "ab c" fails on the space.
		String strPattern = "^[一-龥|a-zA-Z0-9|]{2,12}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(str);
		int length = UtilTool.validateLength(str);
		// Both checks must pass: the regex bounds the character count, and
		// UtilTool.validateLength's own measure must separately fall within 4..12.
		return m.matches() && length <= 12 && length >= 4;
	}

	/**
	 * 绑定第三方账号
	 */
	private void toBind() {
		// 执行绑定第三方账号操作
		MFrameTask<String> task = new MFrameTask<String>();
		task.setTaskListener(new TaskListener<String>() {

			@Override
			public String doInBackground() {
				return dao.registByThird(registerChannel, openType, openId,
						nicname, token, UtilTool.getIpAddress());
			}

			@Override
			public void onPostExecute(String result) {
				// An empty string means registration succeeded; any other string is shown to the
				// user as the error text.
				if ("".equals(result)) {
					try {
						// 注册绑定成功，进行第三方登录
						doLogin();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (null != dialog) {
						dialog.dismiss();
					}
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 第三方登录，获取用户数据
	 */
	private void doLogin() throws Exception {
		MFrameTask<UserLoginInfo> task = new MFrameTask<UserLoginInfo>();
		task.setTaskListener(new TaskListener<UserLoginInfo>() {

			@Override
			public UserLoginInfo doInBackground() {
				LoginDao dao = new LoginImpl(mContext);
				UserLoginInfo info = dao.loginByThird(openType, openId,
						UtilTool.getIpAddress());
				if (info != null) {
					User.setUserId(info.getUserId());
					User.setToken(info.getToken());
				}
				// This runs inside the background step, and synUserInfo skips null info or a
				// non-empty error code.
				synUserInfo(info);
				return info;
			}

			@Override
			public void onPostExecute(UserLoginInfo info) {
				if (null != dialog) {
					dialog.dismiss();
				}
				login(info);
			}

		});
	}

	/**
	 * 同步用户数据
	 */
	private void synUserInfo(UserLoginInfo info) {
		if (info != null) {
			String error = UtilTool.toString(info.getErrCode());
			if ("".equals(error)) {
				DataSynDao dao = new DataSynImpl(mContext);
				dao.synUserInfo(info.getUserId(), true);
			}
		}
	}

	/**
	 * 登录
	 */
	private void login(UserLoginInfo info) {
		if (info == null) {
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		} else {
			String errCode = info.getErrCode();
			// As in registration, an empty errCode means success and a non-empty one is the
			// message shown.
			if ("".equals(errCode)) {
				// finish() only schedules the close, so initUser and the broadcast below still run
				// on this activity.
				finish();
				initUser(info);
				// 登录成功后，发送广播
				Intent intent = new Intent("com.action.ACTION_LOGIN");
				intent.putExtra("userId", info.getUserId());
				sendBroadcast(intent);
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 记录用户信息
	 */
	private void initUser(UserLoginInfo info) {
		if (info != null) {
			User.setUserId(info.getUserId());
			User.setToken(info.getToken());
			User.setNicname(info.getNickName());
			SharedPreferences share = getSharedPreferences(
					Preference.Pref_UserInfo, MODE_PRIVATE);
			// 记录userId
			share.edit().putLong(Preference.User_UserId, User.getUserId())
					.commit();
			// 记录Token
			share.edit().putString(Preference.User_Key, User.getToken())
					.commit();
			// 记录昵称
			share.edit().putString(Preference.User_Nicname, info.getNickName())
					.commit();
		}
	}

}
