/*
 * Wraps android.util.Log so statistics messages appear only after setDebug(true). With debug off,
 * every call returns without logging.
 */
package com.qn.stat.tool;

import android.util.Log;

/**
 * 类 : 统计日志
 * 功能：只在debug模式下输出（QnInfo.setDebug）
 * */
public class StatLog {

	/**
	 * debug模式，默认关闭
	 * */
	private static boolean isDebug = false;

	/**
	 * The flag is static, so it switches logging for every caller at once.
	 */
	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, Throwable e) {
		if (isDebug) {
			Log.w(tag, e);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}
}
