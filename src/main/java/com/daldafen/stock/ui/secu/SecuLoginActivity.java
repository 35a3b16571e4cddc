/*
 * Broker login form that validates its inputs locally, remembers the account number on request,
 * then asks SecuDao for an access token. Before initView runs, onCreate creates the dao, opens the
 * private LoignRemember preferences and generates a 4-digit code, so the saved number, the
 * remember box and the code all appear at once. A login click runs isNull, which stops at the
 * first failed check with a toast; when all checks pass, remember and then onSucc run. A token
 * with a non-empty access_token opens SecuInfoActivity, and tapping the code regenerates it.
 */
package com.daldafen.stock.ui.secu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.secu.AccessToken;
import com.daldafen.stock.dao.SecuDao;
import com.daldafen.stock.dao.impl.SecuImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * 证券登录界面
 */
public class SecuLoginActivity extends ActivityQN implements View.OnClickListener {
	private TextView txtSwitchingBroker;
	private EditText editNumber;
	private EditText editPassword;
	private TextView txtForgetPassword;
	private TextView txtCode;
	private TextView txtRandom;
	private CheckBox checkNumber;
	private Button btnLogin;
	private CheckBox checkBox;
	private TextView txtAgree;
	private String randomText;							//随机验证码
	private SharedPreferences shared;					//存储选项值
	private SecuDao dao;
	private ProgressDialog dialog;
	
