/*
 * Wraps android.util.Log so that each call prints only when BuildConfig.DEBUG is set and does
 * nothing otherwise.
 */
package com.daldafen.stock.tool;

import android.util.Log;

import com.dalvivex.stock.BuildConfig;

/**
 * 日志
 * 只在debug包中输出（BuildConfig.DEBUG），正式包不打印
 */
public class Logs {

	private static final boolean isDebug = BuildConfig.DEBUG;

	public static void d(String tag, String msg) {
		if (isDebug) {
			// String.valueOf prints a null message as the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, Throwable e) {
		if (isDebug) {
			Log.w(tag, e);
		}
	}
}
