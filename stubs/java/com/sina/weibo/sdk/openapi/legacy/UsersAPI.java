// Stand-in for Weibo's com.sina.weibo.sdk.openapi.legacy.UsersAPI (users/show on the Weibo open API). The Weibo
// service can't be reached here, so a call answers as the SDK does when the request fails (onIOException).
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(long uid, RequestListener listener) {
		listener.onIOException(new IOException("Weibo open API unreachable"));
	}
}
