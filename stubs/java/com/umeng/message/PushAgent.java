/*
 * Stand-in for the Umeng push SDK's com.umeng.message.PushAgent (the real SDK is not on Maven Central).
 * Only the members the app calls: one agent per process; enabling it and reporting an app start connect to
 * no push service, so no push message ever arrives.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}