	@Override
	public void onClick(View v) {
		// Views are compared by reference against the fields set in initView; checkBox is
		// registered too but matches no branch, so its ticking is left to the CheckBox itself.
		if (v == btnLogin) {
			isNull();
		} else if (v == txtAgree) {				//打开免责声明
			Intent intent = new Intent();
			intent.setClass(mContext, SecuDisclaimerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (v == txtSwitchingBroker) {		//切换券商
			Intent intent = new Intent();
			intent.setClass(mContext, SecuAccountActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (v == txtForgetPassword) {			//忘记密码
			SecuDialog dialog = new SecuDialog(mContext);
			dialog.setType(SecuDialog.type_1);
			dialog.show();
		} else if (v == txtRandom) {
			// A new code replaces the shown one, so the user must then type the new value, since
			// isNull compares against the displayed text.
			randomText = randomText();
			if (!UtilTool.isStrNull(randomText)) {
				txtRandom.setText(randomText);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secu_login_activity);
		dao = new SecuImpl(mContext);
		// The keys "number" and "check" are written in remember and read in initView, so both
		// places must use the same names.
		shared = getSharedPreferences("LoignRemember", Context.MODE_PRIVATE);
		randomText = randomText();
		
		initView();
	}
	
	/**
	 * 界面控件初始化
	 */
	private void initView() {
		txtSwitchingBroker = (TextView) findViewById(R.id.txt_switching_broker);			//切换券商
		txtSwitchingBroker.setOnClickListener(this);
		
		editNumber = (EditText) findViewById(R.id.edit_number);					//交易账号
		if (shared != null) {
			// Pre-fills the remembered number; remember stores an empty string when remembering is
			// off, so the field then starts blank.
			editNumber.setText(shared.getString("number", ""));
		}
		editPassword = (EditText) findViewById(R.id.edit_password);					//交易密码
		txtForgetPassword = (TextView) findViewById(R.id.txt_forget_password);		//忘记密码
		txtForgetPassword.setOnClickListener(this);
		txtCode = (TextView) findViewById(R.id.txt_code);							//验证信息
		
		txtRandom = (TextView) findViewById(R.id.txt_random);						
		txtRandom.setOnClickListener(this);
		if (!UtilTool.isStrNull(randomText)) {
			txtRandom.setText(randomText);
		}
		
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		
		checkNumber = (CheckBox) findViewById(R.id.check_remember_number);
		if (shared != null) {
			checkNumber.setChecked(shared.getBoolean("check", false));
		}
		
		checkBox = (CheckBox) findViewById(R.id.check_box);
		checkBox.setOnClickListener(this);
		
		txtAgree = (TextView) findViewById(R.id.txt_agree);
		txtAgree.setOnClickListener(this);
	}
	
	/**
	 * 判断各选项是否有空
	 */
	private void isNull() {
		// Inputs are trimmed before checking, so text made only of spaces counts as empty.
		String number = editNumber.getText().toString().trim();
		String password = editPassword.getText().toString().trim();
		String code = txtCode.getText().toString().trim();					//验证码
		String random = txtRandom.getText().toString().trim();				//随机验证码
		if (UtilTool.isStrNull(number)) {
			Toast.makeText(mContext, "请输入券商账号", Toast.LENGTH_SHORT).show();
		} else if (UtilTool.isStrNull(password)) {
			Toast.makeText(mContext, "请输入交易密码", Toast.LENGTH_SHORT).show();
		} else if (UtilTool.isStrNull(code)) {
			Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (!random.equals(code)) {
			Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
		} else if (!checkBox.isChecked()) {
			Toast.makeText(mContext, "你还未同意《免责声明》", Toast.LENGTH_SHORT).show();
		} else {
			// remember runs before the request is sent, so the number is saved or cleared even if
			// the login then fails.
			remember(number);
			onSucc();
		}
	}
	
	/**
	 * 登录回调
	 */
	private void onSucc() {
		if (dao == null) {
			return;
		}
		
		// An indeterminate progress dialog that ignores outside touches stays up until
		// onRequestEnd dismisses it.
		dialog = ProgressDialog.show(mContext, "请稍等", "登录中......", true);
		dialog.setCanceledOnTouchOutside(false);
		
		String targetcomp_id = "91000";
		String sendercomp_id = "YOUR_SENDERCOMP_ID";
		String targetbusinsys_no = "1000";
		String op_station = "http://www.baidu.com/";			//操作的网络地址
		String input_content = "6";
		String account_content = editNumber.getText().toString().trim();
		String password = editPassword.getText().toString().trim();
		// Sends fixed company, business-system, station and input values together with the trimmed
		// account and password; the outcome arrives through the listener below.
		dao.getPrivateToken(sendercomp_id, targetcomp_id, targetbusinsys_no, op_station, input_content, 
				account_content, password, new ResultListener<AccessToken>() {

					@Override
					public void onRequestEnd() {
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSucc(AccessToken t) {
						// Success needs both a token object and a non-empty access token string;
						// anything else shows the retry toast.
						if (t != null && !UtilTool.isNull(t.getAccess_token())) {
							toInfo();
						} else {
							Toast.makeText(mContext, "登录失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}
		});
	}
	
	/**
	 * 记住账号选项
	 */
	private void remember(String number) {
		if (shared != null) {
			SharedPreferences.Editor edit = shared.edit();
			// A ticked box saves the number and true; otherwise both values are reset, so the next
			// launch shows an empty field and an unticked box. commit writes synchronously.
			if (checkNumber.isChecked()) {
				edit.putString("number", number);	
				edit.putBoolean("check", true);
				edit.commit();
			} else {
				edit.putString("number", "");
				edit.putBoolean("check", false);
				edit.commit();
			}
		}
	}
	
	/**
	 * 跳转至账户信息界面
	 */
	private void toInfo() {
		Intent intent = new Intent();
		intent.setClass(mContext, SecuInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * 生成4位随机数字
	 */
	private String randomText() {
		Random random = new Random();
		Set<Integer> set = new HashSet<Integer>();
		// Adding to a set ignores repeats, so drawing continues until four distinct digits are
		// held; for example, draws 7, 2, 7, 0, 5 stop after the 5 with {7, 2, 0, 5}, so a digit
		// never appears twice.
		while (set.size() < 4) {
			int randomInt = random.nextInt(10);      //随机生成0-9
			set.add(randomInt);
		}
		
		StringBuffer sb = new StringBuffer();
		// The digits are appended in HashSet iteration order, not in the order they were drawn.
		for (Integer i : set) {
			sb.append("" + i);
		}
		return sb.toString();
	}
	
}
