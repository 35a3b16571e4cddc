/*
 * Binds a phone number to the account in two steps: one request sends an SMS code to the number,
 * and a second sends the number and code to complete the binding. Text watchers enable the two
 * buttons as the fields change, and each click checks the fields again before its request. A
 * 60-second countdown locks the request-code button after a code is sent. On success the number is
 * saved to preferences and broadcast before the screen closes.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机号码
 * 
 */
public class BindPhoneActivity extends ActivityQN implements
		View.OnFocusChangeListener {

	private EditText textNumber;
	private EditText textVerCode;
	private Button obtainCode;
	private Button confirm;
	private String number;
	private String verCode;
	/**
	 * Background for a disabled button; curColor below is the background for an enabled one.
	 */
	private int color = Color.parseColor("#d2d2d2");
	private int curColor = Color.parseColor("#ffa018");
	private LoginDao dao;

	private ProgressDialog getDialog;
	private ProgressDialog validateDialog;

	/**
	 * Set while a request is in flight and reset in onRequestEnd, so a second tap during a request
	 * sends nothing.
	 */
	private boolean initPhoneCode = false;
	private boolean initValidate = false;

	/**
	 * Counts down 60 seconds, ticking once a second; isTimeFinish is false while it runs.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	private boolean isTimeFinish = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_activity);
		dao = new LoginImpl(mContext);
		initView();
	}

	private void initView() {
		textNumber = (EditText) findViewById(R.id.edt_number);
		textNumber.setOnFocusChangeListener(this);
		textNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text that is not exactly 11 characters disables both buttons. At 11
				// characters only the request-code button is enabled; the confirm button waits for
				// a 6-character code in the other watcher.
				number = UtilTool.toString(s);
				if (UtilTool.isNull(number) || number.length() != 11) {
					obtainCode.setEnabled(false);
					obtainCode.setBackgroundColor(color);
					confirm.setEnabled(false);
					confirm.setBackgroundColor(color);
				} else {
					obtainCode.setEnabled(true);
					obtainCode.setBackgroundColor(curColor);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		textVerCode = (EditText) findViewById(R.id.edt_veri_code);
		textVerCode.setOnFocusChangeListener(this);
		textVerCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				verCode = UtilTool.toString(s);
				// The request-code button comes back only when no countdown is running, so typing
				// in the code field cannot cut the 60-second lock short.
				if (!UtilTool.isNull(number)) {
					if (isTimeFinish) {
						obtainCode.setEnabled(true);
						obtainCode.setBackgroundColor(curColor);
					}
					// Only a code of exactly 6 characters enables confirm; validateCode itself
					// only rejects an empty code.
					if (UtilTool.isNull(verCode) || verCode.length() != 6) {
						confirm.setEnabled(false);
						confirm.setBackgroundColor(color);
					} else {
						confirm.setEnabled(true);
						confirm.setBackgroundResource(R.drawable.btn_login);
					}
				} else {
					obtainCode.setEnabled(false);
					obtainCode.setBackgroundColor(color);
					confirm.setEnabled(false);
					confirm.setBackgroundColor(color);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		obtainCode = (Button) findViewById(R.id.btn_vericode_obtain);
		obtainCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 验证手机号码
				if (validatePhone(true)) {
					getPhoneCode();
				}
			}
		});

		confirm = (Button) findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 验证手机号码、验证码
				if (validatePhone(true) && validateCode(true)) {
					validatePhoneCode();
				}
			}
		});
		// Both buttons start disabled until the watchers see valid input.
		obtainCode.setEnabled(false);
		obtainCode.setBackgroundColor(color);
		confirm.setEnabled(false);
		confirm.setBackgroundColor(color);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Passes false so that leaving the number field shows a toast without pulling focus back
		// to it.
		if (!hasFocus) {
			if (v == textNumber) {
				validatePhone(false);
			}
		}
	}

	/**
	 * Reads the field again instead of trusting the field set by the watcher. An empty number and
	 * a number that fails the pattern get different messages. With isFocus true, focus moves to
	 * the number field.
	 */
	private boolean validatePhone(boolean isFocus) {
		boolean result = false;
		String errMsg = "";
		number = UtilTool.toString(textNumber.getText());
		if (UtilTool.isNull(number)) {
			errMsg = "请输入手机号";
		} else if (!validateByPhone(number)) {
			errMsg = "请输入正确的手机号";
		}

		if (!"".equals(errMsg)) {
			if (isFocus) {
				setFocus(1);
			}
			Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private boolean validateCode(boolean isFocus) {
		boolean result = false;
		String errMsg = "";
		verCode = UtilTool.toString(textVerCode.getText());
		if (UtilTool.isNull(verCode)) {
			errMsg = "请输入验证码";
		}
		if (!"".equals(errMsg)) {
			if (isFocus) {
				setFocus(2);
			}
			Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private void setFocus(int type) {
		if (type == 1) {
			textNumber.requestFocus();
			textVerCode.clearFocus();
		}
		// Moving focus to the code field also clears it, so a rejected code must be typed again.
		if (type == 2) {
			textNumber.clearFocus();
			textVerCode.requestFocus();
			textVerCode.setText("");
		}
	}

	/**
	 * 手机号码验证
	 */
	private boolean validateByPhone(String phone) {
		// Eleven digits with 1 first and 3, 5 or 8 second: "13812345678" matches, and
		// "12812345678" fails on the second digit.
		String strPattern = "[1][358]\\d{9}";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	private void getPhoneCode() {
		if (!initPhoneCode) {
			initPhoneCode = true;
			getDialog = ProgressDialog.show(mContext, "请稍等", "获取中......",
					true);
			getDialog.setCanceledOnTouchOutside(false);
			dao.bindCode(number, new ResultListener<MsgInfo>() {
				@Override
				public void onRequestEnd() {
					initPhoneCode = false;
					if (getDialog != null) {
						getDialog.dismiss();
					}
				}

				@Override
				public void onSucc(MsgInfo result) {
					if (result == null) {
						Toast.makeText(mContext, "发送失败，请重试...",
								Toast.LENGTH_SHORT).show();
					} else if ("".equals(result.getMsg())) {
						Toast.makeText(mContext, "短信发送中，请稍后...",
								Toast.LENGTH_SHORT).show();
						if (time != null) {
							time.start();
						}
					} else {
						Toast.makeText(mContext, result.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void validatePhoneCode() {
		if (!initValidate) {
			initValidate = true;
			validateDialog = ProgressDialog.show(mContext, "请稍等", "绑定中......",
					true);
			validateDialog.setCanceledOnTouchOutside(false);
			dao.bindByPhone(number, verCode, new ResultListener<MsgInfo>() {
				@Override
				public void onRequestEnd() {
					initValidate = false;
					if (validateDialog != null) {
						validateDialog.dismiss();
					}
				}

				@Override
				public void onSucc(MsgInfo info) {
					if (info == null) {
						Toast.makeText(mContext, "绑定失败，请重试",
								Toast.LENGTH_SHORT).show();
					} else {
						// Code 0 is the only success. Any other code shows the server message and
						// clears the typed code.
						if (info.getCode() == 0) {
							Toast.makeText(mContext, "绑定成功",
									Toast.LENGTH_SHORT).show();
							finishBack(number);
						} else {
							Toast.makeText(mContext, info.getMsg(),
									Toast.LENGTH_SHORT).show();
							if (obtainCode != null) {
								textVerCode.setText("");
							}
						}
					}
				}
			});
		}
	}

	public void finishBack(String mobile) {
		// An empty mobile skips saving and the broadcast, but the screen still closes.
		if (!UtilTool.isNull(mobile)) {
			SharedPreferences share = getSharedPreferences(Preference.Pref_Bind,
					0);
			share.edit().putString(Preference.Bind_Mobile, mobile).commit();
			Intent i = new Intent("com.action.bind");
			sendBroadcast(i);
		}
		finish();
	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			isTimeFinish = true;
			obtainCode.setText("获取验证码");
			obtainCode.setEnabled(true);
			obtainCode.setBackgroundColor(curColor);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isTimeFinish = false;
			obtainCode.setEnabled(false);
			// Integer division floors the remaining time, so 42300 ms shows 42.
			obtainCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			obtainCode.setBackgroundColor(color);
		}
	}
}
