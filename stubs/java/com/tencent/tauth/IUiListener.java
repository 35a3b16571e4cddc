// Stand-in for QQ's com.tencent.tauth.IUiListener: what Tencent.login and shareToQQ report to.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
