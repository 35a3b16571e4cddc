/*
 * Shows a dialog of five text rows, each filled from a string resource passed through the shared
 * TextParser, and closes on a tap on its root layout, a touch outside, or the back key. onCreate
 * must set the content view before initText, because setViewText finds each TextView in that
 * layout.
 */
package com.daldafen.stock.ui.achieve;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.wbtool.TextParser;
import com.dalvivex.stock.R;

public class AchieveDialog extends Dialog {

	private Context mContext;

	/**
	 * Uses the AlertDialog style from resources; the other constructors let the caller pick the
	 * theme or the cancel behavior.
	 */
	public AchieveDialog(Context context) {
		super(context, R.style.AlertDialog);
		mContext = context;
	}

	public AchieveDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected AchieveDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achieve_dialog);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		LinearLayout llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
		// The root layout covers the dialog, so a tap anywhere on it dismisses.
		llDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		initText();
	}

	private void initText() {
		TextParser textParser = TextParser.getInstance(mContext);
		setViewText(textParser , R.id.txt_t1 , R.string.txt_score_t1);
		setViewText(textParser , R.id.txt_t2 , R.string.txt_score_t2);
		setViewText(textParser , R.id.txt_t3 , R.string.txt_score_t3);
		setViewText(textParser , R.id.txt_t4 , R.string.txt_score_t4);
		setViewText(textParser , R.id.txt_t5 , R.string.txt_score_t5);
	}

	private void setViewText(TextParser textParser , int resId , int stringId){
		// A null parser or a zero id skips the row, and that TextView keeps whatever text the
		// layout gave it.
		if (textParser != null && resId != 0 && stringId != 0) {
			TextView t1 = (TextView) findViewById(resId);
			String str = mContext.getString(stringId);
			t1.setText(textParser.parse(str));
		}
	}

}
