package com.daldafen.stock.ui.stockinfo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.daldafen.stock.StartExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** A stock's own screen, opened as the market list and the search open it. */
@RunWith(RobolectricTestRunner.class)
public class StockInfoActivityTest {

	@Test
	public void showsTheQuoteOfTheStock() throws Exception {
		StubServer.start();
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StockInfoActivity.class);
		i.putExtra("stockCode", "SH600519");
		i.putExtra("stockName", "贵州茅台");
		Activity a = Robolectric.buildActivity(StockInfoActivity.class, i).setup().get();
		StartExample.settle(3000);
		List<String> texts = StartExample.screenTexts(a);
		System.out.println("TEXTS " + texts);
		assertTrue(texts.toString(), texts.contains("258.30"));
	}
}
