/*
 * Walks the account screen's buttons with no server and replays each recorded intent into its
 * screen. Sell opens the entrust screen at index 1, whose tabs and first bid row must show. More
 * opens a screen whose search entry leads to the trade query, with today's and past orders, and
 * whose transfer entry leads to the money screen, which refuses an empty amount.
 */
package com.daldafen.stock.ui.secu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldafen.stock.StartExample;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The account screen's buttons open the entrust, more, trade query and transfer screens, which show their views. */
@RunWith(RobolectricTestRunner.class)
public class SecuInfoActivityTest {

	@Test
	public void entrustAndTransferScreensOpenFromTheAccountScreen() throws Exception {
		Activity info = Robolectric.buildActivity(SecuInfoActivity.class, new Intent()).setup().get();
		info.findViewById(R.id.txt_sell).performClick();
		Intent sell = shadowOf(info).getNextStartedActivity();
		// The sell button passes index 1. -1 is the default, so a missing extra fails here rather
		// than silently picking a tab.
		assertEquals(1, sell.getIntExtra("index", -1));
		Activity ope = Robolectric.buildActivity(SecuOpeActivity.class, sell).setup().get();
		StartExample.settle(300);
		List<String> texts = StartExample.screenTexts(ope);
		assertTrue(texts.toString(), texts.contains("买入") && texts.contains("卖出") && texts.contains("撤单") && texts.contains("买1"));

		info.findViewById(R.id.txt_more).performClick();
		// The more screen is only built so that its two entries can be clicked. Both of its later
		// intents are read from its shadow.
		Activity more = Robolectric.buildActivity(SecuMoreActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		more.findViewById(R.id.layout_search).performClick();
		Activity trade = Robolectric.buildActivity(SecuTradeActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		StartExample.settle(300);
		texts = StartExample.screenTexts(trade);
		// The trade list's rows are dated with the current day as MM-dd, so the expected text is
		// computed at run time. On 5 March it would be "03-05".
		String today = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date());
		assertTrue(texts.toString(), texts.contains("当日委托") && texts.contains("历史委托") && texts.contains(today));

		more.findViewById(R.id.layout_transform).performClick();
		Activity money = Robolectric.buildActivity(SecuMoneyActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		StartExample.settle(300);
		money.findViewById(R.id.btn_securities).performClick();
		// The empty-amount check runs before any request, so the toast is read without settling.
		assertEquals("请输入转账金额", ShadowToast.getTextOfLatestToast());
	}
}
