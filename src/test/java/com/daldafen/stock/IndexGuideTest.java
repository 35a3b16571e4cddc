package com.daldafen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.daldafen.stock.constant.Preference;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** First run: the guide shows its pictures one after another, and a tap on the last opens the main menu. */
@RunWith(RobolectricTestRunner.class)
public class IndexGuideTest {

	@Test
	public void theGuideShowsAndATapOpensTheMainMenu() throws Exception {
		StubServer.start();
		Activity guide = Robolectric.buildActivity(IndexGuide.class, new Intent()).setup().get();
		// Long enough for the guide to reach its last picture, img_index4.
		StartExample.settle(3500);
		assertTrue(guide.findViewById(R.id.img_index4).isShown());

		// Two taps; only one start is expected below, so a second tap must not open the menu
		// again.
		guide.findViewById(R.id.img_index4).performClick();
		guide.findViewById(R.id.img_index4).performClick();
		StartExample.settle(500);
		Intent menu = shadowOf(guide).getNextStartedActivity();
		assertEquals(MenuMngActivity.class.getName(), menu.getComponent().getClassName());
		// Exactly one activity was started.
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
		assertTrue(guide.isFinishing());
	}

	/** A first run keeps the bundled configuration, before the server is asked (a second later on the main looper's clock, which stays). */
	@Test
	public void aFirstRunKeepsTheBundledConfiguration() throws Exception {
		StubServer.start();
		Activity guide = Robolectric.buildActivity(IndexGuide.class, new Intent()).setup().get();
		SharedPreferences config = guide.getSharedPreferences(Preference.Pref_Config, Context.MODE_PRIVATE);
		// Waits at most 100 × 50 ms = 5 s for the value to be written, stopping as soon as it
		// appears.
		for (int i = 0; i < 100 && config.getString(Preference.Stock_AutoAdd_Code, "").isEmpty(); i++) {
			Thread.sleep(50);
		}
		// The bundled list: the server is asked only later on the main looper's clock, which this
		// test never advances.
		assertEquals("SH000001,SH600519,SH600000,SZ000001,SZ300059,HK00700", config.getString(Preference.Stock_AutoAdd_Code, ""));
	}
}
