/*
 * Shows the two notice screens a logged-in user opens, one after the other against the same stub
 * server. NotifySystemInfo, started with msgType 1, must show its heading and a seeded maintenance
 * notice. NotifyStock must show its heading with a stock code and a signed percentage change.
 */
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

import java.util.List;

import stubserver.StubServer;

/** System notices as the hub opens them, and the stock notices of a user's stocks. */
@RunWith(RobolectricTestRunner.class)
public class NotifySystemInfoTest {

	@After
	public void logOut() {
		User.setUserId(0);
		User.setToken("");
	}

	@Test
	public void systemAndStockNoticesShow() throws Exception {
		StubServer.start();
		User.setUserId(10001);
		User.setToken("tok-10001");
		// msgType 1 picks the system-notice kind. The heading checked below depends on that value.
		Activity system = Robolectric.buildActivity(NotifySystemInfo.class, new Intent().putExtra("msgType", 1)).setup().get();
		StartExample.settle(2000);
		List<String> texts = StartExample.screenTexts(system);
		assertTrue(texts.toString(), texts.contains("系统通知") && texts.contains("系统将于周六凌晨维护两小时"));

		// NotifyStock takes no extras, so the notices it lists come from the static user set
		// above.
		Activity stocks = Robolectric.buildActivity(NotifyStock.class, new Intent()).setup().get();
		StartExample.settle(2000);
		texts = StartExample.screenTexts(stocks);
		// The change is matched as the exact text "+1.25%", which pins both the sign and the two
		// decimals the screen formats.
		assertTrue(texts.toString(), texts.contains("个股通知") && texts.contains("600519") && texts.contains("+1.25%"));
	}
}
