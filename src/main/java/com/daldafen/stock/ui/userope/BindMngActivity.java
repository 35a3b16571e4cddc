/*
 * Shows whether mobile, email, Sina and QQ are bound to the account, and lets the user start
 * binding whichever ones are not. onCreate first loads the cached values from the Pref_Bind
 * preferences and renders them through initShow. It then asks LoginDao for fresh bind info and
 * renders again when that arrives. Tapping a row goes through isBind, which blocks the tap with a
 * toast if that link is already bound. Otherwise mobile and email open their own activities, while
 * Sina and QQ run third-party bind flows that store a marker in preferences on success. onRestart
 * re-reads the mobile number, and onActivityResult forwards results to the Sina helper.
 */
package com.daldafen.stock.ui.userope;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.userope.BindInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.listener.BindListener;
import com.daldafen.stock.third.ThirdByQq;
import com.daldafen.stock.third.ThirdBySina;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

public class BindMngActivity extends ActivityQN implements OnClickListener {
	private LinearLayout llMobile;
	private LinearLayout llEmail;
	private LinearLayout llSina;
	private LinearLayout llQq;
	private TextView txtMobile;
	private TextView txtEmail;
	private TextView txtSina;
	private TextView txtQq;
	private String mobile;
	private String email;
	/**
	 * 1 means the email is verified; a non-empty email with any other state is shown as "立即验证" and
	 * its row stays clickable.
	 */
	private int emailState = -1;
	private String sina_id;
	private String qq_id;
	/**
	 * Kept as a field so onActivityResult can hand authorization results to the same instance that
	 * started the flow.
	 */
	private ThirdBySina wb;
	private int color = Color.parseColor("#f29700");
	private SharedPreferences share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mng_activity);
		// Order matters: the fields must be loaded and the views found before initShow reads and
		// writes them.
		initPreference();
		initView();
		initShow();
		initData();
	}

	private void initPreference() {
		share = getSharedPreferences(Preference.Pref_Bind, Context.MODE_PRIVATE);
		email = share.getString(Preference.Bind_Email, "");
		emailState = share.getInt(Preference.Bind_Email_State, -1);
		mobile = share.getString(Preference.Bind_Mobile, "");
		qq_id = share.getString(Preference.Bind_Qq, "");
		sina_id = share.getString(Preference.Bind_Sina, "");
	}

	private void initView() {
		llMobile = (LinearLayout) findViewById(R.id.ll_mobile);
		llMobile.setOnClickListener(this);
		llEmail = (LinearLayout) findViewById(R.id.ll_email);
		llEmail.setOnClickListener(this);
		llSina = (LinearLayout) findViewById(R.id.ll_sina);
		llSina.setOnClickListener(this);
		llQq = (LinearLayout) findViewById(R.id.ll_qq);
		llQq.setOnClickListener(this);
		txtMobile = (TextView) findViewById(R.id.txt_mobile);
		txtEmail = (TextView) findViewById(R.id.txt_email);
		txtSina = (TextView) findViewById(R.id.txt_sina);
		txtQq = (TextView) findViewById(R.id.txt_qq);
	}

	private void initShow() {
		if (UtilTool.isNull(mobile)) {
			txtMobile.setText("未绑定");
		} else {
			txtMobile.setText(fomatMobile(mobile));
		}
		if (UtilTool.isNull(email)) {
			txtEmail.setText("未绑定");
		} else {
			if (emailState == 1) {
				txtEmail.setText(fomatEmail(email));
			} else {
				txtEmail.setText("立即验证");
				txtEmail.setTextColor(color);
			}
		}
		if (UtilTool.isNull(sina_id)) {
			txtSina.setText("未绑定");
		} else {
			txtSina.setText("已绑定");
			txtSina.setTextColor(color);
		}
		if (UtilTool.isNull(qq_id)) {
			txtQq.setText("未绑定");
		} else {
			txtQq.setText("已绑定");
			txtQq.setTextColor(color);
		}
	}

	private void initData() {
		LoginDao dao = new LoginImpl(mContext);
		// The server values only update the fields; they are not written back to preferences here.
		dao.getBindInfo(new ResultListener<BindInfoBean>() {
			@Override
			public void onRequestEnd() {
			}

			@Override
			public void onSucc(BindInfoBean info) {
				// When info is null the cached preference values stay and are re-rendered
				// unchanged.
				if (info != null) {
					email = info.getEmail();
					emailState = info.getEmailState();
					mobile = info.getMobile();
					qq_id = info.getQq_id();
					sina_id = info.getSina_id();
				}
				initShow();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		if (v == llMobile) {
			// isBind shows its own "already bound" toast when it returns true.
			if (!isBind(0)) {
				i.setClass(mContext, BindPhoneActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		} else if (v == llEmail) {
			if (!isBind(1)) {
				i.setClass(mContext, BindEmailActivity.class);
				// Passing the state lets BindEmailActivity choose between sendEmail (state 0) and
				// bindEmail.
				i.putExtra("email", email);
				i.putExtra("emailState", emailState);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		} else if (v == llSina) {
			if (!isBind(2)) {
				sinaBind();
			}
		} else if (v == llQq) {
			if (!isBind(3)) {
				qqBind();
			}
		}
	}

	/**
	 * Index 0 is mobile, 1 email, 2 Sina and 3 QQ; any other index returns false without a toast.
	 * Email counts as bound only when it is non-empty and its state is 1.
	 */
	private boolean isBind(int index) {
		boolean isBind = false;
		switch (index) {
		case 0:
			if (!UtilTool.isNull(mobile)) {
				isBind = true;
			}
			break;
		case 1:
			if (!UtilTool.isNull(email)) {
				if (emailState == 1) {
					isBind = true;
				}
			}
			break;
		case 2:
			if (!UtilTool.isNull(sina_id)) {
				isBind = true;
			}
			break;
		case 3:
			if (!UtilTool.isNull(qq_id)) {
				isBind = true;
			}
			break;
		}
		if (isBind) {
			Toast.makeText(mContext, "你已绑定此功能", Toast.LENGTH_SHORT).show();
		}
		return isBind;
	}

	private void qqBind() {
		ThirdByQq qq = new ThirdByQq(mContext);
		qq.qqBind(new BindListener() {
			@Override
			public void onResult(boolean isSucc) {
				if (isSucc) {
					// A fixed marker is stored instead of a real id; isBind and initShow only test
					// whether the value is non-empty.
					qq_id = "qq";
					txtQq.setText("已绑定");
					txtQq.setTextColor(color);
					if (share != null) {
						share.edit().putString(Preference.Bind_Qq, "qq").commit();
					}
				} else {
					txtQq.setText("未绑定");
				}
			}
		});
	}

	private void sinaBind() {
		wb = new ThirdBySina(mContext);
		wb.sinaBind(new BindListener() {
			@Override
			public void onResult(boolean isSucc) {
				if (isSucc) {
					// The same marker approach as qqBind: any non-empty value makes the Sina row
					// count as bound.
					sina_id = "sina";
					txtSina.setText("已绑定");
					txtSina.setTextColor(color);
					if (share != null) {
						share.edit().putString(Preference.Bind_Sina, "sina").commit();
					}
				} else {
					txtSina.setText("未绑定");
				}
			}
		});
	}

	/**
	 * The Sina authorization result comes back here; it is forwarded only if sinaBind has created
	 * wb.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (wb != null) {
			wb.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reloads the mobile number when the activity comes back to the foreground, so a number
		// saved to preferences meanwhile is shown.
		if (share != null) {
			mobile = share.getString(Preference.Bind_Mobile, "");
			if (UtilTool.isNull(mobile)) {
				txtMobile.setText("未绑定");
			} else {
				txtMobile.setText(fomatMobile(mobile));
				txtMobile.setTextColor(color);
				// This writes back the value that was just read, so the stored preference does not
				// change.
				share.edit().putString(Preference.Bind_Mobile, mobile).commit();
			}
		}
	}

	/**
	 * Keeps the first 3 and last 4 characters and stars out the rest. With String-like substring
	 * behaviour, "13812345678" (11 chars) becomes "138" + 4 stars + "5678" = "138****5678".
	 */
	private String fomatMobile(String obj) {
		String str = "";
		if (!UtilTool.isNull(obj)) {
			String str1 = UtilTool.substring(obj, 0, 3);
			String str2 = UtilTool.substring(obj, obj.length() - 4);
			int len = obj.length() - 7;
			String ch = "";
			for (int i = 0; i < len; i++) {
				ch += "*";
			}
			str = str1 + ch + str2;
		}
		return str;
	}

	private String fomatEmail(String obj) {
		String str = "";
		if (!UtilTool.isNull(obj)) {
			String str1 = UtilTool.substring(obj, 0, 3);
			int index = obj.indexOf("@");
			String str2 = UtilTool.substring(obj, index);
			int len = obj.length() - str2.length() - 3;
			String ch = "";
			for (int i = 0; i < len; i++) {
				ch += "*";
			}
			str = str1 + ch + str2;
		}
		return str;
	}
}
