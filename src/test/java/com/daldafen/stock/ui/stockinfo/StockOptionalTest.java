/*
 * Tests the per-user watch list. It is stored locally and mirrored to StubServer's users,
 * favorites and stockWarns collections. The tests cover the menu's stock tab, the search adapter's
 * add button, StockEdit's move, delete, drag and alert dialog, a manual refresh, and the upload of
 * a list picked while logged out. Most tests start with logIn, which makes the server rows, the
 * local name table, the static User, the saved preferences and a DataSynImpl sync agree before any
 * screen opens. Writes to the server happen in the background, so server-side checks go through
 * waitFor. The @After method undoes the login, the preferences and the added name rows, because
 * they outlive a single test.
 */
package com.daldafen.stock.ui.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.daldafen.stock.MenuMngActivity;
import com.daldafen.stock.adapter.StockAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.stock.UserStock;
import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.database.DataBase;
import com.daldafen.stock.dao.database.StockInfoBase;
import com.daldafen.stock.dao.database.UserStockBase;
import com.daldafen.stock.dao.impl.DataSynImpl;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.daldafen.stock.StartExample;

import stubserver.StubServer;

/** The watch list of the menu's stock tab: its quotes and sorting, adding, editing, alerts and the sync. */
@RunWith(RobolectricTestRunner.class)
public class StockOptionalTest {

	/** Stock names this test put in the local code table. */
	private static final List<String> NAMED = new ArrayList<String>();

	/**
	 * The login is static: log out, as the app does, so later tests start as a new user. The local database is
	 * static too: the names put in its code table go again.
	 */
	@After
	public void logOut() {
		// The static login is reset first. Clearing the preferences then drops the user id and
		// token that logIn saved.
		User.clear();
		prefs().edit().clear().commit();
		// Only codes recorded by knowNames are deleted, so the rest of the code table is left as
		// it was.
		for (String code : NAMED) {
			DataBase.getDbHelper(context()).getWritableDatabase().execSQL("delete from StockInfos where StockCode = ?",
					new Object[] { code });
		}
		// NAMED is static, so it is emptied here or the next test would delete this test's codes
		// again.
		NAMED.clear();
	}

	@Test
	public void watchListShowsQuotesSortsByPriceOrChangeAndOpensAStock() throws Exception {
		// logIn gives the first code the highest Priority: for these three codes, 3, 2 and 1.
		logIn(11101, "SH600000", "SH600519", "SZ000002");
		Activity menu = Robolectric.buildActivity(MenuMngActivity.class, new Intent()).setup().get();
		// i_menu_0 switches the menu to the stock tab that holds stock_optional_view.
		menu.findViewById(R.id.i_menu_0).performClick();
		StartExample.settle(3000);
		ListView list = (ListView) menu.findViewById(R.id.stock_optional_view);

		// the server's order, with prices and changes computed from the stand-in's quotes
		assertEquals(Arrays.asList("浦发银行", "贵州茅台", "万科A"), names(list));
		// (the row shows them while the market is open, "--" before it opens)
		UserStockBean first = (UserStockBean) list.getAdapter().getItem(2);
		// Adapter item 2 is the first stock and item 3 the second, as the extras checked at the
		// end show. So list.getAdapter() counts the header views ahead of the stock rows. The
		// price is compared with a tolerance of 0.001 because it is a double.
		assertEquals(15.62, first.getPrice(), 0.001);
		assertEquals("1.43", first.getChangePctStr());
		View row = list.getAdapter().getView(2, null, list);
		// The expected cell texts follow the row's deal state, so the test passes whether or not
		// the market is open when it runs. Both forms of the change cell end in a space.
		boolean beforeOpen = "6".equals(first.getDealState());
		assertEquals(beforeOpen ? "--" : "15.62", text(row, R.id.item_price));
		assertEquals(beforeOpen ? "-- " : "+1.43% ", text(row, R.id.item_PCT));

		// the sort header: highest price first, then highest change first
		View head = menu.findViewById(R.id.ll_head);
		// Clicking head_price puts the higher-priced second stock first. Clicking head_pct then
		// sorts by change, which for these quotes gives back the server's order.
		head.findViewById(R.id.head_price).performClick();
		assertEquals(Arrays.asList("贵州茅台", "浦发银行", "万科A"), names(list));
		head.findViewById(R.id.head_pct).performClick();
		assertEquals(Arrays.asList("浦发银行", "贵州茅台", "万科A"), names(list));

		// The view passed in is a freshly built row; the position is what picks the stock.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
		Intent started = shadowOf(menu).getNextStartedActivity();
		// Other Intents may have been recorded before, so they are drained until the one for
		// StockInfoActivity. If none matches, getNextStartedActivity returns null and the loop
		// fails with a NullPointerException.
		while (!StockInfoActivity.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(menu).getNextStartedActivity();
		}
		assertEquals("SH600519", started.getStringExtra("stockCode"));
		assertEquals("贵州茅台", started.getStringExtra("stockName"));
	}

