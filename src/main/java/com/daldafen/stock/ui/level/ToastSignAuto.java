/*
 * Shows a short custom toast with a stock name and a fixed auto sign-in message; call setInfo
 * before showSign, because showSign inflates the layout and reads the stored name at that moment.
 */
package com.daldafen.stock.ui.level;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvivex.stock.R;

public class ToastSignAuto extends Toast {

	private Context mContext;
	private View view;
	private String stockName;

	public ToastSignAuto(Context context) {
		super(context);
		this.mContext = context;
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.toast_sign_auto, null);
		TextView tv_stock_name = (TextView) view
				.findViewById(R.id.txt_stockName);
		tv_stock_name.setText(stockName);
		TextView tv_info = (TextView) view.findViewById(R.id.txt_sign_info);
		tv_info.setText("已经帮你自动签到了");
	}
	
	public void setInfo(String stockName){
		this.stockName=stockName;
	}

	/**
	 * The view is rebuilt on every call, so the latest setInfo value is used; duration 0 equals
	 * Toast.LENGTH_SHORT.
	 */
	public void showSign() {
		// 初始化界面
		initView();
		setDuration(0);
		setView(view);
		show();
	}

}
