// Stand-in for Alipay's com.alipay.sdk.app.PayTask (billing). No Alipay cashier runs here: pay answers unpaid, in
// the SDK's result form with the status it gives when the user leaves the cashier (6001). Only a test's own call
// to setPaidForTest(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paidForTest;

	public PayTask(Activity activity) {
	}

	/** for tests only: whether the next payments answer paid */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String payInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	public String getVersion() {
		return "stand-in";
	}
}
