/*
 * Offers a choice between signing in, registering, or logging in through one of three third-party
 * helpers. toLogin and toRegist start Login or RegistPhone with FLAG_ACTIVITY_NEW_TASK and then
 * close this screen. Of the helpers, only wb and weixin are kept in fields, and later callbacks
 * reach them through those fields. A receiver, registered in onCreate and unregistered in
 * onDestroy, hands the "code" extra of a "com.weixin.close" broadcast to weixin.wxAccess.
 * onActivityResult hands results to wb.authorizeCallBack.
 */
package com.daldafen.stock.ui.userope;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.third.ThirdByQq;
import com.daldafen.stock.third.ThirdBySina;
import com.daldafen.stock.third.ThirdByWeiXin;
import com.dalvivex.stock.R;

/**
 * 登入页面
 * 
 */
public class LoginDialog extends ActivityQN {

	private ThirdBySina wb;
	private ThirdByWeiXin weixin;

	/**
	 * Broadcasts that arrive before loginWeixin has run are dropped, because weixin stays null
	 * until then.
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

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog_activity);
		initLayout();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weixin.close");
		// From API 33 the overload with RECEIVER_NOT_EXPORTED is used, so other apps' broadcasts
		// cannot reach the receiver; older versions only have the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void initLayout() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_login);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack(null);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	public void toLogin(View v) {
		Intent i = new Intent();
		i.setClass(mContext, Login.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
		finish();
	}

	public void toRegist(View v) {
		Intent i = new Intent();
		i.setClass(mContext, RegistPhone.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	public void loginSina(View v) {
		wb = new ThirdBySina(mContext);
		wb.sinaLogin(true);
	}

	public void loginQQ(View v) {
		new ThirdByQq(mContext).qqlogin(true);
	}

	public void loginWeixin(View v) {
		weixin = new ThirdByWeiXin(mContext);
		weixin.weixinLogin(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the wb helper receives activity results; the helper created in loginQQ is not
		// stored, so nothing here forwards results to it.
		if (wb != null) {
			wb.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
