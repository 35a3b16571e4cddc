/*
 * Drives the account-binding screens for seeded user 10002 against StubServer. The first test
 * starts at BindMngActivity and follows its intents into the phone and e-mail screens, reading the
 * sent code and mails from the server's store. It then opens a fresh binding screen to see the
 * results read back. The second test checks a tap on an account already bound and on one not
 * bound. User is cleared after each test.
 */
package com.daldafen.stock.ui.userope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * Bindings: what the user has bound shows; a phone is bound by a code sent to it, an e-mail by a mail; a bound
 * account is told so, and a new Weibo binding ends where its sign-in stand-in answers as on cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class BindMngActivityTest {

	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void bindPhoneAndEmail() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(10002);
		User.setToken("tok-10002");
		Activity bind = Robolectric.buildActivity(BindMngActivity.class, new Intent()).setup().get();
		StartExample.settle(2000);
		// The seeded user starts with no phone and a bound QQ, which the second test also relies
		// on.
		assertEquals("未绑定", ((TextView) bind.findViewById(R.id.txt_mobile)).getText().toString());
		assertEquals("已绑定", ((TextView) bind.findViewById(R.id.txt_qq)).getText().toString());

		bind.findViewById(R.id.ll_mobile).performClick();
		Activity phone = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(bind).getNextStartedActivity())
				.setup().get();
		((EditText) phone.findViewById(R.id.edt_number)).setText("13500135002");
		phone.findViewById(R.id.btn_vericode_obtain).performClick();
		StartExample.settle(1500);
		List<JsonObject> codes = server.store.find("mobileCodes", "Mobile", "13500135002");
		((EditText) phone.findViewById(R.id.edt_veri_code)).setText(codes.get(codes.size() - 1).get("Code").getAsString());
		phone.findViewById(R.id.btn_confirm).performClick();
		StartExample.settle(1500);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		JsonObject user = server.store.find("users", "UserId", "10002").get(0);
		assertEquals("13500135002", user.get("Mobile").getAsString());

		bind.findViewById(R.id.ll_email).performClick();
		Activity email = Robolectric.buildActivity(BindEmailActivity.class, shadowOf(bind).getNextStartedActivity())
				.setup().get();
		EditText field = email.findViewById(R.id.edt_email);
		// Without an @ the address is refused at once, with no request, so no settle is needed.
		field.setText("jiazhi.example.com");
		email.findViewById(R.id.btn_confirm).performClick();
		assertEquals("你输入的邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());
		field.setText("jiazhi@example.com");
		email.findViewById(R.id.btn_confirm).performClick();
		StartExample.settle(1500);
		assertEquals("邮件发送中，请注意查收邮件", ShadowToast.getTextOfLatestToast());
		// user was read before the e-mail binding, so this passes only if the store updates that
		// same object in place.
		assertEquals("jiazhi@example.com", user.get("Email").getAsString());
		assertTrue(!server.store.find("bindMails", "Email", "jiazhi@example.com").isEmpty());

		// the bindings read back: the phone masked, the e-mail waiting to be verified
		Activity again = Robolectric.buildActivity(BindMngActivity.class, new Intent()).setup().get();
		StartExample.settle(2000);
		// The read-back keeps the first three and last four digits and masks the middle four.
		assertEquals("135****5002", ((TextView) again.findViewById(R.id.txt_mobile)).getText().toString());
		assertEquals("立即验证", ((TextView) again.findViewById(R.id.txt_email)).getText().toString());
	}

	@Test
	public void boundAccountToldAndWeiboBindCancelled() throws Exception {
		StubServer.start();
		User.setUserId(10002);
		User.setToken("tok-10002");
		Activity bind = Robolectric.buildActivity(BindMngActivity.class, new Intent()).setup().get();
		StartExample.settle(2000);
		bind.findViewById(R.id.ll_qq).performClick();
		// The QQ tap is answered with a toast alone, with no settle before it.
		assertEquals("你已绑定此功能", ShadowToast.getTextOfLatestToast());
		bind.findViewById(R.id.ll_sina).performClick();
		assertEquals("取消微博认证", ShadowToast.getTextOfLatestToast());
		assertEquals("未绑定", ((TextView) bind.findViewById(R.id.txt_sina)).getText().toString());
	}
}
