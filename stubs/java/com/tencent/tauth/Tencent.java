// Stand-in for QQ's com.tencent.tauth.Tencent (QQ sign-in and share). No QQ runs here: sign-in and share can't
// happen, so each answers as the SDK does when the user cancels (IUiListener.onCancel), and no session is ever held.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** no sign-in happens here, so there is never a valid session */
	public boolean isSessionValid() {
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}

	public void logout(Context context) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onCancel();
	}
}
