/*
 * Checks the account screen's balance and deals, then a recharge that credits only when the
 * payment SDK reports it paid. PayTask.setPaidForTest sets that report: left false, the first
 * recharge is cancelled and the store's balance stays 50; set true, the same tap moves it from 50
 * to 250 and the recharge screen finishes. Balances are read from the server's store, not from the
 * screen, so they show what was really credited.
 */
package com.daldafen.stock.ui.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.ui.userope.RegistPhoneTest;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The money account from the "my" tab, and a recharge through the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoneyAccountActivityTest {

	@After
	public void logOut() {
		// The paid flag is static, so it is reset with the user or a later recharge test would see
		// payments succeed.
		PayTask.setPaidForTest(false);
		User.setUserId(0);
		User.setToken("");
	}

	@Test
	public void balanceAndDealsShowAndOnlyAPaidRechargeCredits() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(10001);
		User.setToken("tok-10001");
		Activity account = Robolectric.buildActivity(MoneyAccountActivity.class, new Intent()).setup().get();
		StartExample.settle(2000);
		List<String> texts = StartExample.screenTexts(account);
		// The account shows a 50 balance, 20 牛券 and a 打赏 deal of -30.
		assertTrue(texts.toString(), texts.contains("50") && texts.contains("20 牛券") && texts.contains("打赏")
				&& texts.contains("-30"));

		RegistPhoneTest.clickText(account, "立即充值");
		Activity recharge = Robolectric.buildActivity(MoneyRechargeActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		// This option is the one that takes the balance from 50 to 250, a recharge of 200.
		recharge.findViewById(R.id.ll_img200).performClick();
		RegistPhoneTest.clickText(recharge, "立即充值");
		StartExample.settle(2000);
		// the payment service answers unpaid: nothing is credited
		assertEquals("操作已经取消。", ShadowToast.getTextOfLatestToast());
		// Unchanged at 50: a cancelled payment must not reach the account table.
		assertEquals(50, balance(server));

		PayTask.setPaidForTest(true);
		RegistPhoneTest.clickText(recharge, "立即充值");
		StartExample.settle(2000);
		assertEquals("恭喜你，充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals(250, balance(server));
		// Only the successful recharge finishes the screen; after the cancelled one it stayed open
		// for the second tap.
		assertTrue(recharge.isFinishing());
	}

	/**
	 * Takes the first account row for user 10001 whatever its currency, and throws if the user has
	 * none.
	 */
	private static int balance(StubServer server) {
		return server.store.find("moneyAccounts", "UserId", "10001").get(0).get("Balance").getAsInt();
	}
}
