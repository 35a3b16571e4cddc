package com.daldafen.stock.ui.stockdata;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.daldafen.stock.StartExample;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** A stock's F10 sections, loaded from the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class StockInfoF10ActivityTest {

	/**
	 * Opens the F10 screen with the same code and name extras the stock screen passes, checks the
	 * first sections, then switches both tab groups and checks the sections they load.
	 */
	@Test
	public void showsTheCompanyItsSharesAndItsDividends() throws Exception {
		StubServer.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StockInfoF10Activity.class);
		i.putExtra("stockCode", "SH600519");
		i.putExtra("stockName", "贵州茅台");
		Activity f10 = Robolectric.buildActivity(StockInfoF10Activity.class, i).setup().get();
		// The sections load in the background; the three-second settle lets their results reach
		// the views before the texts are read.
		StartExample.settle(3000);
		// the profile and the financial indicators open first
		assertShows(f10, "贵州茅台酒股份有限公司", "2001-08-27", "125619.00万股", "12.56", "26.00");
		((RadioGroup) f10.findViewById(R.id.stock_info_stock2_group)).check(R.id.stock_info_stock2_tab2);
		((RadioGroup) f10.findViewById(R.id.stock_info_stock3_group)).check(R.id.stock_info_stock3_tab3);
		// Checking a radio button starts a new load for that section, so the views need another
		// settle before they are read.
		StartExample.settle(2000);
		// the share structure (ten thousand shares) and the dividend plan of the ex-date in the rights
		assertShows(f10, "125619.00", "100.00%", "10派25元", "2026-10-19");
	}

	/**
	 * Each value must equal one whole view text, not part of one; the failure message lists every
	 * text on the screen.
	 */
	private static void assertShows(Activity activity, String... expected) {
		List<String> texts = StartExample.screenTexts(activity);
		for (String text : expected) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
	}
}
