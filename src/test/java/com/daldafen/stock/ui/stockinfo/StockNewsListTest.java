/*
 * Tests StockNewsList against StubServer along two paths. The first is the initial load, with its
 * marked titles and a tap through to StockNewsInfo, whose body reaches a WebView as HTML. The
 * second is pull to refresh, which asks only for items newer than the one at the head of the list.
 * Between two refreshes the second test adds a news record to the server store. The first refresh
 * should then report nothing new, and the second should report exactly one item.
 */
package com.daldafen.stock.ui.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** A stock's news: the list as the stock screen's "more" opens it, and one item's text. */
@RunWith(RobolectricTestRunner.class)
public class StockNewsListTest {

	@Test
	public void listAndOneItemsText() throws Exception {
		StubServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockNewsList.class);
		intent.putExtra("stockCode", "SH600519");
		intent.putExtra("stockName", "贵州茅台");
		// The refresh test builds the list without this extra, so the two tests cover the list
		// both with and without a type.
		intent.putExtra("type", 4);
		Activity list = Robolectric.buildActivity(StockNewsList.class, intent).setup().get();
		StartExample.settle(2000);
		List<String> texts = StartExample.screenTexts(list);
		// newest first, the good/bad mark before the title; the notices (type 3) are not news
		assertTrue(texts.toString(), texts.contains("【利空】白酒板块集体回调，茅台跌逾二个百分点"));
		assertTrue(texts.contains("【利好】贵州茅台前三季度净利润同比增长"));
		assertFalse(texts.contains("贵州茅台：2015年第三季度报告"));

		ListView view = (ListView) list.findViewById(R.id.stock_news_list_newlist);
		// Position 1 is the first news row. Position 0 belongs to the list's header, as the
		// refresh test's positions 1 and 2 show. The clicked view may be null because only the
		// position is used to pick the item.
		view.performItemClick(null, 1, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		Activity info = Robolectric.buildActivity(StockNewsInfo.class, next).setup().get();
		StartExample.settle(1000);
		assertTrue(StartExample.screenTexts(info).contains("白酒板块集体回调，茅台跌逾二个百分点"));
		WebView content = (WebView) info.findViewById(R.id.stock_newsinfo_content);
		// The last loadDataWithBaseURL call holds the HTML that was actually handed to the
		// WebView, including its <br><br> separators.
		String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("受市场风格切换影响，白酒板块今日集体回调。<br><br>"));
	}

	/** Pull to refresh puts what is newer than the first item in front and tells how many came. */
	@Test
	public void refreshAddsNewerItemsInFront() throws Exception {
		StubServer server = StubServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockNewsList.class);
		intent.putExtra("stockCode", "SH600000");
		intent.putExtra("stockName", "浦发银行");
		Activity list = Robolectric.buildActivity(StockNewsList.class, intent).setup().get();
		StartExample.settle(2000);
		XListView view = (XListView) list.findViewById(R.id.stock_news_list_newlist);
		view.refresh();
		// The refresh runs in the background, so waitFor polls the screen text for up to 100
		// rounds of 50 ms.
		StockOptionalTest.waitFor(() -> StartExample.screenTexts(list).contains("没有新的消息"));

		// The record's NewsId is one above 7131, the current head, and its type and time are set.
		// This is what the next refresh must count as newer.
		JsonObject news = new JsonObject();
		news.addProperty("NewsId", 7132);
		news.addProperty("StockCode", "SH600000");
		news.addProperty("Type", 4);
		news.addProperty("Title", "浦发银行获准发行绿色金融债");
		news.addProperty("Time", "2015-11-03 08:00:00");
		server.store.add("stockNews", news);
		view.refresh();
		StockOptionalTest.waitFor(() -> StartExample.screenTexts(list).contains("你有1条新的消息"));
		// The new item sits at position 1 and the old head moves to 2, so the refresh put the new
		// item in front and kept the old one.
		assertEquals(7132, ((StockNews) view.getItemAtPosition(1)).getNewsID());
		assertEquals(7131, ((StockNews) view.getItemAtPosition(2)).getNewsID());
	}
}
