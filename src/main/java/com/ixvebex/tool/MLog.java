package com.ixvebex.tool;

import android.util.Log;

import com.ixvebex.config.MConfig;

/**
 * Log that writes only while MConfig.isDebug() is true. startTime and endTime time a request; there
 * is one start time for the process, so overlapping requests measure from the latest start.
 */
public class MLog {
	private static long startTime = 0;

	public static void w(String tag, String msg) {
		if (MConfig.isDebug()) {
			Log.w(tag, FrameTool.toString(msg));
		}
	}

	public static void startTime() {
		// One value for the whole process, so a second startTime before endTime moves the start
		// for both requests.
		startTime = System.currentTimeMillis();
	}

	/**
	 * Logs the ms passed since the last startTime.
	 */
	public static void endTime(String tag, String msg) {
		if (MConfig.isDebug()) {
			Log.w(tag, msg + " time:" + (System.currentTimeMillis() - startTime) + "ms");
		}
	}
}
