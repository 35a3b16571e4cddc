package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web page view (F10 data, research reports); the screens set its settings and client.
 */
public class QnWebView extends WebView {

	/**
	 * Adds no behaviour: every call goes to WebView as it is.
	 */
	public QnWebView(Context context) {
		super(context);
	}

	public QnWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QnWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
