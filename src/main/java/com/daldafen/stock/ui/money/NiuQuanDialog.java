/*
 * Shows a cancelable dialog of four text lines, each read from a string resource and passed
 * through TextParser before display. Tapping the root layout, tapping outside the dialog or
 * pressing back closes it.
 */
package com.daldafen.stock.ui.money;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.wbtool.TextParser;
import com.dalvivex.stock.R;

public class NiuQuanDialog extends Dialog {

	private Context mContext;

	public NiuQuanDialog(Context context) {
		super(context, R.style.AlertDialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wares_niuquan_dialog);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		LinearLayout dialog = (LinearLayout) findViewById(R.id.nq_dialog);
		dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NiuQuanDialog.this.dismiss();
			}
		});
		// Text is filled after setContentView, because setViewText looks up views in the inflated
		// layout.
		initText();
	}

	private void initText() {
		TextParser textParser = TextParser.getInstance(mContext);
		setViewText(textParser, R.id.txt_t1, R.string.txt_niuquan_t1);
		setViewText(textParser, R.id.txt_t2, R.string.txt_niuquan_t2);
		setViewText(textParser, R.id.txt_t3, R.string.txt_niuquan_t3);
		setViewText(textParser, R.id.txt_t4, R.string.txt_niuquan_t4);
	}

	private void setViewText(TextParser textParser, int txtId, int resId) {
		// A zero view id, a zero resource id or a missing parser leaves that line's view
		// unchanged.
		if (textParser != null && txtId != 0 && resId != 0) {
			TextView textView = (TextView) findViewById(txtId);
			String str = mContext.getString(resId);
			textView.setText(textParser.parse(str));
		}
	}

}
