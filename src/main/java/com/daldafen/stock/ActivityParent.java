/*
 * Base activity for the app's screens. On creation it stores itself as the shared context, hides
 * the title bar and reports app start to the push agent. After a 230 ms delay it reports app start
 * to the stats agent through the overridable onAppStart. It forwards resume and pause to the
 * analytics agent, and it offers helpers to close the screen and to open the login dialog.
 */
package com.daldafen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.daldafen.stock.ui.userope.LoginDialog;
import com.qn.stat.QnStatAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ActivityParent extends Activity {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		// This must run before setContentView, so subclasses that set their content after calling
		// super.onCreate still get a window without a title bar.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		PushAgent.getInstance(this.mContext).onAppStart();// 推送消息
		onAppStart_();
	}

	public void toBack(View view) {
		this.finish();
	}

	protected void toLoginDialog() {
		Intent intent = new Intent();
		intent.setClass(this.mContext, LoginDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	private void onAppStart_() {
		// The Handler binds to the thread that calls onCreate, the UI thread, so onAppStart runs
		// there 230 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onAppStart();
			}
		}, 230);
	}

	protected void onAppStart() {
		QnStatAgent.onAppStart(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
