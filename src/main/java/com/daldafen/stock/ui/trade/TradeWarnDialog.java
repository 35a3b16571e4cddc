/*
 * Asks the user to confirm adding or cancelling a price reminder for a stock. The title wording
 * comes from the constructor flag when the view is built, or from the bean when the listener is
 * set after the view exists. Either button closes the dialog; only confirm passes the stored bean
 * to the listener's warnTrade.
 */
package com.daldafen.stock.ui.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldafen.stock.adapter.TradeEditAdapter.TradeOprateListener;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.dalvivex.stock.R;

public class TradeWarnDialog extends Dialog {
	// ==========界面控件
	private TextView txtTitle;
	private Button btnCancel, btnConfirm;

	// ==========其余数据对象
	private TradeOprateListener listener;
	private boolean isFavorSpecial;
	private CombOptionalBean bean;

	public TradeWarnDialog(Context context) {
		super(context, R.style.AlertDialog);
	}

	public TradeWarnDialog(Context context, boolean isFavorSpecial) {
		super(context, R.style.AlertDialog);
		this.isFavorSpecial = isFavorSpecial;
	}

	public TradeWarnDialog(Context context, int theme) {
		super(context, theme);
	}

	protected TradeWarnDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/** 设置事件监听器 */
	public void setTradeOprateListener(CombOptionalBean bean,
			TradeOprateListener listener) {
		this.bean = bean;
		this.listener = listener;
		// The title can only change once onCreate has found txtTitle; before that the constructor
		// flag decides the wording.
		if (bean != null && txtTitle != null) {
			if (bean.isFavorSpecial())
				txtTitle.setText("确定要取消提醒？");
			else
				txtTitle.setText("确定要添加提醒？");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_warn_dialog);
		initView();
	}

	/** 设置界面 */
	private void initView() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		if (isFavorSpecial)
			txtTitle.setText("确定要取消提醒？");
		else
			txtTitle.setText("确定要添加提醒？");
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new ClickListener());
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new ClickListener());
	}

	// =============点击事件监听器
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dismissing first means the dialog closes for both buttons, before any listener call.
			dismiss();
			if (v == btnCancel) {
			} else if (v == btnConfirm) {
				// The bean passed on is whatever setTradeOprateListener stored, and stays null if
				// it was never called.
				if (listener != null)
					listener.warnTrade(bean);
			}
		}
	}
}
