package com.daldafen.stock.ui.match;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.constant.Preference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** The match screen, as the my tab's match entry opens it: the match activity and the user's rank. */
@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {

	/**
	 * Clears the static logged-in user so the next test starts logged out.
	 */
	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void showsTheMatchActivityAndTheUsersRank() throws Exception {
		StubServer.start();
		User.setUserId(10001);
		User.setToken("tok-10001");
		User.setNicname("股海老张");
		// a user with a bound mobile takes part in the match
		RuntimeEnvironment.getApplication().getSharedPreferences(Preference.Pref_Bind, Context.MODE_PRIVATE).edit()
				.putString(Preference.Bind_Mobile, "13800138001").commit();
		Activity match = Robolectric.buildActivity(MatchActivity.class, new Intent()).setup().get();
		StartExample.settle(3000);
		List<String> texts = StartExample.screenTexts(match);
		// List.contains matches whole view texts, so each string must be the exact text of one
		// view. The rank is checked as the bare "1".
		for (String text : new String[] { "[港股试水]", "1", "建仓万科，等地产回暖。", "明天关注创业板的量能。" }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
	}
}
