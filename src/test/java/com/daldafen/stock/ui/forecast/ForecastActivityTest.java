package com.daldafen.stock.ui.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** A stock's forecasts, opened as the stock screen opens them: the user's forecasts with their results, a new one. */
@RunWith(RobolectricTestRunner.class)
public class ForecastActivityTest {

	@After
	public void logOut() {
		// Login is static, so it is cleared after each test.
		User.clear();
	}

	@Test
	public void showsTheForecastsWithTheirResultsAndTakesANewOne() throws Exception {
		StubServer server = StubServer.start();
		// Opened as user 10003, whose forecasts are seeded on this stock.
		Activity a = open("SZ000002", "万科A");
		List<String> texts = StartExample.screenTexts(a);
		// the seeded forecasts, newest first, judged by the next session's close: the up one came true (10 points)
		for (String text : new String[] { "万科A预测", "10", "看跌", "14.13", "+0.57%", "看涨", "13.42", "+2.91%" }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
		// the current forecast is down
		assertEquals(a.getString(R.string.forecast_downed), ((TextView) a.findViewById(R.id.tv_fall)).getText());

		a.findViewById(R.id.tv_rose).performClick();
		StartExample.settle(2000);
		assertEquals(a.getString(R.string.forecast_uped), ((TextView) a.findViewById(R.id.tv_rose)).getText());
		// Exactly one open forecast (empty EndTime) with value 1 must remain, so the tap changes
		// the down forecast instead of adding a second open one.
		assertEquals(1, server.store.find("forecasts", "UserId", "10003").stream()
				.filter(f -> f.get("StockCode").getAsString().equals("SZ000002") && f.get("EndTime").getAsString().isEmpty())
				.filter(f -> f.get("Forecast").getAsInt() == 1).count());
	}

	@Test
	public void aStockWithoutAForecastShowsTheScoreAndTheButtons() throws Exception {
		StubServer server = StubServer.start();
		Activity a = open("SH600519", "贵州茅台");
		List<String> texts = StartExample.screenTexts(a);
		assertTrue(texts.toString(), texts.containsAll(List.of("0", "还没有预测", a.getString(R.string.forecast_up),
				a.getString(R.string.forecast_down), a.getString(R.string.forecast_waitsee))));
		// The error text would mean the empty forecast list was treated as a failed load.
		assertFalse(texts.toString(), texts.contains("网络不给力，点击重试"));
		assertTrue(a.findViewById(R.id.tv_rose).isClickable());
		// his first forecast on the stock is kept under its name
		a.findViewById(R.id.tv_rose).performClick();
		StartExample.settle(2000);
		// A single record, stored with the stock's name as well as its code.
		assertEquals(List.of("贵州茅台"), server.store.find("forecasts", "UserId", "10003").stream()
				.filter(f -> f.get("StockCode").getAsString().equals("SH600519")).map(f -> f.get("StockName").getAsString()).toList());
	}

	/** 股海老张's 观望 (0) on 贵州茅台, newest, drawn into the row of his earlier 看涨 as the list recycles it. */
	@Test
	public void aWaitSeeRowReadsWaitSeeInARecycledRow() throws Exception {
		StubServer.start();
		Activity a = open("SH600519", "贵州茅台", 10001);
		ListView list = (ListView) a.findViewById(R.id.qn_forecast);
		// A null convertView builds a fresh row, filled as the up forecast.
		View up = list.getAdapter().getView(1, null, list);
		assertEquals("看涨", ((TextView) up.findViewById(R.id.txt_look_rose_fall)).getText().toString());
		// Reusing the up row means the wait-see row must overwrite both the text and the color
		// left by the up forecast.
		TextView waitSee = (TextView) list.getAdapter().getView(0, up, list).findViewById(R.id.txt_look_rose_fall);
		assertEquals("观望", waitSee.getText().toString());
		assertEquals(a.getResources().getColor(R.color.flat), waitSee.getCurrentTextColor());
	}

	private static Activity open(String code, String name) throws Exception {
		return open(code, name, 10003);
	}

	/** The stock's forecasts as the user sees them, opened as the stock screen opens them. */
	private static Activity open(String code, String name, long userId) throws Exception {
		User.setUserId(userId);
		User.setToken("tok-" + userId);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ForecastActivity.class);
		i.putExtra("stockCode", code);
		i.putExtra("stockName", name);
		Activity a = Robolectric.buildActivity(ForecastActivity.class, i).setup().get();
		StartExample.settle(3000);
		return a;
	}
}
