/*
 * Dialog that asks for a whole-number price and passes it to a PriceDialogListener on confirm. The
 * listener is set through setInfo before the user confirms. Confirming with a value from 1 to
 * 10000 calls setPrice and closes the dialog; any other value shows a range message and keeps the
 * dialog open. Cancel closes it without calling the listener.
 */
package com.daldafen.stock.ui.money;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

public class PriceDialog extends Dialog {

	/**
	 * Receives only prices that passed the 1 to 10000 check.
	 */
	public interface PriceDialogListener {
		void setPrice(int price);
	}

	private Context mContext;
	private PriceDialogListener listener;
	private EditText edtPrice;
	private Button btnConfirm;
	private Button btnCancel;

	public PriceDialog(Context context) {
		super(context, R.style.AlertDialog);
		mContext = context;
	}

	public PriceDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected PriceDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	public void setInfo(PriceDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_dialog);

		edtPrice = (EditText) findViewById(R.id.edt_price);
		edtPrice.requestFocus();
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int price = UtilTool.toInteger(edtPrice.getText());
				// Example: 0 and 10001 are rejected with a toast, while 1 and 10000 are accepted.
				if (price <= 0 || price > 10000) {
					Toast.makeText(mContext, "价格区间为1--10000",
							Toast.LENGTH_SHORT).show();
				} else {
					if (listener != null) {
						listener.setPrice(price);
					}
					PriceDialog.this.dismiss();
				}
			}
		});

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PriceDialog.this.dismiss();
			}
		});
	}

}
