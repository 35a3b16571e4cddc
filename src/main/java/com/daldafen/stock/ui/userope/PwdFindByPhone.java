/*
 * Recovers a password by phone in two steps. The obtain button requests an SMS code through
 * sendFindPwdCode and starts a 60-second countdown; confirm then sends the number and code to
 * findPwdVerification. On success PwdResetActivity opens with the number and the returned token,
 * and this screen finishes when it reports "succ" as true. Two text watchers enable or disable the
 * buttons as the user types. The initPhoneCode and initValidate flags keep one request of each
 * kind in flight, and the countdown and the code watcher share isTimeFinish.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码（通过手机号）
 */
public class PwdFindByPhone extends ActivityQN implements View.OnFocusChangeListener {
	private EditText textNumber, textVerCode;
	private String number, verCode;
	private ProgressDialog getDialog, validateDialog;
	private Button obtainCode, confirm;
	private LoginDao dao;
	private int color = Color.parseColor("#d2d2d2");
	private int curColor = Color.parseColor("#ffa018");
	/**
	 * Each flag is set when its request starts and cleared in onRequestEnd, so taps while that
	 * request runs are ignored.
	 */
	private boolean initPhoneCode = false;
	private boolean initValidate = false;
	/**
	 * Counts down 60000 ms in 1000 ms steps and keeps the obtain button disabled meanwhile.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	/**
	 * False while the countdown runs; the code watcher reads it so that typing a code cannot
	 * re-enable the obtain button mid-countdown.
	 */
	private boolean isTimeFinish = true;
	private TextView txtFindPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_find_by_phone);
		dao = new LoginImpl(mContext);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		textNumber = (EditText) findViewById(R.id.edt_number);
		textNumber.setOnFocusChangeListener(this);
		textNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the length is checked here, so any 11 characters enable the obtain button;
				// validatePhone checks the digit pattern on click.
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		textVerCode = (EditText) findViewById(R.id.edt_veri_code);
		textVerCode.setOnFocusChangeListener(this);
		textVerCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				verCode = UtilTool.toString(s);
				if (!UtilTool.isNull(number)) {
					if (isTimeFinish) {
						obtainCode.setEnabled(true);
						obtainCode.setBackgroundColor(curColor);
					}
					// Confirm is enabled only when the number is non-empty and the code has
					// exactly 6 characters; the number's length is not rechecked here.
					if (!UtilTool.isNull(verCode) && verCode.length() == 6) {
						confirm.setEnabled(true);
						confirm.setBackgroundResource(R.drawable.btn_login);
					} else {
						confirm.setEnabled(false);
						confirm.setBackgroundColor(color);
					}
				} else {
					obtainCode.setEnabled(false);
					obtainCode.setBackgroundColor(color);
					confirm.setEnabled(false);
					confirm.setBackgroundColor(color);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		obtainCode = (Button) findViewById(R.id.btn_vericode_obtain);
		obtainCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validatePhone(true)) {
					getPhoneCode();
				}
			}
		});
		confirm = (Button) findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The && short-circuits, so the code is not checked, and its field keeps focus,
				// when the number already fails.
				if (validatePhone(true) && validateCode(true)) {
					validatePhoneCode();
				}
			}
		});
		txtFindPwd = ((TextView) findViewById(R.id.txt_find_pwd));
		txtFindPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toFindPwd();
			}
		});
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Leaving the number field validates it without moving focus back; leaving the code field
		// triggers nothing.
		if (!hasFocus) {
			if (view == textNumber) {
				validatePhone(false);
			}
		}
	}

	private boolean validatePhone(boolean isFocus) {
		boolean valid = false;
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
			valid = true;
		}
		return valid;
	}

	private boolean validateCode(boolean isFocus) {
		boolean valid = false;
		String errMsg = "";
		verCode = UtilTool.toString(textVerCode.getText());
		// Only emptiness is checked here; the 6-character length is enforced only through the
		// watcher that enables confirm.
		if (UtilTool.isNull(verCode)) {
			errMsg = "请输入验证码";
		}
		if (!"".equals(errMsg)) {
			if (isFocus) {
				setFocus(2);
			}
			Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	private void setFocus(int type) {
		if (type == 1) {
			textNumber.requestFocus();
			textVerCode.clearFocus();
		}
		if (type == 2) {
			textNumber.clearFocus();
			textVerCode.requestFocus();
			// Clearing the code fires the code watcher, which disables confirm again.
			textVerCode.setText("");
		}
	}

	/**
	 * 手机号码验证
	 * 
	 * @param str 电话号码
	 * @return true/false
	 */
	private boolean validateByPhone(String str) {
		// Requires exactly 11 digits: 1, then 3, 5 or 8, then nine more. For example, 13812345678
		// matches, 12812345678 fails on its second digit, and the 10-digit 1381234567 fails on
		// length.
		String strPattern = "[1][358]\\d{9}";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public void onRestart() {
		super.onRestart();
		if (User.isLogin()) {
			finish();
		}
	}

	private void getPhoneCode() {
		if (!initPhoneCode) {
			initPhoneCode = true;
			getDialog = ProgressDialog.show(mContext, "请稍等", "获取中......", true);
			getDialog.setCanceledOnTouchOutside(false);
			dao.sendFindPwdCode(number, new ResultListener<MsgInfo>() {
				@Override
				public void onRequestEnd() {
					initPhoneCode = false;
					if (getDialog != null) {
						getDialog.dismiss();
					}
				};

				@Override
				public void onSucc(MsgInfo result) {
					if (result == null) {
						Toast.makeText(mContext, "发送失败，请重试...", Toast.LENGTH_SHORT).show();
					} else {
						// Success is signalled here by an empty message rather than by the code.
						// Only in that case does the countdown start; a non-empty message is shown
						// as the error.
						if ("".equals(result.getMsg())) {
							Toast.makeText(mContext, "短信发送中，请稍后...", Toast.LENGTH_SHORT).show();
							if (time != null) { // 开始倒计时
								time.start();
							}
						} else {
							Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}

	private void validatePhoneCode() {
		if (!initValidate) {
			initValidate = true;
			validateDialog = ProgressDialog.show(mContext, "请稍等", "验证中......", true);
			validateDialog.setCanceledOnTouchOutside(false);
			dao.findPwdVerification(number, verCode, new ResultListener<MsgInfo>() {
				@Override
				public void onRequestEnd() {
					initValidate = false;
					if (validateDialog != null) {
						validateDialog.dismiss();
					}
				}

				@Override
				public void onSucc(MsgInfo result) {
					if (result == null) {
						Toast.makeText(mContext, "验证失败，请重试", Toast.LENGTH_SHORT).show();
					} else {
						// On code 0 the message carries the token, which is passed on as
						// mobiletoken; request code 0 routes the outcome to onActivityResult.
						if (result.getCode() == 0) {
							Intent i = new Intent();
							i.setClass(mContext, PwdResetActivity.class);
							i.putExtra("mobileNum", number);
							i.putExtra("mobiletoken", result.getMsg());
							startActivityForResult(i, 0);
						} else {
							Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
							if (obtainCode != null) { // 验证失败,清空输入码,等待用户再次输入
								// Clearing the field makes the code watcher disable confirm until
								// a new code is typed.
								textVerCode.setText("");
							}
						}
					}
				}
			});
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK with "succ" set to true closes this screen; any other result leaves the
		// user here.
		if (resultCode == RESULT_OK && intent != null) {
			boolean bool = intent.getExtras().getBoolean("succ", false);
			if (bool) {
				finish();
			}
		}
	}
	

	//去找回密码页面
	private void toFindPwd() {
		Intent i = new Intent();
		i.setClass(this, PwdFindByEmail.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This screen is not finished here, so it stays behind the email screen.
		startActivity(i);
	}

	
	
	/**
	 * 定时器
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// Restores the label and enabled state, which also lets the code watcher enable the
			// button again.
			isTimeFinish = true;
			obtainCode.setText("获取验证码");
			obtainCode.setEnabled(true);
			obtainCode.setBackgroundColor(curColor);
		}

		public void onTick(long millisUntilFinished) {
			isTimeFinish = false;
			obtainCode.setEnabled(false);
			// Integer division truncates, so 45300 ms left shows 45.
			obtainCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			obtainCode.setBackgroundColor(color);
		}
	}
}
