/*
 * The LinearLayout version of QnLayoutCall: setCallBackListener stores the listener in cbl for
 * subclasses to call.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.daldafen.stock.listener.CallBackListener;
import com.daldafen.stock.listener.QNCallBack;

public class QnLinearCall extends LinearLayout implements QNCallBack {

	/**
	 * Null until a listener is set; a later call overwrites it.
	 */
	protected CallBackListener cbl;

	public QnLinearCall(Context context) {
		super(context);
	}

	public QnLinearCall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCallBackListener(CallBackListener cbl) {
		this.cbl = cbl;
	}

}
