/*
 * A RelativeLayout that keeps the CallBackListener given to setCallBackListener in the protected
 * cbl field, where subclasses can reach it.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.daldafen.stock.listener.CallBackListener;
import com.daldafen.stock.listener.QNCallBack;

public class QnLayoutCall extends RelativeLayout implements QNCallBack{
	/**
	 * Null until setCallBackListener runs; each later call replaces the stored listener.
	 */
	protected CallBackListener cbl;

	public QnLayoutCall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QnLayoutCall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QnLayoutCall(Context context) {
		super(context);
	}
	
	public void setCallBackListener(CallBackListener cbl){
		this.cbl = cbl;
	}

}
