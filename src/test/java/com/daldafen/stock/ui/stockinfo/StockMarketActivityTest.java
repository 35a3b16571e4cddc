/*
 * Checks that the market tab's "more" links open StockMarketActivity and that the ranking it shows
 * behaves as expected. openRanking drives the menu to the market page, clicks a "more" view, and
 * confirms the recorded intent names StockMarketActivity. It then builds that activity from the
 * intent. Each test then reads the ranking's texts, its title or its list.
 */
package com.daldafen.stock.ui.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** The market tab's "more" opens the full ranking, whose rows open the stock screen. */
@RunWith(RobolectricTestRunner.class)
public class StockMarketActivityTest {

	@Test
	public void moreOpensTheRankingAndARowTheStock() throws Exception {
		Activity ranking = openRanking(R.id.more_pct_down);
		// the fall list, the lowest change first: 工商银行 4.95 on 5.01
		List<String> texts = StartExample.screenTexts(ranking);
		// The full screen text list is the failure message, so a miss shows what was actually on
		// screen.
		assertTrue(texts.toString(), texts.containsAll(List.of("跌幅榜", "工商银行", "601398", "-1.20%")));
		ListView list = (ListView) ranking.findViewById(R.id.stock_market_view);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Robolectric records started activities rather than launching them, so the stock screen
		// is checked only through its intent.
		Intent stock = shadowOf(ranking).getNextStartedActivity();
		assertEquals(StockInfoActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals("SH601398", stock.getStringExtra("stockCode"));
	}

	@Test
	public void pctHeaderTurnsTheRiseListIntoTheFallList() throws Exception {
		Activity ranking = openRanking(R.id.more_pct_up);
		TextView title = (TextView) ranking.findViewById(R.id.trade_title);
		assertEquals("涨幅榜", title.getText().toString());

		// Clicking the change header should switch the rise list to the fall list, read after a
		// settle.
		ranking.findViewById(R.id.pct_layout).performClick();
		StartExample.settle(2000);
		assertEquals("跌幅榜", title.getText().toString());
		ListView list = (ListView) ranking.findViewById(R.id.stock_market_view);
		assertEquals("工商银行", ((OptionalBean) list.getItemAtPosition(0)).getStockName());
		assertTrue(StartExample.screenTexts(ranking).contains("-1.20%"));
	}

	/** The market tab's "more" under one of its lists, and the ranking it opens. */
	private static Activity openRanking(int more) throws Exception {
		Activity menu = StartExample.openMenu();
		((ViewPager) menu.findViewById(R.id.fl_stock_container)).setCurrentItem(2);
		StartExample.settle(2000);
		menu.findViewById(more).performClick();
		Intent ranking = shadowOf(menu).getNextStartedActivity();
		assertEquals(StockMarketActivity.class.getName(), ranking.getComponent().getClassName());
		// The ranking is built from the menu's own intent, so its extras reach the new activity.
		Activity screen = Robolectric.buildActivity(StockMarketActivity.class, ranking).setup().get();
		StartExample.settle(2000);
		return screen;
	}
}
