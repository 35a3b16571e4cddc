package com.daldafen.stock.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.ui.userope.Login;
import com.daldafen.stock.ui.userope.RegistPhoneTest;
import com.daldafen.stock.ui.userope.ThirdNicname;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Third-party sign-in: QQ's stand-in answers as on cancel and WeChat is not installed, and the screen says so;
 * the code WeChat hands back (as WXEntryActivity relays it) is taken through the app's own chain: token, user
 * info, a first sign-in asks for a nickname, which registers and logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdByWeiXinTest {

	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void signInAnswersAndWeixinCodeRegisters() throws Exception {
		StubServer server = StubServer.start();
		Activity login = Robolectric.buildActivity(Login.class, new Intent()).setup().get();
		RegistPhoneTest.clickText(login, "QQ");
		// The toast is the only sign that the cancelled answer was handled.
		assertEquals("取消QQ登录", ShadowToast.getTextOfLatestToast());
		RegistPhoneTest.clickText(login, "微信");
		assertEquals("请检查是否安装微信", ShadowToast.getTextOfLatestToast());

		// setPackage keeps the broadcast to this app's receivers, as WXEntryActivity would send it
		// with WeChat's code.
		login.sendBroadcast(new Intent("com.weixin.close").setPackage(login.getPackageName()).putExtra("code", "wx-code-1"));
		// Gives the token and user-info requests time to answer before the next screen is read.
		StartExample.settle(4000);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ThirdNicname.class.getName(), next.getComponent().getClassName());
		// A user not yet known goes to the nickname screen, carrying the id the chain got for this
		// code.
		assertEquals("wx-union-30003", next.getStringExtra("openId"));

		// Built from the very intent the login started, so it gets the same extras.
		Activity nick = Robolectric.buildActivity(ThirdNicname.class, next).setup().get();
		// The field is filled in from WeChat's user info.
		assertEquals("微信股友", ((EditText) nick.findViewById(R.id.edit_bind_nick)).getText().toString());
		RegistPhoneTest.clickText(nick, "确定");
		StartExample.settle(3000);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(User.isLogin());
		// Registering stores the user under that id with the chosen nickname.
		assertEquals("微信股友", server.store.find("users", "OpenId", "wx-union-30003").get(0).get("NickName").getAsString());
	}
}
