/*
 * Asks for an email address and requests a password-recovery mail for it. toFindPassword first
 * applies a one-minute throttle. It then checks the address for emptiness, then format, then
 * network state, and stops with a toast at the first failure. Only when all checks pass does it
 * show a progress dialog and call sendEmail. sendEmail passes the address to
 * LoginImpl.sendFindPwdEmail, whose listener dismisses the dialog when the request ends and toasts
 * the outcome.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

/**
 *	找回密码（通过邮箱）
 */
public class PwdFindByEmail extends ActivityQN {
	private ProgressDialog dialog;
	private EditText emailEdit;
	private String email;
	public String errCode;
	private long lastResetTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_find_by_email);
		initView();
	}

	private void initView() {
		emailEdit = (EditText) findViewById(R.id.email_edit);
	}

	public void toFindPassword(View view) {
		// The throttle runs before validation, so even a rejected empty or malformed entry starts
		// the 60-second window.
		if (isFrequenceClick()) {
			Toast.makeText(mContext, "请一分钟之后再试！", Toast.LENGTH_SHORT).show();
		} else {
			String errorMsg = "";
			email = emailEdit.getText().toString();
			if (UtilTool.isNull(email)) {
				errorMsg = "请输入邮箱地址";
			} else if (!UtilTool.isEmail(email)) {
				errorMsg = "你输入的邮箱地址格式不正确";
			} else if (!UtilTool.checkNetworkState(mContext)) {
				errorMsg = "通信失败，请检查网络连接！";
			} else {
				dialog = ProgressDialog.show(
						mContext,
						"请稍等",
						"发送中......",
						false);
				sendEmail();
			}
			if (!"".equals(errorMsg)) {
				showToast(errorMsg);
			}
		}
	}

	private void sendEmail() {
		LoginDao dao = new LoginImpl(mContext);
		dao.sendFindPwdEmail(email, new ResultListener<MsgInfo>() {
			@Override
			public void onRequestEnd() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSucc(MsgInfo info) {
				if (info == null) {
					showToast("发送失败,请重试");
				} else {
					// Code 0 means the mail was sent; any other code shows the message from the
					// response.
					if (info.getCode() == 0) {
						showToast("发送成功，请查收邮件");
					} else {
						showToast(info.getMsg());
					}
				}
			}
		});
	}

	private boolean isFrequenceClick() {
		long time = System.currentTimeMillis();
		// lastResetTime starts at 0, so the first click gives a huge gap and passes. A click 30000
		// ms after a passing one returns true and leaves the time unchanged. A gap of 60000 ms or
		// more, or of 0 or less, passes and resets the time.
		long timeD = time - lastResetTime;
		if (0 < timeD && timeD < 60000) {
			return true;
		} else {
			lastResetTime = time;
			return false;
		}
	}

	private void showToast(String msg) {
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
