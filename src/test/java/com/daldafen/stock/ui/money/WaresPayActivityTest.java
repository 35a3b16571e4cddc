/*
 * Follows two money flows through StubServer's moneyAccounts table, read with balance(userId,
 * currency). The purchase shows that currency 2 holds 牛券 and 1 holds 牛币: a price of 30 is split 15
 * and 15, so 20 牛券 drop to 5 and 50 牛币 to 35, while the seller 10002 ends at 330. The ware screen
 * then opens from the pay screen's started intent and records a rating. The reward test spends 20
 * 牛币 twice, and a third 20 is more than what is left, so it starts MoneyPayActivity with the price
 * instead of paying.
 */
package com.daldafen.stock.ui.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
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

/** Buying a ware with vouchers and 牛币 as the pay screen splits its price; a reward given to a post. */
@RunWith(RobolectricTestRunner.class)
public class WaresPayActivityTest {

	@After
	public void logOut() {
		User.setUserId(0);
		User.setToken("");
	}

	@Test
	public void aPurchaseMovesMoneyFromBuyerToSellerAndOpensTheWare() throws Exception {
		StubServer server = StubServer.start();
		// 股海老张 has 20 牛券 and 50 牛币; the ware of 价值猎手 costs 30, at most half in 牛券
		User.setUserId(10001);
		User.setToken("tok-10001");
		// WeiboId as a long and GoodsId as a string both name the ware 3901.
		Intent intent = new Intent().putExtra("WeiboId", 3901L).putExtra("GoodsId", "3901");
		Activity pay = Robolectric.buildActivity(WaresPayActivity.class, intent).setup().get();
		StartExample.settle(2500);
		List<String> texts = StartExample.screenTexts(pay);
		// 15 is the share of the 30 that may be paid in 牛券, half the price.
		assertTrue(texts.toString(), texts.contains("30") && texts.contains("15") && texts.contains("(余额: 20牛券)"));

		pay.findViewById(R.id.btn_buy).performClick();
		StartExample.settle(1500);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5, balance(server, "10001", 2));
		assertEquals(35, balance(server, "10001", 1));
		// 330 is the seller's 300 plus the full 30 in 牛币; the reward test's 320 after 20 shows the
		// same 300 start.
		assertEquals(330, balance(server, "10002", 1));

		// A successful payment starts the ware's info screen, built here from the captured intent.
		Activity info = Robolectric.buildActivity(WaresInfoActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		StartExample.settle(2000);
		assertTrue(StartExample.screenTexts(info).contains("茅台深度研究"));
		info.findViewById(R.id.btn_ok).performClick();
		StartExample.settle(1500);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// "有用" is sent as 0
		assertEquals(0, server.store.find("goodsPurchases", "GoodsId", "3901").get(0).get("Worth").getAsInt());
	}

	@Test
	public void aRewardPaysThePostsAuthorOrAsksForARecharge() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(10001);
		User.setToken("tok-10001");
		WeiboInfoBean post = new WeiboInfoBean();
		post.setTwitterId(3005);
		// The bean carries only the post id 3005; the reward goes to that post's author, 10002.
		Activity reward = Robolectric.buildActivity(MoneyRewardActivity.class, new Intent().putExtra("WeiboInfo", post))
				.setup().get();
		StartExample.settle(1500);
		reward.findViewById(R.id.txt_price20).performClick();
		RegistPhoneTest.clickText(reward, "打赏");
		StartExample.settle(1500);
		assertEquals("感谢你的慷慨打赏", ShadowToast.getTextOfLatestToast());
		assertEquals(30, balance(server, "10001", 1));
		assertEquals(320, balance(server, "10002", 1));

		// more than the balance: the pay screen opens with the price
		Activity again = Robolectric.buildActivity(MoneyRewardActivity.class, new Intent().putExtra("WeiboInfo", post))
				.setup().get();
		again.findViewById(R.id.txt_price20).performClick();
		RegistPhoneTest.clickText(again, "打赏");
		StartExample.settle(1500);
		// This 20 exceeds the 10 left after two rewards of 20 from 50, so no payment is made.
		again.findViewById(R.id.txt_price20).performClick();
		RegistPhoneTest.clickText(again, "打赏");
		StartExample.settle(1500);
		Intent toPay = shadowOf(again).getNextStartedActivity();
		assertEquals(MoneyPayActivity.class.getName(), toPay.getComponent().getClassName());
		assertEquals(20, toPay.getIntExtra("cost_price", 0));
		// Still 10: opening the pay screen takes nothing from the account.
		assertEquals(10, balance(server, "10001", 1));
	}

	/**
	 * Scans all of the user's accounts for the one in the given currency; if none matches, 0 is
	 * returned, so a missing account reads as an empty one.
	 */
	private static int balance(StubServer server, String userId, int currency) {
		for (com.google.gson.JsonObject a : server.store.find("moneyAccounts", "UserId", userId)) {
			if (a.get("Currency").getAsInt() == currency) {
				return a.get("Balance").getAsInt();
			}
		}
		return 0;
	}
}
