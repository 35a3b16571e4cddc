package com.daldafen.stock.ui.notify;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

/** Portfolio notices as the message tab opens them: the deals of the combs the user follows. */
@RunWith(RobolectricTestRunner.class)
public class NotifyCombFollowTest {

	/**
	 * Resets the static user so the next test starts logged out.
	 */
	@After
	public void logOut() {
		User.setUserId(0);
		User.setToken("");
	}

	@Test
	public void dealsOfFollowedCombsShow() throws Exception {
		StubServer.start();
		// 股海老张 follows the combs 502 (格力电器, 美的集团) and 503 (东方财富), not his own 501
		User.setUserId(10001);
		User.setToken("tok-10001");
		Activity notices = Robolectric.buildActivity(NotifyCombFollow.class, new Intent()).setup().get();
		StartExample.settle(3000);
		String texts = StartExample.screenTexts(notices).toString();
		// The joined string is searched for substrings. 招商银行 must not show, since only followed
		// combs give notices.
		assertTrue(texts, texts.contains("美的集团") && texts.contains("东方财富") && !texts.contains("招商银行"));
	}
}
