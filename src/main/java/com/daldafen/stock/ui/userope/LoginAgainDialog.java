/*
 * Dialog asking the user to log in again. Both the close icon and the login button dismiss it, and
 * the login button also opens the Login activity from the stored context.
 */
package com.daldafen.stock.ui.userope;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvivex.stock.R;

public class LoginAgainDialog extends Dialog {

	/**
	 * Kept so the click handler can start the Login activity after the dialog is gone.
	 */
	private Context mContext;
	
	private ImageView imgClose;
	private Button btnLoginNow;
	
	public LoginAgainDialog(Context context) {
		super(context, R.style.confirmDialog);
		this.mContext = context;
	}

	public LoginAgainDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected LoginAgainDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_again_dialog);
		
		initView();
	}

	/**
	 * 初始了界面控件
	 */
	private void initView(){
		imgClose = (ImageView) findViewById(R.id.img_close);
		imgClose.setOnClickListener(new ClickListener());
		
		btnLoginNow = (Button) findViewById(R.id.btn_login_now);
		btnLoginNow.setOnClickListener(new ClickListener());
	}

	/**
	 * 内部类实现监听事件
	 */
	private class ClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Runs before the button check, so either control closes the dialog.
			dismiss();
			if(v == btnLoginNow){
				Intent intent = new Intent();
				intent.setClass(mContext, Login.class);
				// Needed because the stored context may not be an activity, and starting an
				// activity from a non-activity context requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
		
	}

}
