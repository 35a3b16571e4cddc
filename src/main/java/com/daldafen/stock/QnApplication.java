/*
 * Creates an image loader with the application context and initializes it when the process starts.
 */
package com.daldafen.stock;

import android.app.Application;

import com.daldafen.stock.tool.QnImageLoader;

public class QnApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		QnImageLoader qnImageLoader = new QnImageLoader(getApplicationContext());
		qnImageLoader.init();
	}
}
