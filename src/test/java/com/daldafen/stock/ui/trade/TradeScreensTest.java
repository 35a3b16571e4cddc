/*
 * Drives the simulated-trading screens against StubServer. Each test logs a seeded user in through
 * the static User and builds a screen from an intent shaped as its caller shapes it. It then lets
 * background requests settle and checks the shown texts and the server's store. The helpers build
 * those intents, read a comb record back by account id, and assert several texts at once. logIn is
 * package-visible so TradeRulesTest can log in the same way, and User is cleared after each test.
 */
package com.daldafen.stock.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The simulated-trading screens, started as their callers start them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {

	/** Logs a seeded user in as the app's login does (User), its token naming him to the stand-in. */
	static void logIn(long userId, String nicname) {
		User.setUserId(userId);
		User.setToken("tok-" + userId);
		User.setNicname(nicname);
	}

	@After
	public void logOut() {
		User.clear();
	}

	/** As the comb tab's own list opens an account (CombMyLayout). */
	private static Intent ownAccount(long accountId) {
		Intent intent = new Intent();
		intent.putExtra("isSelf", true);
		intent.putExtra("accountType", 2);
		intent.putExtra("accountId", accountId);
		intent.putExtra("accountName", "我的组合");
		intent.putExtra("matchId", 1);
		// The owner's info is built from the logged-in User, so logIn must run before this intent
		// is made.
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(User.getUserId());
		userInfo.setNickName(User.getNicname());
		intent.putExtra("userInfo", userInfo);
		return intent;
	}

	/** As the account screen's trade button opens the business screen (TradeAccountActivity.toBusiness). */
	private static Intent business(long accountId, double money, int index) {
		Intent intent = new Intent();
		intent.putExtra("accountType", 2);
		intent.putExtra("accountId", accountId);
		intent.putExtra("accountName", "模拟二号");
		intent.putExtra("accountMoney", money);
		intent.putExtra("matchId", 1);
		// The tests open with index 0 before using the buy form and with 2 before cancelling from
		// the order list.
		intent.putExtra("index", index);
		return intent;
	}

	private static JsonObject comb(long accountId) throws Exception {
		// start() is called again to reach the store the screens wrote to. get(0) takes the first
		// match and throws when the account has no comb.
		return StubServer.start().store.find("combs", "AccountId", "" + accountId).get(0);
	}

	private static void assertShows(List<String> texts, String... expected) {
		for (String text : expected) {
			// The failure message prints every text found on screen, so a missing value also shows
			// what appeared instead.
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
	}

	@Test
	public void accountShowsItsFundsValueYieldAndHoldings() throws Exception {
		StubServer.start();
		logIn(16001, "模拟老手");
		Activity account = Robolectric.buildActivity(TradeAccountActivity.class, ownAccount(1601)).setup().get();
		// After settling, 10.15万 is the 101520 of assets counted in units of ten thousand. 50.75%
		// is the stocks' 51520 divided by those assets.
		StartExample.settle(3000);
		// cash 50000, stocks 2000 x 14.3 and 600 x 38.2: assets 101520, 1.52% over the 100000 it began with
		assertShows(StartExample.screenTexts(account), "模拟老手", "50000.0", "10.15万", "+1.52%", "50.75%",
				"建仓万科，等地产回暖。");
		// a gain is red with its sign, a loss green: the day began at 102000
		TextView total = (TextView) account.findViewById(R.id.txt_profit_total);
		TextView day = (TextView) account.findViewById(R.id.txt_profit_day);
		// The day's figure is 101520 against 102000, a fall of 480, which is about 0.47%. So the
		// total must take the up colour and the day the down colour.
		assertEquals(account.getResources().getColor(R.color.up), total.getCurrentTextColor());
		assertEquals("-0.47%", day.getText().toString());
		assertEquals(account.getResources().getColor(R.color.down), day.getCurrentTextColor());

		// The right tab lists the holdings, and their names are checked only after another settle.
		account.findViewById(R.id.tab_comb_right).performClick();
		StartExample.settle(3000);
		assertShows(StartExample.screenTexts(account), "东方财富", "万科A");
	}

	@Test
	public void aUserWithoutAccountSignsUpForTheMatch() throws Exception {
		StubServer server = StubServer.start();
		logIn(16002, "模拟新手");
		// a stock page's buy button
		Intent intent = new Intent();
		intent.putExtra("stockCode", "SH600000");
		intent.putExtra("stockName", "浦发银行");
		// User 16002 has no account, so opening the buy screen from a stock page raises the
		// TradeDialog sign-up instead of the form.
		Activity business = Robolectric.buildActivity(TradeBusinessActivity.class, intent).setup().get();
		StartExample.settle(3000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TradeDialog);
		((EditText) dialog.findViewById(R.id.edt_name)).setText("新手一号");
		// A name alone is not enough. The dialog refuses to go on without a starting amount, and
		// answers before any request is made.
		dialog.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入起始资金", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edt_money)).setText("1000000");
		dialog.findViewById(R.id.btn_next).performClick();
		StartExample.settle(2000);

		// The sign-up appears as a new comb for this user, holding the typed name and starting
		// cash.
		JsonObject comb = server.store.find("combs", "UserId", "16002").get(0);
		assertEquals("新手一号", comb.get("AccountName").getAsString());
		assertEquals(1000000, comb.get("Cash").getAsDouble(), 0);
		// After sign-up the account screen is opened for the new account's id, and the business
		// screen itself then shows the account name.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TradeAccountActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(comb.get("AccountId").getAsLong(), opened.getLongExtra("accountId", 0));
		assertTrue(StartExample.screenTexts(business).contains("新手一号"));
	}

	@Test
	public void aBuyOrderIsFilledAgainstTheStockPrice() throws Exception {
		StubServer.start();
		logIn(16001, "模拟老手");
		// Cash is read from the store before trading, so the deduction can be checked whatever the
		// seeded amount is.
		double cash = comb(1602).get("Cash").getAsDouble();
		TradeBusinessActivity business = Robolectric.buildActivity(TradeBusinessActivity.class,
				business(1602, cash, 0)).setup().get();
		StartExample.settle(2000);
		// the stock picker's answer
		business.findViewById(R.id.ll_trade_buy_code).performClick();
		Intent picker = shadowOf(business).getNextStartedActivityForResult().intent;
		// Tapping the stock row must open TradeSelectStock for a result.
		assertEquals(TradeSelectStock.class.getName(), picker.getComponent().getClassName());
		Intent picked = new Intent().putExtra("stock_code", "SH600000").putExtra("stock_name", "浦发银行");
		shadowOf(business).receiveResult(picker, Activity.RESULT_OK, picked);
		StartExample.settle(2000);
		EditText price = (EditText) business.findViewById(R.id.edt_trade_buy_price);
		// Once a stock is picked, the price field holds its current price, here 15.62.
		assertEquals("15.62", price.getText().toString());

		((EditText) business.findViewById(R.id.edt_trade_buy_count)).setText("1000");
		business.findViewById(R.id.btn_trade_buy).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartExample.settle(2000);

		assertEquals("委托成功", ShadowToast.getTextOfLatestToast());
		// 15620 and its fee: 28.116 commission and 6 transfer fee
		assertEquals(cash - 15620 - 34.116, comb(1602).get("Cash").getAsDouble(), 0.001);
		// Only the first holding of SH600000 in the store is read.
		JsonObject holding = StubServer.start().store.find("combStocks", "StockCode", "SH600000").get(0);
		assertEquals(1000, holding.get("StockCount").getAsInt());
	}

	@Test
	public void anOpenOrderIsListedAndCancelled() throws Exception {
		StubServer.start();
		logIn(16001, "模拟老手");
		// a buy under the price stays open
		TradeImpl dao = new TradeImpl(RuntimeEnvironment.getApplication());
		// The order goes into the server through TradeImpl, not the screen, and the assertion
		// requires a code of 0.
		assertEquals(0, dao.orderBuyInsert(16001, 1602, "SZ000001", 200, 10.5, 1).getCode());
		Activity business = Robolectric.buildActivity(TradeBusinessActivity.class, business(1602, 0, 2))
				.setup().get();
		StartExample.settle(3000);
		// The list shows the order with its name, its price to two decimals and its share count.
		assertShows(StartExample.screenTexts(business), "平安银行", "10.50", "200股");

		business.findViewById(R.id.txt_order_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartExample.settle(2000);
		assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
		JsonObject order = StubServer.start().store.find("combOrders", "StockCode", "SZ000001").get(0);
		// The cancelled order stays in the store, and its status is what changes, to 4.
		assertEquals(4, order.get("OrderStatus").getAsInt());
	}
}
