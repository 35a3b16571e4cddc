/*
 * Opens a private conversation the way the message tab does, with the other user's id, title,
 * picture and commit flag in the intent. It then checks that the earlier letters show. It also
 * checks two sends: an empty send is refused on the spot, and a typed one appears on screen and is
 * stored on the server as going from the logged-in user to the other user.
 */
package com.daldafen.stock.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** A conversation opened from the message tab: the other user's letters, and one sent back. */
@RunWith(RobolectricTestRunner.class)
public class MsgInfoActivityTest {

	@After
	public void logOut() {
		User.setUserId(0);
		User.setToken("");
	}

	@Test
	public void lettersShowAndASentLetterReachesTheServer() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(10001);
		User.setToken("tok-10001");
		// as MenuMsg opens a conversation without a stock
		Intent intent = new Intent().putExtra("userId", 10002L).putExtra("title", "价值猎手").putExtra("imgUrl", "")
				.putExtra("canCommit", true);
		Activity talk = Robolectric.buildActivity(MsgInfoActivity.class, intent).setup().get();
		StartExample.settle(2000);
		List<String> texts = StartExample.screenTexts(talk);
		assertTrue(texts.toString(), texts.contains("价值猎手") && texts.contains("晚上聊聊"));

		talk.findViewById(R.id.btn_send).performClick();
		// The empty-content check is made before any request, so the toast can be read without
		// settling.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) talk.findViewById(R.id.edt_content)).setText("周末见 $茅台(600519)");
		talk.findViewById(R.id.btn_send).performClick();
		StartExample.settle(1500);
		assertTrue(StartExample.screenTexts(talk).contains("周末见 $茅台(600519)"));
		List<JsonObject> sent = server.store.find("imMessages", "Content", "周末见 $茅台(600519)");
		assertEquals(1, sent.size());
		// The stored ids are compared as strings, because JsonObject getAsString turns a numeric
		// field into text.
		assertEquals("10001", sent.get(0).get("FromUserId").getAsString());
		assertEquals("10002", sent.get(0).get("ToUserId").getAsString());
	}
}
