/*
 * Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (the real SDK is not on Maven
 * Central). Only the members the app calls; it sends nothing anywhere: events and page resumes/pauses are
 * dropped, as the SDK drops them when it cannot report.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
