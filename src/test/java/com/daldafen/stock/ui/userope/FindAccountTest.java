/*
 * Submits an account claim through FindAccount. It checks that an empty contact is refused and
 * that the full claim lands in the server's feedbacks.
 */
package com.daldafen.stock.ui.userope;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.daldafen.stock.StartExample;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** An account claim: a contact is required; the claim reaches the server with all four values FindAccount gives. */
@RunWith(RobolectricTestRunner.class)
public class FindAccountTest {

	@Test
	public void claimNeedsContactAndReachesTheServerWhole() throws Exception {
		StubServer server = StubServer.start();
		Activity find = Robolectric.buildActivity(FindAccount.class, new Intent()).setup().get();
		((EditText) find.findViewById(R.id.find_account_edit)).setText("oldzhang");
		((EditText) find.findViewById(R.id.find_name_edit)).setText("张三");
		// clickText presses the button found by its label. With no contact the claim is refused
		// before any request.
		RegistPhoneTest.clickText(find, "提交");
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) find.findViewById(R.id.find_contact_edit)).setText("13800000000");
		RegistPhoneTest.clickText(find, "提交");
		StartExample.settle(4000);
		assertEquals("申请成功，客服人员会尽快联系您！", ShadowToast.getTextOfLatestToast());
		// The claim is found by its mobile field, which holds account, name and contact joined by
		// commas. The other three fields are values the screen supplies, not ones typed in.
		List<JsonObject> sent = server.store.find("feedbacks", "mobile", "oldzhang,张三,13800000000");
		assertEquals(1, sent.size());
		assertEquals("1000001169", sent.get(0).get("userId").getAsString());
		assertEquals("sqzhzh", sent.get(0).get("extend").getAsString());
		assertEquals("0", sent.get(0).get("content").getAsString());
	}
}