	@Test
	public void aStockAddedFromSearchIsStoredAndSentToTheServer() throws Exception {
		// logIn with no codes gives an account with an empty list and adds no names.
		StubServer server = logIn(11102);
		StockInfoBean found = new StockInfoBean();
		found.setStockCode("SZ000001");
		found.setStockName("平安银行");
		List<StockInfoBean> results = new ArrayList<StockInfoBean>(Arrays.asList(found));
		StockAdapter adapter = new StockAdapter(context(), results);
		// The row is built straight from the search adapter, with no parent, instead of through
		// the search screen.
		View row = adapter.getView(0, null, null);

		row.findViewById(R.id.item_optional).performClick();

		// The local store joins codes with trailing commas, so "SZ000001," matches the whole entry
		// and not the start of a longer code.
		assertTrue(new UserStockBase(context()).getStockOptional(11102).contains("SZ000001,"));
		// The upload runs in the background. Exactly one favorite for the user must appear.
		waitFor(() -> server.store.find("favorites", "UserId", "11102").size() == 1);
		assertEquals("SZ000001", str(server.store.find("favorites", "UserId", "11102").get(0), "StockCode"));
		// the row now shows the stock as added
		row = adapter.getView(0, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_optionaled).getVisibility());
	}

	@Test
	public void editMovesToTopDragsAndDeletesAndTheOrderStays() throws Exception {
		// Four stocks, with priorities 4, 3, 2 and 1 from top to bottom.
		StubServer server = logIn(11103, "SH600000", "SH600519", "SZ000002", "SZ300059");
		// The controller is kept so that pause() can be called at the end, when the order is
		// saved.
		ActivityController<StockEdit> screen = Robolectric.buildActivity(StockEdit.class, new Intent()).setup();
		StartExample.settle(500);
		ListView list = (ListView) screen.get().findViewById(R.id.stock_list);
		assertEquals(Arrays.asList("浦发银行", "贵州茅台", "万科A", "东方财富"), editNames(list));

		// move to top
		row(list, 2).findViewById(R.id.item_top).performClick();
		// Row 2 goes to the top, and the two rows above it shift down by one.
		StartExample.settle(100);
		assertEquals(Arrays.asList("万科A", "浦发银行", "贵州茅台", "东方财富"), editNames(list));

		// delete after the confirm dialog
		row(list, 2).findViewById(R.id.item_delete).performClick();
		// The click only raises a confirm dialog. Nothing is removed until btn_confirm is pressed.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认删除该自选股?", ((TextView) confirm.findViewById(R.id.txt_title)).getText().toString());
		confirm.findViewById(R.id.btn_confirm).performClick();
		StartExample.settle(100);
		assertEquals(Arrays.asList("万科A", "浦发银行", "东方财富"), editNames(list));

		// drag the last row onto the first
		drag(list, 2, 0);
		// Dragging row 2 onto row 0 puts the dragged stock on top and shifts the other two down.
		assertEquals(Arrays.asList("东方财富", "万科A", "浦发银行"), editNames(list));

		// leaving the screen keeps the order, locally and on the server
		screen.pause();
		// The order is read back only after pause(), the point at which leaving the screen keeps
		// it.
		List<UserStockBean> kept = new UserStockImpl(context()).getOptionalData(11103, 0);
		List<String> codes = new ArrayList<String>();
		for (UserStockBean s : kept) {
			codes.add(s.getStockCode());
		}
		assertEquals(Arrays.asList("SZ300059", "SZ000002", "SH600000"), codes);
		// serverCodes sorts by Priority, highest first, so the server's order must match the local
		// one exactly.
		waitFor(() -> serverCodes(server, 11103).equals(Arrays.asList("SZ300059", "SZ000002", "SH600000")));
	}

	@Test
	public void anAlertIsStoredAndSentThenRemoved() throws Exception {
		StubServer server = logIn(11104, "SH600000");
		Activity edit = Robolectric.buildActivity(StockEdit.class, new Intent()).setup().get();
		StartExample.settle(500);
		ListView list = (ListView) edit.findViewById(R.id.stock_list);

		// item_warning on row 0 opens the alert dialog for that stock.
		row(list, 0).findViewById(R.id.item_warning).performClick();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("浦发银行", text(alert, R.id.stock_alertdialog_stockname));
		type(alert, R.id.stock_alertdialog_buyprice, "15.00");
		type(alert, R.id.stock_alertdialog_topprice, "18.00");
		type(alert, R.id.stock_alertdialog_bottomprice, "14.00");
		alert.findViewById(R.id.btn_confirm).performClick();

		// Waits for the single row, then settle(300) gives the reply time to be handled before the
		// toast and the local state are read.
		waitFor(() -> server.store.find("stockWarns", "UserId", "11104").size() == 1);
		StartExample.settle(300);
		JsonObject sent = server.store.find("stockWarns", "UserId", "11104").get(0);
		assertEquals("SH600000", str(sent, "StockCode"));
		// Cost, HighPrice and LowPrice come from the buy, top and bottom fields typed above: 15,
		// 18 and 14.
		assertEquals(15.0, sent.get("Cost").getAsDouble(), 0.001);
		assertEquals(18.0, sent.get("HighPrice").getAsDouble(), 0.001);
		assertEquals(14.0, sent.get("LowPrice").getAsDouble(), 0.001);
		UserStock local = new UserStockImpl(context()).getUserWarnInfo(11104, "SH600000");
		// After a successful set the local warn value is 1, and the upper price is kept as the
		// full price. After the delete below it becomes 3.
		assertEquals(1, local.getWarn());
		assertEquals(18.0, local.getFullPrice(), 0.001);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(((OptionalBean) list.getAdapter().getItem(0)).isWarning());

		// the dialog shows the stored alert; its delete button removes it
		row(list, 0).findViewById(R.id.item_warning).performClick();
		alert = ShadowDialog.getLatestDialog();
		// The stored upper price is shown again with two decimals, "18.00", though it was sent as
		// 18.0.
		assertEquals("18.00", text(alert, R.id.stock_alertdialog_topprice));
		alert.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> server.store.find("stockWarns", "UserId", "11104").isEmpty());
		StartExample.settle(300);
		assertEquals("预警已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals(3, new UserStockImpl(context()).getUserWarnInfo(11104, "SH600000").getWarn());
	}

	@Test
	public void anAlertWhoseUpperPriceIsNotAboveTheCostIsRefused() throws Exception {
		// Cost 15 with an upper price of 14 is not above the cost. The bottom fields are emptied
		// so only the upper-price rule can refuse the alert.
		StubServer server = logIn(11105, "SH600000");
		Activity edit = Robolectric.buildActivity(StockEdit.class, new Intent()).setup().get();
		StartExample.settle(500);
		row((ListView) edit.findViewById(R.id.stock_list), 0).findViewById(R.id.item_warning).performClick();
		Dialog alert = ShadowDialog.getLatestDialog();
		type(alert, R.id.stock_alertdialog_buyprice, "15.00");
		type(alert, R.id.stock_alertdialog_topprice, "14.00");
		type(alert, R.id.stock_alertdialog_bottomprice, "");
		type(alert, R.id.stock_alertdialog_bottompercent, "");
		alert.findViewById(R.id.btn_confirm).performClick();

		// The refusal shows the prompt and hides stock_alertdialog_layout while the dialog stays
		// open.
		assertEquals(edit.getString(R.string.stockalert_propertop), text(alert, R.id.stock_alertdialog_prompt));
		assertEquals(View.GONE, alert.findViewById(R.id.stock_alertdialog_layout).getVisibility());
		StartExample.settle(300);
		// Any setwarn request carrying this user's token fails the test, so the check also holds
		// when no request arrived.
		for (StubServer.Request sent : server.received("/api/favor/setwarn")) {
			assertTrue(!"tok-11105".equals(sent.get("token")));
		}
	}

	@Test
	public void refreshMergesTheServersListAndAlertsIntoTheTab() throws Exception {
		StubServer server = logIn(11106, "SH600000");
		Activity menu = Robolectric.buildActivity(MenuMngActivity.class, new Intent()).setup().get();
		menu.findViewById(R.id.i_menu_0).performClick();
		StartExample.settle(2000);
		ListView list = (ListView) menu.findViewById(R.id.stock_optional_view);
		assertEquals(Arrays.asList("浦发银行"), names(list));

		// meanwhile the account changed elsewhere: a stock on top, an alert
		add(server, "favorites", "{UserId:11106,StockCode:'SZ300059',Priority:9,CreateTime:'2015-10-22 10:00:00'}");
		// The new alert's HighPrice is 17, so the merged local alert must carry 17 as its full
		// price.
		add(server, "stockWarns", "{UserId:11106,StockCode:'SH600000',Cost:15,HighPrice:17,LowPrice:14,HighStatus:0,LowStatus:0}");
		menu.findViewById(R.id.img_refresh).performClick();
		StartExample.settle(3000);

		// The added favorite has Priority 9, above the 1 that logIn gave the existing stock, so it
		// comes first after the refresh.
		assertEquals(Arrays.asList("东方财富", "浦发银行"), names(list));
		UserStock warn = new UserStockImpl(context()).getUserWarnInfo(11106, "SH600000");
		assertEquals(1, warn.getWarn());
		assertEquals(17.0, warn.getFullPrice(), 0.001);
	}

	@Test
	public void stocksPickedBeforeRegisteringGoUpToTheNewAccount() throws Exception {
		// No login here: the local list belongs to user id 0 until an account takes it over.
		StubServer server = StubServer.start();
		knowNames(server, "SZ002594");
		new UserStockImpl(context()).addOptional("SZ002594");
		assertTrue(new UserStockBase(context()).getStockOptional(0).contains("SZ002594,"));

		// registered: the new user is logged in and the local list is synced up, as Regist does
		add(server, "users", "{UserId:11107,NickName:'u11107',Token:'tok-11107'}");
		// Only the static User is set. The preferences stay as @After left them.
		User.setUserId(11107);
		User.setToken("tok-11107");
		// The flag is true here, where logIn passes false. The checks below are what this call
		// must produce.
		new DataSynImpl(context()).synUserInfo(11107, true);

		List<JsonObject> up = server.store.find("favorites", "UserId", "11107");
		List<String> codes = new ArrayList<String>();
		for (JsonObject f : up) {
			codes.add(str(f, "StockCode"));
			// Each uploaded CreateTime must have a four-digit year, two-digit fields and a space
			// before the time.
			assertTrue(str(f, "CreateTime"), str(f, "CreateTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		}
		assertTrue(codes.toString(), codes.contains("SZ002594"));
		// the local rows now belong to the account
		assertTrue(new UserStockBase(context()).getStockOptional(11107).contains("SZ002594,"));
		// No row is left under the logged-out id 0.
		assertEquals("", new UserStockBase(context()).getStockOptional(0));
	}

	// ---- helpers ----

	/** A user on the server with these stocks (first on top), logged in as Login does, the account's list synced. */
	private static StubServer logIn(long userId, String... codes) throws Exception {
		StubServer server = StubServer.start();
		// The token is always "tok-" followed by the id, the value logIn also sets on User and in
		// the preferences.
		add(server, "users", "{UserId:" + userId + ",NickName:'u" + userId + "',Token:'tok-" + userId + "'}");
		for (int i = 0; i < codes.length; i++) {
			// Priority counts down from codes.length, so the first code sorts highest. The day is
			// built as "2" followed by i, so i must stay below 10 to keep a two-digit day.
			add(server, "favorites", "{UserId:" + userId + ",StockCode:'" + codes[i] + "',Priority:" + (codes.length - i)
					+ ",CreateTime:'2015-10-2" + i + " 10:00:00'}");
		}
		// Each code must exist in the server's stocks collection, or knowNames fails on get(0).
		knowNames(server, codes);
		User.setUserId(userId);
		User.setToken("tok-" + userId);
		// These two keys are what @After clears along with the rest of the file.
		prefs().edit().putLong(Preference.User_UserId, userId).putString(Preference.User_Key, "tok-" + userId).commit();
		// The sync runs last, after the server rows, names and login are in place, so it sees the
		// whole account.
		new DataSynImpl(context()).synUserInfo(userId, false);
		return server;
	}

	/** The local table of stock codes and names, which the launcher fills from its bundled list before the menu opens. */
	private static void knowNames(StubServer server, String... codes) throws Exception {
		List<StockInfoBean> known = new ArrayList<StockInfoBean>();
		for (String code : codes) {
			StockInfoBean info = new StockInfoBean();
			info.setStockCode(code);
			// The name is taken from the server's stock row whose Code matches, so the local table
			// and the server agree.
			info.setStockName(str(server.store.find("stocks", "Code", code).get(0), "Name"));
			info.setStockAbbr("");
			info.setPinYin("");
			known.add(info);
			// Every code is recorded, so @After can delete exactly these rows.
			NAMED.add(code);
		}
		new StockInfoBase(context()).insertAll(known, false);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// The loop is bounded by the header and footer counts, so only stock rows are cast to
		// UserStockBean.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((UserStockBean) list.getAdapter().getItem(i)).getStockName());
		}
		return names;
	}

	/** The names the edit screen's rows show, top down. */
	private static List<String> editNames(ListView list) {
		List<String> names = new ArrayList<String>();
		// The edit list has no header offset, and the names are read from the rendered rows, not
		// from the data.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(row(list, i), R.id.item_stock_name));
		}
		return names;
	}

	private static View row(ListView list, int position) {
		// Each call builds a new row with no convertView. Clicks on it reach the adapter through
		// the row's listeners, not through the row on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** A long press on one row, moved onto another and let go, as a finger does. */
	private static void drag(ListView list, int from, int to) throws Exception {
		// The list is measured and laid out first so that its children have the tops and bottoms
		// that rowCentre reads.
		layOut(list);
		float x = list.getWidth() / 2f;
		float fromY = rowCentre(list, from);
		float toY = rowCentre(list, to);
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Idling 100 ms past the long-press timeout makes the held touch count as a long press
		// before any move.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		long now = SystemClock.uptimeMillis();
		// Moving through the midpoint before the target gives the list an intermediate position,
		// as a finger would.
		list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, toY, 0));
		// A second layout lets the list's children show the order after the drop.
		layOut(list);
	}

	private static float rowCentre(ListView list, int position) {
		// getChildAt counts from the first visible row, so the position is shifted by
		// getFirstVisiblePosition.
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		return (child.getTop() + child.getBottom()) / 2f;
	}

	private static void layOut(View list) {
		View root = list.getRootView();
		// A fixed 480 by 800 exact size makes the row geometry the same on every run.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	private static void type(Dialog dialog, int id, String text) {
		EditText field = (EditText) dialog.findViewById(id);
		// Focus is given before the text is set, the order a tap and typing produce.
		field.requestFocus();
		field.setText(text);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<String> serverCodes(StubServer server, long userId) {
		List<JsonObject> mine = server.store.find("favorites", "UserId", String.valueOf(userId));
		// comparingDouble on Priority, reversed, puts the highest priority first.
		mine.sort(Comparator.comparingDouble((JsonObject f) -> f.get("Priority").getAsDouble()).reversed());
		List<String> codes = new ArrayList<String>();
		for (JsonObject f : mine) {
			codes.add(str(f, "StockCode"));
		}
		return codes;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Background writes to the server: wait up to 5 s for them, letting their results land. */
	static void waitFor(Condition condition) throws Exception {
		// Up to 100 polls with settle(50) between them, about 5 s. The final assertion checks once
		// more, so a condition that turns true on the last round still passes.
		for (int i = 0; i < 100 && !condition.holds(); i++) {
			StartExample.settle(50);
		}
		assertTrue("not reached in time", condition.holds());
	}

	private static void add(StubServer server, String list, String json) {
		// Gson's JsonParser parses leniently, so the unquoted keys and single-quoted strings in
		// the helpers' JSON are accepted.
		server.store.add(list, JsonParser.parseString(json).getAsJsonObject());
	}

	private static String str(JsonObject o, String field) {
		return o.get(field).getAsString();
	}

	private static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	private static android.content.SharedPreferences prefs() {
		// The same preference file that logIn writes and logOut clears.
		return context().getSharedPreferences(Preference.Pref_UserInfo, Context.MODE_PRIVATE);
	}
}
