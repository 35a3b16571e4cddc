/*
 * Dialog that stores a guide type at construction. onCreate switches on that type, but only the
 * default branch exists, so every type currently shows the confirm_dialog layout.
 */
package com.daldafen.stock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dalvivex.stock.R;

public class GuideDialog extends Dialog {

	private int type;
	public static final int type_stock = 1;
	public static final int type_comb = 2;
	public static final int type_comb_info = 3;
	public static final int type_comb_record = 4;
	
	public GuideDialog(Context context, int type) {
		super(context);
		setType(type);
	}

	public GuideDialog(Context context, int theme, int type) {
		super(context, theme);
		setType(type);
	}

	protected GuideDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener 
			,int type) {
		super(context, cancelable, cancelListener);
		setType(type);
	}

	/**
	 * Private and called only from the constructors, so the type is fixed before onCreate reads
	 * it.
	 */
	private void setType(int type){
		this.type = type;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		switch (type) {
		default:
			
			setContentView(R.layout.confirm_dialog);
			break;
		}
	}

}
