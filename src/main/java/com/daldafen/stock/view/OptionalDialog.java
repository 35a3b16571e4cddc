/*
 * Confirmation dialog for deleting a stock or a stock combination. setType must be called before
 * the dialog is first shown, because onCreate reads the type and listener to set the title and
 * wire the confirm button. Confirm calls the matching listener method and dismisses the dialog;
 * cancel only dismisses it.
 */
package com.daldafen.stock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvivex.stock.R;

public class OptionalDialog extends Dialog {

	private int type;
	public static final int type_stock = 1;
	public static final int type_comb = 2;

	private OptinalListener listener;
	
	private TextView txtTitle;
	private Button btnConfirm,btnCancel;
	
	public OptionalDialog(Context context) {
		super(context, R.style.AlertDialog);
	}

	public OptionalDialog(Context context, int theme) {
		super(context, theme);
		
	}

	protected OptionalDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * With any type other than type_stock or type_comb, or a null listener, confirm just dismisses
	 * without calling back.
	 */
	public void setType(int type, OptinalListener listener){
		this.type = type;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.confirm_dialog);
		
		txtTitle = (TextView) findViewById(R.id.txt_title);
		
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		// Only the combination case replaces the title; type_stock keeps the text from the layout.
		if (type == type_comb) {
			txtTitle.setText("确认删除该自选组合?");
		}
		btnConfirm.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type == type_stock) {
					if (listener != null) {
						listener.delStock();
					}
				}else if (type == type_comb) {
					if (listener != null) {
						listener.delComb();
					}
				}
				dismiss();
			}
		});
		
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Callbacks run from the confirm button click; for a given type, only the method matching that
	 * type is called.
	 */
	public interface OptinalListener{
		public void delStock();
		public void delComb();
	}
}
