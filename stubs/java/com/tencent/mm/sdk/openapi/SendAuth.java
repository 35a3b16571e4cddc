// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendAuth: the sign-in request and its answer.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req extends BaseReq {

		public String scope;
		public String state;

		@Override
		public int getType() {
			return WXApiImpl.COMMAND_SENDAUTH;
		}
	}

	public static class Resp extends BaseResp {

		/** the sign-in code; set only when WeChat signs the user in (never here) */
		public String token;

		@Override
		public int getType() {
			return WXApiImpl.COMMAND_SENDAUTH;
		}
	}
}
