/*
 * Screen where the user enters an email address and then either binds it to the account or
 * triggers a mail request. The caller supplies an "email" extra and an "emailState" extra. The
 * field is pre-filled from the email extra, or else from the stored user email if that value
 * passes isEmail. Pressing confirm runs validation, which checks that the field is not empty, that
 * the text is an email and that the network is up. It then calls sendEmail when emailState is 0
 * and bindEmail otherwise. Both requests go through LoginDao. A result with an empty message shows
 * a toast and closes the screen, and a non-empty message is shown as the error.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

public class BindEmailActivity extends ActivityQN {
	private EditText edtEmail;
	private Button btnConfirm;
	private LoginDao dao;
	private SharedPreferences share;
	private String email;
	/**
	 * Stays -1 when the intent has no "emailState" extra; only 0 sends confirm to sendEmail, and
	 * any other value goes to bindEmail.
	 */
	private int emailState = -1;
	/**
	 * Set while a bind request is in flight so a second tap does not start another one;
	 * onRequestEnd clears it.
	 */
	private boolean initBind = false;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_email_activity);
		email = getIntent().getStringExtra("email");
		emailState = getIntent().getIntExtra("emailState", -1);
		dao = new LoginImpl(mContext);
		share = getSharedPreferences(Preference.Pref_UserInfo, Context.MODE_PRIVATE);
		initLayout();
	}

	private void initLayout() {
		edtEmail = (EditText) findViewById(R.id.edt_email);
		String loginName = share.getString(Preference.User_Email, "");
		// The intent extra wins; the stored email is only a fallback and must also pass isEmail.
		if (!UtilTool.isNull(email)) {
			edtEmail.setText(email);
			edtEmail.setSelection(email.length());
		} else {
			if (!UtilTool.isNull(loginName) && UtilTool.isEmail(loginName)) {
				edtEmail.setText(loginName);
				edtEmail.setSelection(loginName.length());
			}
		}
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				validation();
			}
		});
	}

	private void validation() {
		// The field value replaces the extra here, so bindEmail sends exactly what the user typed.
		email = UtilTool.toString(edtEmail.getText());
		String errorMsg = "";
		if (UtilTool.isNull(email)) {
			errorMsg = "请输入邮箱或手机号";
		} else if (!UtilTool.isEmail(email)) {
			errorMsg = "你输入的邮箱地址格式不正确";
		} else if (!UtilTool.checkNetworkState(mContext)) {
			errorMsg = "通信失败，请检查网络连接！";
		} else if (emailState == 0) {
			sendEmail();
		} else {
			bindEmail();
		}
		// Only validation failures are toasted here; request outcomes are reported by the
		// listeners.
		if (!"".equals(errorMsg)) {
			Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private void bindEmail() {
		if (!initBind) {
			initBind = true;
			dialog = ProgressDialog.show(mContext, "请稍等", "请求中......", true);
			dialog.setCanceledOnTouchOutside(false);
			dao.bindByEmail(email, new ResultListener<MsgInfo>() {
				@Override
				public void onRequestEnd() {
					// Cleared on every outcome so the user can tap confirm again after a failure.
					initBind = false;
					if (dialog != null) {
						dialog.dismiss();
					}
				}

				@Override
				public void onSucc(MsgInfo result) {
					// A null result counts as failure, an empty message as success, and any other
					// message is shown verbatim.
					if (result == null) {
						Toast.makeText(mContext, "发送失败，请重试...", Toast.LENGTH_SHORT).show();
					} else if ("".equals(result.getMsg())) {
						Toast.makeText(mContext, "邮件发送中，请注意查收邮件", Toast.LENGTH_SHORT).show();
						BindEmailActivity.this.finish();
					} else {
						Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void sendEmail() {
		// Unlike bindEmail, there is no progress dialog and no initBind guard, and the typed
		// address is not passed to the request.
		dao.sendEmail(new ResultListener<MsgInfo>() {
			@Override
			public void onRequestEnd() {

			}

			@Override
			public void onSucc(MsgInfo result) {
				if (result == null) {
					Toast.makeText(mContext, "发送失败，请重试...", Toast.LENGTH_SHORT).show();
				} else if ("".equals(result.getMsg())) {
					Toast.makeText(mContext, "邮件发送中，请注意查收邮件", Toast.LENGTH_SHORT).show();
					BindEmailActivity.this.finish();
				} else {
					Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
