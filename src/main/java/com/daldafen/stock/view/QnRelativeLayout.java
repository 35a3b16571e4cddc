/*
 * A RelativeLayout whose three constructors pass straight to the superclass. It stores a callback
 * listener for subclasses to use.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.daldafen.stock.listener.CallBackListener;
import com.daldafen.stock.listener.QNCallBack;

public class QnRelativeLayout extends RelativeLayout implements QNCallBack {
	protected CallBackListener cbl;
	public QnRelativeLayout(Context context) {
		super(context);
	}

	public QnRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QnRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setCallBackListener(CallBackListener cbl) {
		// Only stored here. Nothing in this class invokes it, and it stays null until set.
		this.cbl = cbl;
	}
}
