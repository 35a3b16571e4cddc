/*
 * Opens another user's page as a different logged-in user. It checks that his name, intro and
 * portfolios show, and that his fans count matches the follows rows pointing at him in the stub
 * store. Following him adds one such row and shows the cancel control. His fans list then names
 * the follower, and unfollowing removes the row again.
 */
package com.daldafen.stock.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Another user's page: his name, intro, counts and portfolios; follow and unfollow him; his fans list shows the follower. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

	@After
	public void logOut() {
		// User.clear resets the static login, so 19001 does not carry into other tests.
		User.clear();
	}

	@Test
	public void followAndUnfollowFromHisPage() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(19001);
		User.setToken("tok-19001");
		Intent intent = new Intent().putExtra("userId", 10002L).putExtra("userName", "价值猎手");
		Activity page = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
		StartExample.settle(3000);
		List<String> texts = StartExample.screenTexts(page);
		assertTrue(texts.toString(), texts.contains("价值猎手"));
		assertTrue(texts.toString(), texts.contains("价值投资达人"));
		// his portfolios head the page
		assertTrue(texts.toString(), texts.contains("白马组合"));
		// The expected count comes from the store's current rows, not a fixed number, so the test
		// still holds if the seeded follows change. With five seeded fans the label must read "5".
		int fans = server.store.find("follows", "FollowUserId", "10002").size();
		assertEquals(String.valueOf(fans), ((android.widget.TextView) page.findViewById(R.id.txt_fans_count)).getText());

		page.findViewById(R.id.txt_add).performClick();
		StartExample.settle(2000);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, page.findViewById(R.id.txt_cancel).getVisibility());
		// Following adds exactly one row, so the count goes from fans to fans + 1.
		assertEquals(fans + 1, server.store.find("follows", "FollowUserId", "10002").size());

		page.findViewById(R.id.txt_fans_count).performClick();
		Intent list = shadowOf(page).getNextStartedActivity();
		Activity contacts = Robolectric.buildActivity(PersonContactsActivity.class, list).setup().get();
		StartExample.settle(3000);
		// The contacts screen is built from the intent that the fans-count tap recorded, so it
		// lists the fans of the page's user, which include the new follower 19001.
		assertTrue(StartExample.screenTexts(contacts).toString(), StartExample.screenTexts(contacts).contains("稳健小李"));

		page.findViewById(R.id.txt_cancel).performClick();
		StartExample.settle(2000);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		// Rows are matched by follower and target together, because 19001 may follow other users
		// that must stay.
		assertFalse(server.store.find("follows", "UserId", "19001").stream()
				.anyMatch(f -> f.get("FollowUserId").getAsLong() == 10002));
	}
}
