/*
 * Stand-in for the Umeng push SDK's com.umeng.message.UmengRegistrar (the real SDK is not on Maven Central).
 * Only the member the app calls: the device never registers with a push service here, so the registration
 * id is empty, as the SDK answers before registration has completed.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
