/*
 * Shows the forecast help text in a styled dialog that closes on a tap on the "know" text or
 * outside the dialog.
 */
package com.daldafen.stock.ui.forecast;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvivex.stock.R;

/**
 * 个股预测说明：说明如何预测涨跌及积分，点“我知道了”关闭
 */
public class ForecastHelpDialog extends Dialog implements View.OnClickListener {

	public ForecastHelpDialog(Context context) {
		// The confirmDialog style resource sets the dialog's look.
		super(context, R.style.confirmDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast_help_dialog);
		setCanceledOnTouchOutside(true);

		TextView txtContent = (TextView) findViewById(R.id.txt_content);
		txtContent.setText(R.string.forecast_help);
		TextView txtKnow = (TextView) findViewById(R.id.txt_know);
		// The dialog is its own click listener, so this tap reaches onClick and dismisses it.
		txtKnow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
