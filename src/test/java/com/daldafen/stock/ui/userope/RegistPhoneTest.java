/*
 * Drives the phone sign-up screens under Robolectric against a StubServer. RegistPhone takes the
 * number and a code, then RegistPhoneGuide takes a nickname and a password. The main test reads
 * the code the server stored for the number, starts the guide from the intent RegistPhone
 * launched, and checks that the stored user and the logged-in id agree. The other tests cover a
 * wrong code and the guide's own input checks. clickText, which RegistTest also uses, taps a
 * control found by its exact label.
 */
package com.daldafen.stock.ui.userope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.List;

import stubserver.StubServer;

/** Register by phone: a code sent to the number, checked, then a nickname and password; the new user is logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegistPhoneTest {

	/**
	 * Clears the logged-in user after each test, so a login made by one test cannot satisfy the
	 * next test's User.getUserId check.
	 */
	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void registersByPhoneAndLogsIn() throws Exception {
		StubServer server = StubServer.start();
		Activity phone = Robolectric.buildActivity(RegistPhone.class, new Intent()).setup().get();
		((EditText) phone.findViewById(R.id.edt_number)).setText("13600136006");
		phone.findViewById(R.id.btn_vericode_obtain).performClick();
		StartExample.settle(1500);
		assertEquals("短信发送中，请稍后...", ShadowToast.getTextOfLatestToast());
		// Takes the last entry stored for this number, so an earlier code stored for the same
		// number is not the one typed in.
		List<JsonObject> codes = server.store.find("mobileCodes", "Mobile", "13600136006");
		String code = codes.get(codes.size() - 1).get("Code").getAsString();

		((EditText) phone.findViewById(R.id.edt_veri_code)).setText(code);
		phone.findViewById(R.id.btn_confirm).performClick();
		StartExample.settle(1500);
		// Robolectric records the started intent instead of launching the screen, so the test
		// builds the guide from that intent itself and the guide gets whatever extras RegistPhone
		// put in it.
		Intent next = shadowOf(phone).getNextStartedActivity();
		assertEquals(RegistPhoneGuide.class.getName(), next.getComponent().getClassName());

		Activity guide = Robolectric.buildActivity(RegistPhoneGuide.class, next).setup().get();
		((EditText) guide.findViewById(R.id.edt_nickname)).setText("新手小王");
		((EditText) guide.findViewById(R.id.edt_password)).setText("wang1234");
		clickText(guide, "完成注册");
		StartExample.settle(2000);

		JsonObject user = server.store.find("users", "Mobile", "13600136006").get(0);
		assertEquals("新手小王", user.get("NickName").getAsString());
		assertEquals("wang1234", user.get("Password").getAsString());
		// The id the app keeps as logged in must be the id the server gave the new user, not just
		// any non-zero id.
		assertEquals(user.get("UserId").getAsLong(), User.getUserId());
		assertEquals("注册登录成功", ShadowToast.getTextOfLatestToast());
	}

	/** A wrong code is refused as the server answers it, and nothing goes on. */
	@Test
	public void wrongCodeIsRefused() throws Exception {
		StubServer.start();
		Activity phone = Robolectric.buildActivity(RegistPhone.class, new Intent()).setup().get();
		((EditText) phone.findViewById(R.id.edt_number)).setText("13600136007");
		phone.findViewById(R.id.btn_vericode_obtain).performClick();
		StartExample.settle(1500);
		((EditText) phone.findViewById(R.id.edt_veri_code)).setText("000000x".substring(0, 6));
		phone.findViewById(R.id.btn_confirm).performClick();
		StartExample.settle(1500);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// No next screen was started, so the flow stopped on the phone screen.
		assertTrue(shadowOf(phone).getNextStartedActivity() == null);
	}

	/** The guide checks the nickname (4-12 characters, a Chinese one counting two) and the password before sending. */
	@Test
	public void guideChecksNicknameAndPassword() throws Exception {
		StubServer server = StubServer.start();
		// Starts the guide directly with the extras it reads. "none" is passed as the token
		// because only the guide's checks and the server's nickname answer are tested here.
		Intent intent = new Intent().putExtra("mobileNum", "13600136008").putExtra("mobiletoken", "none");
		Activity guide = Robolectric.buildActivity(RegistPhoneGuide.class, intent).setup().get();
		EditText nick = guide.findViewById(R.id.edt_nickname);
		EditText pwd = guide.findViewById(R.id.edt_password);
		nick.setText("王");
		pwd.setText("wang1234");
		clickText(guide, "完成注册");
		// "王" is one Chinese character and counts as two, which is below the minimum of four.
		assertEquals("请输入4-12个中英文字符作为你的昵称", ShadowToast.getTextOfLatestToast());
		// "小王" counts as four and passes the nickname check, so the five-character password is
		// what gets refused.
		nick.setText("小王");
		pwd.setText("12345");
		clickText(guide, "完成注册");
		assertEquals("请输入6-20字母,数字或符号作为密码", ShadowToast.getTextOfLatestToast());
		// a nickname taken is refused by the server
		nick.setText("股海老张");
		pwd.setText("zhang1234");
		clickText(guide, "完成注册");
		StartExample.settle(1500);
		assertEquals("该昵称已被使用", ShadowToast.getTextOfLatestToast());
		// Checks every request that reached the register endpoint. Only "股海老张" passes the guide's
		// checks, while "王" and "小王" have a length of at most 2, so this shows that neither
		// refused attempt was sent.
		for (StubServer.Request r : server.received("/api/passport/userregisterbymobile")) {
			assertTrue(r.get("nickName").length() > 2);
		}
	}

	public static void clickText(Activity activity, String text) {
		clickText(activity.getWindow(), text);
	}

	public static void clickText(android.app.Dialog dialog, String text) {
		clickText(dialog.getWindow(), text);
	}

	/**
	 * Resolves a label to the control behind it. Matches must be exact, and the first exact match
	 * gets the tap. If no view has that exact label, an AssertionError is thrown.
	 */
	private static void clickText(android.view.Window window, String text) {
		android.view.View root = window.getDecorView();
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		// FIND_VIEWS_WITH_TEXT matches text views whose text contains the label, ignoring case, so
		// a longer label such as "完成注册" also turns up when searching for "注册". The exact
		// comparison below filters those out.
		root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		for (android.view.View view : found) {
			if (text.equals(((android.widget.TextView) view).getText().toString())) {
				// a label inside a row: the row takes the tap
				while (!view.hasOnClickListeners() && view.getParent() instanceof android.view.View) {
					view = (android.view.View) view.getParent();
				}
				view.performClick();
				return;
			}
		}
		throw new AssertionError(text + " not shown");
	}
}
