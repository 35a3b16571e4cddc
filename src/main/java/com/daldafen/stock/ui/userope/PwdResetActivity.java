/*
 * Lets a user set a new password, using a mobile token passed in the launching intent under
 * "mobiletoken". Each field shows its clear icon only while it holds text, and shows a format
 * error when it loses focus. Submitting runs validation, which checks both fields in order and
 * moves focus to the first bad one. If all checks pass, it shows a progress dialog and sends the
 * token and new password through LoginImpl; a reply with code 0 returns RESULT_OK to the caller
 * and finishes.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwdResetActivity extends ActivityQN implements View.OnFocusChangeListener{

	private EditText edtPwd;
	private EditText edtConfirmPwd;
	
	private ImageView imgPwd;
	private ImageView imgConfirmPwd;

	private String pwd;
	private String confirmPwd;
	
	private ProgressDialog dialog;
	
	/**
	 * Replaced in initIntent by the "mobiletoken" extra, which is null when the launching intent
	 * lacks it.
	 */
	private String mobiletoken = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_reset_activity);
		initIntent();
		initLayout();
	}

	private void initIntent() {
		Intent intent = getIntent();
		mobiletoken = intent.getStringExtra("mobiletoken");
	}

	private void initLayout() {
		// edittext
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		edtConfirmPwd = (EditText) findViewById(R.id.edt_confirm_pwd);

		edtPwd.setOnFocusChangeListener(this);
		edtConfirmPwd.setOnFocusChangeListener(this);

		// clear
		imgPwd = (ImageView) findViewById(R.id.img_pwd_clear);
		imgPwd.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				if (edtPwd != null) {
					edtPwd.setText("");
					edtPwd.requestFocus();
				}
			}
		});

		imgConfirmPwd = (ImageView) findViewById(R.id.img_confirm_pwd_clear);
		imgConfirmPwd.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				if (edtConfirmPwd != null) {
					edtConfirmPwd.setText("");
					edtConfirmPwd.requestFocus();
				}
			}
		});

		// text watcher
		edtPwd.addTextChangedListener(new QnTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s) {
				// Hides the clear icon while the field is empty and shows it once text appears, so
				// the clear action is only offered when there is something to clear.
				if (UtilTool.isNull(UtilTool.toString(s))) {
					imgPwd.setVisibility(View.GONE);
				} else {
					imgPwd.setVisibility(View.VISIBLE);
				}
			}
		});

		edtConfirmPwd.addTextChangedListener(new QnTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s) {
				if (UtilTool.isNull(UtilTool.toString(s))) {
					imgConfirmPwd.setVisibility(View.GONE);
				} else {
					imgConfirmPwd.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@SuppressWarnings("unused")
	public void toFindPassword(View view) {
		// Entry point for submit; every check and the network request go through validation.
		validation();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String errorMsg = "";
		// Checks run only when a field loses focus; both fields use the same empty and 6-20 rules,
		// and the two values are not compared here.
		if (!hasFocus) {
			if (v == edtPwd) {
				pwd = UtilTool.toString(edtPwd.getText());
				if (UtilTool.isNull(pwd)) {
					errorMsg = "请输入密码";
				} else if (!validatePwd(pwd)) {
					errorMsg = "请输入6-20字母或数字作为密码";
				}
			} else if (v == edtConfirmPwd) {
				confirmPwd = UtilTool.toString(edtConfirmPwd.getText());
				if (UtilTool.isNull(confirmPwd)) {
					errorMsg = "请输入密码";
				} else if (!validatePwd(confirmPwd)) {
					errorMsg = "请输入6-20字母或数字作为密码";
				}
			}
			if (!"".equals(errorMsg)) {
				showToast(errorMsg);
			}
		}
	}

	private void validation() {
		pwd = UtilTool.toString(edtPwd.getText());
		confirmPwd = UtilTool.toString(edtConfirmPwd.getText());

		// 取消焦点监听
		edtPwd.setOnFocusChangeListener(null);
		// Removing both listeners keeps the clearFocus and requestFocus calls in setFocus from
		// firing onFocusChange toasts on top of the one shown here; they are not set again
		// afterwards.
		edtConfirmPwd.setOnFocusChangeListener(null);

		String errorMsg = "";
		// type picks the field setFocus targets: 1 the password, 2 the confirmation, 0 none, as in
		// the network failure branch.
		int type = 0; // 没有任何错误

		// Only the first failing check is reported. Example: pwd "abc123" and confirmPwd "abc124"
		// pass the first three checks and stop at the mismatch, giving type 2.
		if (UtilTool.isNull(pwd)) {
			errorMsg = "请输入密码";
			type = 1;
		} else if (!validatePwd(pwd)) {
			errorMsg = "请输入6-20字母,数字或符号作为密码";
			type = 1;
		} else if (UtilTool.isNull(confirmPwd)) {
			errorMsg = "请输入确认密码";
			type = 2;
		} else if (!pwd.equals(confirmPwd)) {
			errorMsg = "确认密码和密码输入的不一致";
			type = 2;
		} else if (!validatePwd(confirmPwd)) {
			errorMsg = "请输入6-20字母,数字或符号作为密码";
			type = 2;
		} else if (!UtilTool.checkNetworkState(mContext)) {
			errorMsg = "通信失败，请检查网络连接！";
		} else {
			// The dialog stays up until onRequestEnd in updatePwd dismisses it.
			dialog = ProgressDialog.show(mContext, "请稍等", "修改中......", false);
			updatePwd();
		}

		if (!"".equals(errorMsg)) {
			setFocus(type);
			showToast(errorMsg);
		}
	}

	private void setFocus(int type) {
		if (type == 1) {
			edtPwd.requestFocus();
			edtConfirmPwd.clearFocus();
		} else if (type == 2) {
			edtPwd.clearFocus();
			edtConfirmPwd.requestFocus();
		}
	}
	
	private void updatePwd() {
		LoginDao dao = new LoginImpl(this);
		// confirmPwd is sent; by this point validation has shown it equals pwd.
		dao.findPwdUpdate(mobiletoken, confirmPwd, new ResultListener<MsgInfo>() {

			@Override
			public void onRequestEnd() {
				if(dialog != null){
					dialog.dismiss();
				}
			}
			
			@Override
			public void onSucc(MsgInfo result) {
				// A null reply, a nonzero code with the server's message, and code 0 are the three
				// outcomes; only code 0 closes the screen.
				if (result == null) {
					showToast("修改失败,请重试");
				} else if(result.getCode() == 0) {
					showToast("修改成功");
					close();
				} else {
					showToast(result.getMsg());
				}
			}
			
		});

	}

	private void close() {
		// The result carries "succ" set to true together with RESULT_OK, so the caller can tell
		// the reset finished.
		Intent intent = new Intent(mContext, getIntent().getClass());
		intent.putExtra("succ", true);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void showToast(String error) {
		Toast toast = Toast.makeText(mContext, error, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Accepts 6 to 20 characters, each of which may be any ASCII character, since \p{ASCII}
	 * already covers letters, digits and '|'. So "abc 12" passes, while a 5-character or non-ASCII
	 * input fails. Empty text returns false without compiling the pattern.
	 */
	private static boolean validatePwd(String text) {
		boolean isSuccess = false;
		if(!UtilTool.isNull(text)){
			String strPattern = "^[a-zA-Z0-9|\\p{ASCII}]{6,20}$";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(text);
			isSuccess = m.matches();
		}
		return isSuccess;
	}
}
