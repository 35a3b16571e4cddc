/*
 * Prompt dialog whose content comes entirely from its layout. One button dismisses it and opens
 * the level explanation page in WebActivity; the other only dismisses it.
 */
package com.daldafen.stock.ui.level;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldafen.stock.ui.match.WebActivity;
import com.dalvivex.stock.R;

/** 等级信息 **/
public class SignOptionalDialog extends Dialog {
	private Context mContext;
	public SignOptionalDialog(Context context) {
		super(context, R.style.confirmDialog);
		this.mContext = context;
	}

	public SignOptionalDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected SignOptionalDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_optional_dialog);
		initView();
	}

	/** 初始化界面 **/
	private void initView() {
		TextView txtTrade = (TextView)findViewById(R.id.txt_info);
		txtTrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first; the launch then uses the context captured at
				// construction.
				dismiss();
				toWeb();
			}
		});
		TextView txtClose = (TextView)findViewById(R.id.txt_close);
		txtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void toWeb() {
		Intent i = new Intent();
		i.setClass(mContext, WebActivity.class);
		String url = "http://static.stocklevel.example/special/201501/wap_1/";
		// Unlike the other level screens, this passes no title extra, so WebActivity gets only the
		// URL.
		i.putExtra("url", url);
		// NEW_TASK lets the launch work when mContext is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
