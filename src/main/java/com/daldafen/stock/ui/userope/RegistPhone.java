/*
 * Phone-number sign-up screen. The user enters an 11-digit number, requests an SMS code, enters
 * the code and, once the agreement box is ticked, has it verified; on success the screen opens
 * RegistPhoneGuide with the number and the token the server returns. Two TextWatchers enable or
 * grey out the obtain and confirm buttons as input changes. The TimeCount countdown locks the
 * obtain button after a code is sent and shares isTimeFinish with the code watcher. Requests go
 * through LoginDao, each behind a busy flag and a progress dialog, and Sina, QQ and WeiXin sign-in
 * helpers are started from here too.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.third.ThirdByQq;
import com.daldafen.stock.third.ThirdBySina;
import com.daldafen.stock.third.ThirdByWeiXin;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.person.QNAgreement;
import com.dalvivex.stock.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机注册
 */
public class RegistPhone extends ActivityQN implements View.OnFocusChangeListener{

	/**
	 * Kept in a field so onActivityResult can pass authorization results back to the same Sina
	 * helper that started sign-in.
	 */
	private ThirdBySina wb;
	/**
	 * Kept so the broadcast receiver can pass the WeiXin code to the helper created by
	 * loginWeixin; it stays null until that button is used.
	 */
	private ThirdByWeiXin weixin;
	
	private LoginDao dao;
	
	/**
	 * Background resources: color is the greyed obtain button, curColor the active one,
	 * confirmColor the greyed confirm button.
	 */
	private int color = R.xml.round_regist_false;
	private int curColor = R.xml.round_regist_true;
	private int confirmColor = R.xml.round_bg_login_false;
	/**
	 * Busy flag that blocks a second code request while one is in flight; onRequestEnd clears it.
	 */
	private boolean initPhoneCode = false;
	private boolean initValidate = false;
	/**
	 * Sixty-second countdown that ticks once per second and starts only after the server accepts a
	 * code request.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	/**
	 * False while the countdown runs, so typing in the code field does not re-enable the obtain
	 * button early.
	 */
	private boolean isTimeFinish = true;
	
	private ProgressDialog getDialog;
	private ProgressDialog validateDialog;
	
	private String number;
	private String verCode;
	
