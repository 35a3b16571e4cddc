/*
 * Checks the buy rules in two ways. TradeBusinessBuy's share arithmetic is called directly for an
 * account holding 10000, and TradeBusinessActivity's buy form is driven by clicks against
 * StubServer. The form test reuses TradeScreensTest.logIn, so the static User it sets is cleared
 * after each test.
 */
package com.daldafen.stock.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules a buy rests on: whole lots of 100 after fees, shares of the most, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {

	/**
	 * User keeps the login in static state, so clearing it here stops one test's user from
	 * carrying into the next.
	 */
	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void theMostToBuyIsInWholeLotsAfterTheFee() {
		TradeBusinessBuy buy = new TradeBusinessBuy(RuntimeEnvironment.getApplication());
		TradeAccountBean account = new TradeAccountBean();
		account.setAccountMoney(10000);
		// The account's money is the only input set here, and every expected count below follows
		// from 10000.
		buy.setAccountInfo(account);
		// 1000 shares at 10 leave no room for the 22 of fees: 900
		assertEquals(900, buy.getMaxCount(10));
		// A zero price gives zero rather than a division by it. At 200 the money buys 50 shares,
		// less than one lot of 100, so the result is again zero.
		assertEquals(0, buy.getMaxCount(0));
		assertEquals(0, buy.getMaxCount(200));
		// half of 900 is four lots; a fifth of one lot is still one lot
		assertEquals(400, buy.getFractionCount(900, R.id.rb_trade_buy_half));
		assertEquals(900, buy.getFractionCount(900, R.id.rb_trade_buy_all));
		assertEquals(100, buy.getFractionCount(100, R.id.rb_trade_buy_fifth));
	}

	@Test
	public void theBuyFormSaysWhatIsMissingAndWhatTheServerRefuses() throws Exception {
		StubServer server = StubServer.start();
		TradeScreensTest.logIn(16001, "模拟老手");
		// No stock extras are passed, so the form opens with nothing picked and the first click
		// reaches the missing-stock check.
		Intent intent = new Intent().putExtra("accountType", 2).putExtra("accountId", 1602L)
				.putExtra("accountName", "模拟二号").putExtra("matchId", 1);
		TradeBusinessActivity business = Robolectric.buildActivity(TradeBusinessActivity.class, intent).setup().get();
		StartExample.settle(2000);
		business.findViewById(R.id.btn_trade_buy).performClick();
		assertEquals("请选择股票", ShadowToast.getTextOfLatestToast());

		business.findViewById(R.id.ll_trade_buy_code).performClick();
		// The picker's result is handed straight back to the screen with the extras the picker
		// returns.
		Intent picker = shadowOf(business).getNextStartedActivityForResult().intent;
		shadowOf(business).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("stock_code", "SH600519").putExtra("stock_name", "贵州茅台"));
		StartExample.settle(2000);
		EditText price = (EditText) business.findViewById(R.id.edt_trade_buy_price);
		EditText count = (EditText) business.findViewById(R.id.edt_trade_buy_count);
		// Picking a stock fills in the price, so the field is cleared here to reach the
		// missing-price check.
		price.setText("");
		business.findViewById(R.id.btn_trade_buy).performClick();
		assertEquals("请输入买入价格", ShadowToast.getTextOfLatestToast());
		price.setText("258.3");
		count.setText("");
		business.findViewById(R.id.btn_trade_buy).performClick();
		assertEquals("请输入买入数量", ShadowToast.getTextOfLatestToast());

		// more than the account's money: the order is refused and nothing changes
		int orders = server.store.list("combOrders").size();
		// 100000 shares at 258.3 cost 25,830,000, far beyond the account, so the server must
		// refuse the order after confirmation.
		count.setText("100000");
		business.findViewById(R.id.btn_trade_buy).performClick();
		// The buy click only opens a confirmation, and its positive button is what sends the
		// order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartExample.settle(2000);
		assertEquals("委托失败", ShadowToast.getTextOfLatestToast());
		assertEquals(orders, server.store.list("combOrders").size());
	}
}
