/*
 * Covers password reset and change against StubServer. The phone reset follows Login's link into
 * PwdFindByPhone, takes the sent code from the server's store and ends in PwdResetActivity. The
 * mail reset is reached from PwdFindByPhone's own link and is tried twice. The change runs from
 * PersonPassword for a logged-in user. Each result is checked as a toast and in the server's
 * users, mails or received requests, and User is cleared after each test.
 */
package com.daldafen.stock.ui.userope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.ui.person.PersonPassword;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Passwords: reset by a code sent to the phone (a mismatch refused), and changed from the settings when logged in. */
@RunWith(RobolectricTestRunner.class)
public class PwdFindByPhoneTest {

	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void resetByPhoneCode() throws Exception {
		StubServer server = StubServer.start();
		Activity login = Robolectric.buildActivity(Login.class, new Intent()).setup().get();
		// Login's find-password link is how the phone reset is reached, and the intent it started
		// builds the next screen.
		login.findViewById(R.id.txt_find_pwd).performClick();
		Activity find = Robolectric.buildActivity(PwdFindByPhone.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		((EditText) find.findViewById(R.id.edt_number)).setText("13900139003");
		find.findViewById(R.id.btn_vericode_obtain).performClick();
		StartExample.settle(1500);
		// The last code kept for this number is the one sent by this request.
		List<JsonObject> codes = server.store.find("mobileCodes", "Mobile", "13900139003");
		((EditText) find.findViewById(R.id.edt_veri_code)).setText(codes.get(codes.size() - 1).get("Code").getAsString());
		find.findViewById(R.id.btn_confirm).performClick();
		StartExample.settle(1500);
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(PwdResetActivity.class.getName(), next.getComponent().getClassName());

		Activity reset = Robolectric.buildActivity(PwdResetActivity.class, next).setup().get();
		((EditText) reset.findViewById(R.id.edt_pwd)).setText("kuaidao88");
		((EditText) reset.findViewById(R.id.edt_confirm_pwd)).setText("kuaidao89");
		RegistPhoneTest.clickText(reset, "确定");
		// The mismatch is caught on the screen before any request, so no settle comes first.
		assertEquals("确认密码和密码输入的不一致", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.edt_confirm_pwd)).setText("kuaidao88");
		RegistPhoneTest.clickText(reset, "确定");
		StartExample.settle(1500);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// 13900139003 belongs to seeded user 10003, whose stored password is now the new one.
		assertEquals("kuaidao88", server.store.find("users", "UserId", "10003").get(0).get("Password").getAsString());
	}

	/** From the phone reset, the mail reset: a mail sent to a known address, a second try within a minute held back. */
	@Test
	public void resetByMailOncePerMinute() throws Exception {
		StubServer server = StubServer.start();
		Activity find = Robolectric.buildActivity(PwdFindByPhone.class, new Intent()).setup().get();
		find.findViewById(R.id.txt_find_pwd).performClick();
		Activity mail = Robolectric.buildActivity(PwdFindByEmail.class, shadowOf(find).getNextStartedActivity())
				.setup().get();
		((EditText) mail.findViewById(R.id.email_edit)).setText("zhang@example.com");
		RegistPhoneTest.clickText(mail, "发送邮件");
		StartExample.settle(1500);
		assertEquals("发送成功，请查收邮件", ShadowToast.getTextOfLatestToast());
		// The first send reaches the server and leaves one mail for the address.
		assertEquals(1, server.store.find("pwdMails", "Email", "zhang@example.com").size());
		RegistPhoneTest.clickText(mail, "发送邮件");
		assertEquals("请一分钟之后再试！", ShadowToast.getTextOfLatestToast());
		// The second tap is held back on the screen, so the server has still received only one
		// request to the mail endpoint.
		assertEquals(1, server.received("/api/passport/emailfindpwd").size());
	}

	@Test
	public void changeFromSettingsChecksTheOldOne() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(19001);
		User.setToken("tok-19001");
		Activity change = Robolectric.buildActivity(PersonPassword.class, new Intent()).setup().get();
		((EditText) change.findViewById(R.id.old_password_edit)).setText("notmine1");
		((EditText) change.findViewById(R.id.new_password_edit)).setText("li654321");
		// The click asks for confirmation first, and the positive button sends the change.
		RegistPhoneTest.clickText(change, "确定");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the first request to this host name waits on its lookup
		StartExample.settle(4000);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

		((EditText) change.findViewById(R.id.old_password_edit)).setText("li123456");
		RegistPhoneTest.clickText(change, "确定");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartExample.settle(1500);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// With the right old password, the stored password for 19001 becomes the new one.
		assertEquals("li654321", server.store.find("users", "UserId", "19001").get(0).get("Password").getAsString());
	}
}