	private CheckBox chkAgree;
	private EditText textNumber;
	private EditText textVerCode;
	private TextView agreement;
	private Button obtainCode;
	private Button confirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_phone);

		dao = new LoginImpl(mContext);
		initView();
		
		// The receiver registered here listens for the WeiXin close action and must be
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weixin.close");
		registerReceiver(receiver, filter);
	}
	
	private void initView(){
		Button login = (Button)findViewById(R.id.btn_login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		chkAgree = (CheckBox)findViewById(R.id.chk_agree);
		
		textNumber = (EditText)findViewById(R.id.edt_number);
		textNumber.setOnFocusChangeListener(this);
		textNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				number = UtilTool.toString(s);
				// Only an exact length of 11 enables the obtain button; any other length also
				// greys out confirm, so a shortened number cannot be submitted.
				if(!UtilTool.isNull(number) && number.length() == 11){
					obtainCode.setEnabled(true);
					obtainCode.setBackgroundResource(curColor);
				} else {
					obtainCode.setEnabled(false);
					obtainCode.setBackgroundResource(color);
					confirm.setEnabled(false);
					confirm.setBackgroundResource(confirmColor);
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
		
		textVerCode = (EditText)findViewById(R.id.edt_veri_code);
		textVerCode.setOnFocusChangeListener(this);
		textVerCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				verCode = UtilTool.toString(s);
				// The confirm state depends on both fields: with a non-empty number, a 6-character
				// code enables confirm, e.g. "12345" leaves it grey and "123456" enables it.
				if(!UtilTool.isNull(number)){
					if(isTimeFinish){
						obtainCode.setEnabled(true);
						obtainCode.setBackgroundResource(curColor);
					}
					if(!UtilTool.isNull(verCode) && verCode.length() == 6){
						confirm.setEnabled(true);
						confirm.setBackgroundResource(R.xml.round_bg_login_true);
					} else {
						confirm.setEnabled(false);
						confirm.setBackgroundResource(confirmColor);
					}
				} else {
					obtainCode.setEnabled(false);
					obtainCode.setBackgroundResource(color);
					confirm.setEnabled(false);
					confirm.setBackgroundResource(confirmColor);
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
		
		agreement = (TextView)findViewById(R.id.tv_agreement);
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, QNAgreement.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		obtainCode = (Button)findViewById(R.id.btn_vericode_obtain);
		obtainCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validatePhone(true) runs the full format check and moves focus back to the
				// number field on error before any request is made.
				if(validatePhone(true)){
					getPhoneCode();
				}
			}
		});
		
		confirm = (Button)findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number and the code are checked before the agreement box, so a bad number is
				// reported even when the box is unticked.
				if(validatePhone(true) && validateCode(true)){
					if(!chkAgree.isChecked()){
						Toast.makeText(mContext, "你还没同意协议", Toast.LENGTH_SHORT).show();
					} else {
						validatePhoneCode();
					}
				}
			}
		});
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the number field is checked on blur, with isFocus false so the check does not pull
		// focus back and trap the user in the field.
		if(!hasFocus){
			if(v == textNumber){
				validatePhone(false);
			}
		}
	}
	
	/**
	 * Rereads the number from the field, reports an empty or badly formed number in a toast, and
	 * returns true only when neither error applies; isFocus decides whether focus returns to the
	 * field.
	 */
	private boolean validatePhone(boolean isFocus){
		boolean validate = false;
		String errMsg = "";
		number = UtilTool.toString(textNumber.getText());
		if(UtilTool.isNull(number)){
			errMsg = "请输入手机号";
		} else if(!validateByPhone(number)){
			errMsg = "请输入正确的手机号";
		}
		
		if(!"".equals(errMsg)){
			if(isFocus){
				setFocus(1);
			}
			Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		} else {
			validate = true;
		}
		return validate;
	}
	
	/**
	 * Only checks that the code is non-empty; the 6-character rule lives in the text watcher, and
	 * on error setFocus(2) also clears the code field.
	 */
	private boolean validateCode(boolean isFocus){
		boolean validate = false;
		String errMsg = "";
		verCode = UtilTool.toString(textVerCode.getText());
		if(UtilTool.isNull(verCode)){
			errMsg = "请输入验证码";
		}
		
		if(!"".equals(errMsg)){
			if(isFocus){
				setFocus(2);
			}
			Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		} else {
			validate = true;
		}
		return validate;
	}
	
	/**
	 * Type 1 focuses the number field and type 2 focuses and empties the code field; other values
	 * do nothing.
	 */
	private void setFocus(int type){
		if(type == 1){
			textNumber.requestFocus();
			textVerCode.clearFocus();
		}
		if(type == 2){
			textNumber.clearFocus();
			textVerCode.requestFocus();
			textVerCode.setText("");
		}
	}
	
	private boolean validateByPhone(String phone){
		// Accepts exactly 11 digits with a leading 1, e.g. "13800000000" matches and "23800000000"
		// or a 10-digit string does not.
		String strPattern = "[1]\\d{10}";
	    Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// Returning to this screen after a third-party or guided sign-up has logged the user in
		// closes it.
		if(User.isLogin()){
			finish();
		}
	}
	
	private void getPhoneCode(){
		if(!initPhoneCode){
			initPhoneCode = true;
			getDialog = ProgressDialog.show(mContext, "请稍等", "获取中......",true);
			getDialog.setCanceledOnTouchOutside(false);
			// onRequestEnd clears the busy flag and dismisses the dialog; onSucc only decides
			// which toast to show and whether the countdown starts.
			dao.getPhoneCode(number, new ResultListener<MsgInfo>(){
				@Override
				public void onRequestEnd() {
					initPhoneCode = false;
					if (getDialog != null) {
						getDialog.dismiss();
					}
				}
				@Override
				public void onSucc(MsgInfo result) {
					
					if(result == null){
						Toast.makeText(mContext, "发送失败，请重试...", Toast.LENGTH_SHORT).show();
					}
					else if("".equals(result.getMsg())){
						Toast.makeText(mContext, "短信发送中，请稍后...", Toast.LENGTH_SHORT).show();
						if(time != null){
							time.start();
						}
					}
					else{
						Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}});
		}
	}
	
	private void validatePhoneCode(){
		if(!initValidate){
			initValidate = true;
			validateDialog = ProgressDialog.show(mContext, "请稍等", "验证中......",true);
			validateDialog.setCanceledOnTouchOutside(false);
			// Sends the number and code cached by validatePhone and validateCode; initValidate
			// blocks repeat taps until onRequestEnd.
			dao.validatePhone(number, verCode, new ResultListener<MsgInfo>(){
				@Override
				public void onRequestEnd() {
					initValidate = false;
					if (validateDialog != null) {
						validateDialog.dismiss();
					}
				}
				@Override
				public void onSucc(MsgInfo info) {
					if(info == null){
						Toast.makeText(mContext, "验证失败，请重试", Toast.LENGTH_SHORT).show();
					} else {
						// Code 0 means the code was accepted, and the message then carries the
						// token that RegistPhoneGuide sends with the registration.
						if(info.getCode() == 0){
							Intent intent = new Intent();
							intent.setClass(mContext, RegistPhoneGuide.class);
							intent.putExtra("mobileNum", number);
							intent.putExtra("mobiletoken", info.getMsg());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							Toast.makeText(mContext, info.getMsg(), Toast.LENGTH_SHORT).show();
							if(obtainCode != null){
								textVerCode.setText("");
							}
						}
					}
				}});
		}
	}

	
	/**
	 * 
	 * 定义一个倒计时的内部类
	 */
	private class TimeCount extends CountDownTimer {
		
		/**
		 * millisInFuture is the total duration and countDownInterval the tick period, as passed in
		 * the field initializer.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔 这里1分钟，间隔1秒
		}
			
		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and re-enables the button, and setting isTimeFinish lets the code
			// watcher enable the button again.
			isTimeFinish = true;
			obtainCode.setText("获取验证码");
			obtainCode.setEnabled(true);
			obtainCode.setBackgroundResource(curColor);
		}
			
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			isTimeFinish = false;
			obtainCode.setEnabled(false);
			// Integer division gives whole seconds: 59999 ms left shows "59秒后重新获取".
			obtainCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			obtainCode.setBackgroundResource(color);
		}
	}
	
	/**
	 * Receives the close broadcast carrying the WeiXin code and passes it to the helper only if
	 * loginWeixin created one.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.weixin.close".equals(action)){
				String code = intent.getStringExtra("code");
				if(weixin != null){
					weixin.wxAccess(code);
				}
			}
		}
	};
	
	/**
	 * The helper is stored in wb because the Sina flow finishes through onActivityResult.
	 */
	public void loginSina(View v){
		wb = new ThirdBySina(mContext);
		wb.sinaLogin();
	}

	public void loginQQ(View v){
		ThirdByQq qq = new ThirdByQq(mContext);
		qq.qqlogin();
	}

	/**
	 * The helper is stored so the receiver can later call wxAccess on it; weixinLogin is called
	 * with false.
	 */
	public void loginWeixin(View v){
		weixin = new ThirdByWeiXin(mContext);
		weixin.weixinLogin(false);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the Sina helper once one exists, whatever the request
		// code.
		if (wb != null) {
			wb.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}
}
