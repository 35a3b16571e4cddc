/*
 * Two-button confirmation dialog that inflates its layout in onCreate. Clicks on both the confirm
 * and the cancel button go to one caller-supplied callback, which receives the clicked Button so
 * it can tell the two apart. Without a listener set, a click does nothing and does not dismiss the
 * dialog.
 */
package com.daldafen.stock.ui.userope;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalvivex.stock.R;

public class SignOutDialog extends Dialog {

	private Button btnConfirm;
	private Button btnCancel;
	private MyOnClickListener listener;

	public SignOutDialog(Context context) {
		super(context, R.style.AlertDialog);
	}

	public SignOutDialog(Context context, int theme) {
		super(context, theme);
	}

	protected SignOutDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setListener(MyOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_out_dialog);

		// 确定
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		// Each ClickListener captures its own button, and onClick reports that stored button
		// rather than the view argument.
		btnConfirm.setOnClickListener(new ClickListener(btnConfirm));
		// 取消
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new ClickListener(btnCancel));
	}

	private class ClickListener implements android.view.View.OnClickListener {

		private Button button;

		public ClickListener(Button button) {
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			// The listener is read at click time, so setListener may be called before or after the
			// dialog is shown.
			if (listener != null) {
				listener.OnClickConfirm(button);
			}
		}
	}

	public interface MyOnClickListener {
		public void OnClickConfirm(View view);
	}

}
