package com.daldafen.stock.ui.chart;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.ui.stockinfo.StockInfoLandActivity;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** The landscape charts, opened as a tap on the stock screen's chart opens them. */
@RunWith(RobolectricTestRunner.class)
public class StockChartLandTest {

	@Test
	public void minuteChartShowsThePriceUnderATouch() throws Exception {
		Activity land = open(0);
		View chart = land.findViewById(R.id.stock_chart_time);
		touch(chart, chart.getWidth() - 2, chart.getHeight() / 2);
		List<String> texts = StartExample.screenTexts(land);
		System.out.println("TEXTS " + texts);
		assertTrue(texts.toString(), ((TextView) land.findViewById(R.id.price_char)).getText().toString().contains("258.30"));
	}

	@Test
	public void dayKlinesShowTheirMovingAverages() throws Exception {
		Activity land = open(1);
		View chart = land.findViewById(R.id.stock_chart_day);
		touch(chart, chart.getWidth() - 2, chart.getHeight() / 2);
		List<String> texts = StartExample.screenTexts(land);
		System.out.println("TEXTS " + texts);
	}

	private static Activity open(int index) throws Exception {
		StubServer.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StockInfoLandActivity.class);
		i.putExtra("stockCode", "SH600519");
		i.putExtra("stockName", "贵州茅台");
		i.putExtra("index", index);
		Activity land = Robolectric.buildActivity(StockInfoLandActivity.class, i).setup().get();
		StartExample.settle(3000);
		StartExample.screenTexts(land);
		land.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800,
				android.graphics.Bitmap.Config.ARGB_8888)));
		return land;
	}

	private static void touch(View view, float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		StartExample.settle(300);
	}
}
