package com.daldafen.stock.ui.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daldafen.stock.IndexGuide;
import com.daldafen.stock.StartExample;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** The watch list's score for a new user: the default watch list scored by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockScoreActivityTest {

	@Test
	public void scoresTheWatchList() throws Exception {
		StubServer.start();
		// a first run: the guide's config adds the default watch list
		Activity guide = Robolectric.buildActivity(IndexGuide.class, new Intent()).setup().get();
		// The guide must finish adding the default watch list before the score screen is built, or
		// the screen would score an empty list.
		StartExample.settle(3000);
		Activity score = Robolectric.buildActivity(StockScoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StockScoreActivity.class)).setup().get();
		StartExample.settle(3000);
		// the index from 10000 and the yields of the default watch list and of the best A shares, from today's prices
		List<String> texts = StartExample.screenTexts(score);
		// Each value must match a whole screen text, so a change of sign, decimals or format fails
		// the test just as a wrong number does. For example, 10000 raised by 2.17% is 10217.
		for (String text : new String[] { "10217", "+2.17%", "+0.82%" }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
		// the 30-day charts have loaded
		assertEquals(View.GONE, score.findViewById(R.id.pbar_load1).getVisibility());
	}
}
