/*
 * Logs in user 10001 through the static User fields, opens the menu activity and switches to its
 * fourth tab, whose profile is filled from StubServer. The follow count on screen is compared with
 * the store's follows rows for that user rather than with a fixed number, so the test follows
 * whatever the seed holds. Tapping the follow area starts PersonContactsActivity, which is built
 * from the captured intent and must list two followed users.
 */
package com.daldafen.stock.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldafen.stock.MenuMngActivity;
import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.ui.person.PersonContactsActivity;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** The my tab of a logged-in user: his name and counts from the server; his follow list opens from it. */
@RunWith(RobolectricTestRunner.class)
public class MenuMyTest {

	/**
	 * User keeps its id, token and name in static state, so it is cleared here or the next test
	 * would start logged in.
	 */
	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void showsTheUserAndOpensHisFollows() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(10001);
		User.setToken("tok-10001");
		User.setNicname("股海老张");
		Activity menu = Robolectric.buildActivity(MenuMngActivity.class, new Intent()).setup().get();
		// The tab's requests answer asynchronously; the four-second settle lets them fill the
		// screen before its texts are read.
		menu.findViewById(R.id.i_menu_4).performClick();
		StartExample.settle(4000);
		List<String> texts = StartExample.screenTexts(menu);
		assertTrue(texts.toString(), texts.contains("股海老张"));
		// The expected count is the number of follows rows whose UserId is 10001, turned into the
		// same string the TextView shows.
		String follows = String.valueOf(server.store.find("follows", "UserId", "10001").size());
		assertEquals(follows, ((android.widget.TextView) menu.findViewById(R.id.txt_atten_count)).getText().toString());

		menu.findViewById(R.id.ll_attention).performClick();
		// The click only records the intent; it is checked and then built by hand.
		Intent list = shadowOf(menu).getNextStartedActivity();
		assertEquals(PersonContactsActivity.class.getName(), list.getComponent().getClassName());
		Activity contacts = Robolectric.buildActivity(PersonContactsActivity.class, list).setup().get();
		StartExample.settle(3000);
		List<String> names = StartExample.screenTexts(contacts);
		assertTrue(names.toString(), names.contains("价值猎手") && names.contains("短线快刀"));
	}
}
