package com.daldafen.stock.ui.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldafen.stock.IndexGuide;
import com.daldafen.stock.StartExample;
import com.daldafen.stock.ui.chart.KlineChartPort;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.ui.userope.RegistPhoneTest;
import com.daldafen.stock.ui.stockdata.GuideDialog;
import com.daldafen.stock.ui.f10.StockF10Activity;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

/** A stock's own screen, opened as the market list and the search open it. */
@RunWith(RobolectricTestRunner.class)
public class StockInfoActivityTest {

	@Test
	public void showsTheQuoteOfTheStock() throws Exception {
		Activity a = open("SH600519", "贵州茅台");
		List<String> texts = StartExample.screenTexts(a);
		// the quote computed from the stand-in's price and previous close, and the tabs below
		for (String text : new String[] { "贵州茅台", "600519", "258.30", "+3.20            1.25%", "255.50", "260.10",
				"254.80", "分时", "日K", "新闻", "资金", "最新" }) {
			// Each value must equal a whole view text; the change shows sign, amount and percent
			// in a single view.
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
		// the chart's day tab loads the day K-lines in place of the minute chart
		a.findViewById(R.id.stock_day_btn).performClick();
		// The day K-lines load in the background; the settle lets them land and the chart swap its
		// views.
		StartExample.settle(3000);
		View day = a.findViewById(R.id.stock_chart_day);
		assertEquals(View.VISIBLE, day.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.stock_chart_time).getVisibility());
		// A hidden refresh view means the day load has finished rather than still pending.
		assertEquals(View.GONE, day.findViewById(R.id.kline_chart_refresh).getVisibility());
		// drawn, the candles' frame below the line of moving averages takes a good part of the chart
		day.draw(new Canvas(Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888)));
		// mTopDay and mBottomDay are private and set while drawing, so the view is drawn onto a
		// bitmap first and the fields are read by reflection.
		Field top = KlineChartPort.class.getDeclaredField("mTopDay"), bottom = KlineChartPort.class.getDeclaredField("mBottomDay");
		top.setAccessible(true);
		bottom.setAccessible(true);
		// The frame must span more than two fifths of the view. For an 800-pixel view, 800 * 2 / 5
		// = 320, so bottom minus top must exceed 320.
		assertTrue(top.getInt(day) + "-" + bottom.getInt(day) + " of " + day.getHeight(), bottom.getInt(day) - top.getInt(day) > day.getHeight() * 2 / 5);
		// the month tab: fewer bars than a screen, so its zoom-out button is off
		a.findViewById(R.id.stock_month_btn).performClick();
		StartExample.settle(3000);
		View month = a.findViewById(R.id.stock_chart_month);
		assertEquals(View.VISIBLE, month.getVisibility());
		assertFalse(month.findViewById(R.id.button_zoom_out).isEnabled());
	}

	/**
	 * The guide appears only for a watched stock, so the guide screen's first run must add the
	 * default watch list before the stock screen opens.
	 */
	@Test
	public void aWatchedStockShowsItsGuideOnce() throws Exception {
		StubServer.start();
		// a first run: the guide's config adds the default watch list, which holds SH600519
		Robolectric.buildActivity(IndexGuide.class, new Intent()).setup();
		// Lets the guide's config load and the default list be stored.
		StartExample.settle(3000);
		open("SH600519", "贵州茅台");
		Dialog guide = ShadowDialog.getLatestDialog();
		// getLatestDialog returns the last dialog shown, here the one the stock screen opened.
		assertTrue(guide instanceof GuideDialog && guide.isShowing());
		guide.findViewById(R.id.ll_layout).performClick();
		assertFalse(guide.isShowing());

		open("SH600519", "贵州茅台");
		// The second opening shows no new dialog: the latest is still the first guide.
		assertSame(guide, ShadowDialog.getLatestDialog());
	}

	@Test
	public void moneyTabShowsTheDaysMoneyFlow() throws Exception {
		Activity a = open("SH600519", "贵州茅台");
		a.findViewById(R.id.tab_data_right).performClick();
		StartExample.settle(2000);
		// the shares of big and small orders bought and sold in the day's amount (a rising day: more bought)
		List<String> texts = StartExample.screenTexts(a);
		// The four shares add to 100.00% of the day's amount: 23.39 + 16.61 + 32.26 + 27.74.
		for (String text : new String[] { "主力流入", "23.39%", "16.61%", "32.26%", "27.74%" }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
	}

	@Test
	public void reportsTabIsNamedForTheReportsItLists() throws Exception {
		Activity a = open("SH600519", "贵州茅台");
		TextView tab = (TextView) a.findViewById(R.id.tab_data_center);
		// The click starts the reports' load; the rows and the "more" text appear only after the
		// settle.
		tab.performClick();
		StartExample.settle(2000);
		List<String> texts = StartExample.screenTexts(a);
		assertEquals("财报研报", tab.getText().toString());
		assertTrue(texts.toString(), texts.contains("贵州茅台：渠道库存健康，龙头地位稳固") && texts.contains("更多财报研报"));
	}

	@Test
	public void postsTabsShowTheStocksPostsAndThoseWrittenSince() throws Exception {
		// The text must match the view exactly, including the $name(code)$ tag as shown.
		String kept = "今天在240附近加了一些 $贵州茅台(SH600519)$，长期持有。";
		Activity a = open("SH600519", "贵州茅台");
		assertTrue(StartExample.screenTexts(a).contains(kept));
		a.findViewById(R.id.tab_comb_tie).performClick();
		StartExample.settle(2000);
		assertTrue(StartExample.screenTexts(a).contains(kept));
		// a post written since: back on the screen, each tab shows the posts it kept, asks how many are newer and loads them
		StubServer server = StubServer.start();
		// deepCopy keeps the stored post 3004 unchanged. The copy carries every field a post
		// needs, then gets the new id 3100 and new text.
		JsonObject post = server.store.find("posts", "TwitterId", "3004").get(0).deepCopy();
		post.addProperty("TwitterId", 3100);
		String fresh = "$贵州茅台(SH600519)$ 站上258，继续拿着。";
		post.addProperty("Content", fresh);
		server.store.add("posts", post);
		// A second screen for the same stock, opened after the post is stored, must show it.
		Activity b = open("SH600519", "贵州茅台");
		assertTrue(StartExample.screenTexts(b).contains(fresh));
		// The other posts tab is checked as well, since each tab loads its own newer posts.
		b.findViewById(R.id.tab_weibo).performClick();
		StartExample.settle(2000);
		assertTrue(StartExample.screenTexts(b).contains(fresh));
	}

	@Test
	public void aStockWithoutPostsSaysSoInItsPostsTab() throws Exception {
		List<String> texts = StartExample.screenTexts(open("SH600000", "浦发银行"));
		assertTrue(texts.toString(), texts.contains("这支股票怎么样，发表下你的看法吧"));
		// The empty-list prompt shows and the loading text is gone, so the load ended with no
		// posts instead of stalling.
		assertFalse(texts.contains("正在加载…"));
	}

	@Test
	public void combTradesTabShowsTheCombsDealsOfTheStock() throws Exception {
		Activity a = open("SH600519", "贵州茅台");
		a.findViewById(R.id.tab_comb_profit).performClick();
		StartExample.settle(2000);
		// each comb's deal of the stock, newest first, as its owner's post; the chat room's count of who spoke in it
		List<String> texts = StartExample.screenTexts(a);
		for (String text : new String[] { "买入 贵州茅台 2000股，成交价240.00元", "所属组合：稳健一号", "股海老张",
				"卖出 贵州茅台 1000股，成交价255.00元", "所属组合：白马组合", "价值猎手", "2人" }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
		RegistPhoneTest.clickText(a, "所属组合：稳健一号");
		Intent record = shadowOf(a).getNextStartedActivity();
		assertEquals(CombRecordActivity.class.getName(), record.getComponent().getClassName());
		// The comb's account id travels as a string extra.
		assertEquals("501", record.getStringExtra("accountId"));
		// a deal made since: back on the screen, the tab shows the deals it kept, asks how many are newer and loads them
		StubServer server = StubServer.start();
		// A deal of comb 503, moved onto this stock with a new date, so only a fresh load can show
		// its comb's name.
		JsonObject deal = server.store.find("combDeals", "AccountId", "503").get(0).deepCopy();
		deal.addProperty("StockCode", "SH600519");
		deal.addProperty("StockName", "贵州茅台");
		deal.addProperty("DealDate", "2015-06-04T10:00:00");
		server.store.add("combDeals", deal);
		assertTrue(StartExample.screenTexts(open("SH600519", "贵州茅台")).contains("所属组合：题材先锋"));
	}

	@Test
	public void moreMenuOpensTheF10Page() throws Exception {
		Activity a = open("SZ000001", "平安银行");
		// added to the watch list, the screen offers its more menu
		a.findViewById(R.id.btn_add_stock).performClick();
		// The add finishes in the background before the more menu is offered.
		StartExample.settle(1000);
		a.findViewById(R.id.btn_more).performClick();
		// The popup comes from the application's shadow, as the latest PopupWindow shown.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.txt_f10).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StockF10Activity.class.getName(), next.getComponent().getClassName());
		Activity f10 = Robolectric.buildActivity(StockF10Activity.class, next).setup().get();
		assertEquals("平安银行", ((TextView) f10.findViewById(R.id.txtTitle)).getText().toString());
		// The F10 page is a web page whose address ends with the stock's code.
		assertEquals("http://wap.stockapp.example/f10/DataAnalysis/SZ000001",
				shadowOf((WebView) f10.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void quoteScreenShowsTheFullQuote() throws Exception {
		StubServer.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StockQuoteActivity.class);
		i.putExtra("stockCode", "SZ000001");
		i.putExtra("stockName", "平安银行");
		Activity quote = Robolectric.buildActivity(StockQuoteActivity.class, i).setup().get();
		StartExample.settle(3000);
		List<String> texts = StartExample.screenTexts(quote);
		// "流通股本:" includes its colon, as the view shows it.
		for (String text : new String[] { "平安银行行情数据", "12.60", "12.62", "12.93", "12.55", "流通股本:", "17.30", "10.25" }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
	}

	/** Opens the screen as the market list and the search open it: with the stock's code and name. */
	private static Activity open(String code, String name) throws Exception {
		// Every opening starts the server first, so each test has it up whatever the order.
		StubServer.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StockInfoActivity.class);
		i.putExtra("stockCode", code);
		i.putExtra("stockName", name);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity a = Robolectric.buildActivity(StockInfoActivity.class, i).setup().get();
		// Lets the quote, chart and tab loads land before callers read the screen.
		StartExample.settle(3000);
		return a;
	}
}
