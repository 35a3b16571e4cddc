// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.BaseResp (no WeChat here): the answer WeChat sends back
// to WXEntryActivity, with the SDK's error codes.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;

	/** the command this answer belongs to, one of the COMMAND_ values of WXApiImpl */
	public abstract int getType();
}
