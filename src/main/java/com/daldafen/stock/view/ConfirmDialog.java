package com.daldafen.stock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvivex.stock.R;

/**
 * 删除确认框
 * <p>
 * Confirm passes the position given to setInfo back to the listener and closes the dialog;
 * cancel only closes it. The title set before show replaces the layout's text.
 */
public class ConfirmDialog extends Dialog {

	private TextView txtTitle;
	private Button btnConfirm;
	private Button btnCancel;

	private String title;
	private int position;
	private ConfirmDialogListener listener;

	public ConfirmDialog(Context context) {
		super(context, R.style.confirmDialog);
	}

	/**
	 * @param position 确认时交回给监听的位置
	 * @param listener 确认监听
	 */
	public void setInfo(int position, ConfirmDialogListener listener) {
		this.position = position;
		this.listener = listener;
	}

	@Override
	public void setTitle(CharSequence title) {
		// Kept so that a title set before onCreate is applied once the view exists; a null title
		// keeps the layout's text.
		this.title = title == null ? null : title.toString();
		if (txtTitle != null && this.title != null) {
			txtTitle.setText(this.title);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_dialog);

		txtTitle = (TextView) findViewById(R.id.txt_title);
		// Applies a title that was set before show.
		if (title != null) {
			txtTitle.setText(title);
		}

		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The listener runs before the dialog closes; without setInfo there is no
					// listener and confirm only closes the dialog.
					listener.oprateDel(position);
				}
				dismiss();
			}
		});

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 确认监听
	 */
	public interface ConfirmDialogListener {
		/**
		 * Receives the position that was passed to setInfo.
		 */
		public void oprateDel(int position);
	}
}
