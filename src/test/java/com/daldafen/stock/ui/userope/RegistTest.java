/*
 * Tests e-mail sign-up on the Regist screen against a StubServer, with three tries from one
 * filled-in form. A malformed address is refused locally. An address the server already has is
 * refused by the server. A new address registers, and the server's user record and the logged-in
 * id are then checked against each other.
 */
package com.daldafen.stock.ui.userope;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Register by e-mail: the address form and a taken address are answered; a right one registers and logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	/**
	 * Logs out after the test, so a later test does not start logged in.
	 */
	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void registersByEmail() throws Exception {
		StubServer server = StubServer.start();
		Activity regist = Robolectric.buildActivity(Regist.class, new Intent()).setup().get();
		EditText email = regist.findViewById(R.id.user_email);
		((EditText) regist.findViewById(R.id.user_nickname)).setText("邮箱小周");
		((EditText) regist.findViewById(R.id.user_password)).setText("zhou1234");
		email.setText("zhou.example.com");
		// The exact-label tap skips any other text that only contains "注册".
		RegistPhoneTest.clickText(regist, "注册");
		assertEquals("你输入的邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());

		// The server answers that this address is taken, so this user must already be in the
		// StubServer's store.
		email.setText("zhang@example.com");
		RegistPhoneTest.clickText(regist, "注册");
		StartExample.settle(4000);
		assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());

		email.setText("zhou@example.com");
		RegistPhoneTest.clickText(regist, "注册");
		StartExample.settle(3000);
		assertEquals("注册登录成功", ShadowToast.getTextOfLatestToast());
		// Looks up the user stored under the new address and checks the nickname typed in and the
		// id the app logged in with.
		JsonObject user = server.store.find("users", "Email", "zhou@example.com").get(0);
		assertEquals("邮箱小周", user.get("NickName").getAsString());
		assertEquals(user.get("UserId").getAsLong(), User.getUserId());
	}
}
