/*
 * Calls PersonSettingHttp.ModifyPwd against a stub server seeded with one user. It checks what is
 * sent, what the server stores, and how a success and a failure reply come back.
 */
package com.daldafen.stock.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpServiceTest {

	/**
	 * The endpoint whose requests the stub records for inspection.
	 */
	private static final String PATH = "/api/passport/userpasswordupdate";

	/** A request's parameters reach the server (which changes the password); the reply is parsed: "" or the server's Msg. */
	@Test
	public void requestReachesTheServerAndItsReplyIsParsed() throws Exception {
		StubServer server = StubServer.start();
		// Seeds user 20301 with the password "old-pw".
		server.store.add("users", JsonParser.parseString(
				"{UserId:20301,NickName:'改密码',Password:'old-pw'}").getAsJsonObject());
		PersonSettingHttp http = new PersonSettingHttp(RuntimeEnvironment.getApplication());

		// The '&' in the new password must be encoded so it arrives as one value and is not split
		// into a second parameter.
		assertEquals("", http.ModifyPwd(20301, "old-pw", "新密码&1"));
		List<StubServer.Request> sent = server.received(PATH);
		// received lists every request to PATH. The last one is this call's.
		StubServer.Request last = sent.get(sent.size() - 1);
		assertEquals("20301", last.get("userid"));
		assertEquals("新密码&1", last.get("newPassword"));
		assertEquals("新密码&1", server.store.find("users", "UserId", "20301").get(0).get("Password").getAsString());

		// The first call changed the password, so "old-pw" no longer matches and the server's Msg
		// comes back as the result.
		assertEquals("原密码错误", http.ModifyPwd(20301, "old-pw", "x"));
	}
}
