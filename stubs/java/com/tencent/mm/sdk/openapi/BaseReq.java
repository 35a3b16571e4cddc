// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq (no WeChat here): a request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;

	/** the command this request carries, one of the COMMAND_ values of WXApiImpl */
	public abstract int getType();
}
