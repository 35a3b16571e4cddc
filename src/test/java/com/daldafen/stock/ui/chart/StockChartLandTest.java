package com.daldafen.stock.ui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.ui.stockinfo.StockChartLandActivity;
import com.daldafen.stock.ui.stockinfo.StockInfoLandActivity;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The landscape charts, opened as a tap on the stock screen's chart opens them (its code, name and chart tab). */
@RunWith(RobolectricTestRunner.class)
public class StockChartLandTest {

	@Test
	public void minuteChartShowsTheValuesUnderTheCrossLine() throws Exception {
		// Index 0 opens the minute chart tab; the other tests pass 1 for the day k-lines.
		Activity land = open(0);
		View chart = land.findViewById(R.id.stock_chart_time);
		TextView price = (TextView) land.findViewById(R.id.price_char);
		TextView time = (TextView) land.findViewById(R.id.time);
		// the newest minute: the stock's price and change
		assertTrue(price.getText().toString(), price.getText().toString().contains("258.30 (1.25%)"));

		// a touch: the minute's time and a price of the day (between its low and high)
		touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() / 10);
		// The time label only appears while a finger is down, which is why it is checked right
		// after ACTION_DOWN.
		assertEquals(View.VISIBLE, time.getVisibility());
		assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{1,2}:\\d{2}"));
		// Takes the first run of digits and dots, dropping any label before it and the change
		// after it: "258.30 (1.25%)" gives 258.30.
		double touched = Double.parseDouble(price.getText().toString().replaceAll("^[^0-9]*([0-9.]+).*$", "$1"));
		assertTrue(price.getText().toString(), touched >= 254.80 && touched <= 260.10);

		// the cross line goes with the finger, back to the newest minute
		touch(chart, MotionEvent.ACTION_UP, chart.getWidth() / 10);
		// The check needs INVISIBLE exactly; a label set to GONE would fail it.
		assertEquals(View.INVISIBLE, time.getVisibility());
		assertTrue(price.getText().toString().contains("258.30"));
	}

	@Test
	public void dayKlinesShowMovingAveragesAndKeepTheChosenIndicator() throws Exception {
		Activity land = open(1);
		assertTrue(text(land, R.id.ma1_char), text(land, R.id.ma1_char).matches("MA5:\\d+\\.\\d{2}"));
		assertTrue(text(land, R.id.ma3_char), text(land, R.id.ma3_char).matches("MA20:\\d+\\.\\d{2}"));
		// the tabs in the 50dp the chart leaves right of its frames, the moving averages below the day rows it draws
		View chart = land.findViewById(R.id.stock_chart_day);
		// 50dp is turned into pixels by the screen density: at density 1.5 on an 800px chart, the
		// panel must start at 725 or further right.
		assertTrue(land.findViewById(R.id.index_panel).getLeft() >= chart.getWidth() - 50 * chart.getResources().getDisplayMetrics().density);
		// getDimension returns pixels, so both sides of the comparison are in pixels.
		assertTrue(land.findViewById(R.id.ma_layout).getTop() >= chart.getResources().getDimension(R.dimen.gap_secondline_top));

		((RadioGroup) land.findViewById(R.id.index_panel)).check(R.id.index_macd);
		// The chosen indicator is kept in shared preferences, so it outlives this activity.
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(ChartType.FT_ZB2,
				app.getSharedPreferences("Pref_Local_Data", 0).getString("Local_Kline_FTIndex", ""));
		// a day chart opened later starts with the indicator chosen
		Activity again = open(1);
		assertEquals(R.id.index_macd, ((RadioGroup) again.findViewById(R.id.index_panel)).getCheckedRadioButtonId());
	}

	/**
	 * SH600519 paid 2.50 a share on 2026-10-19: rights excluded before (前复权) keep the bars from then on and lower
	 * the earlier ones by 2.50; excluded after (后复权) keep the earlier ones and raise the later ones by 2.50.
	 */
	@Test
	public void rightsExcludedBeforeAndAfterMoveBarsOnTheirSideOfTheExDate() throws Exception {
		Activity land = open(1);
		View chart = land.findViewById(R.id.stock_chart_day);
		// tapped as a user taps them (RadioGroup.check tells the chart more than once, each time starting a thread)
		chart.findViewById(R.id.rbtn_exclu_before).performClick();
		// Each shown() call waits for that tap's adjustment thread before it reads the labels.
		double[] pre = shown(land, chart);
		chart.findViewById(R.id.rbtn_exclu_after).performClick();
		double[] post = shown(land, chart);
		chart.findViewById(R.id.rbtn_no).performClick();
		double[] none = shown(land, chart);
		// the newest bar's MA5, then that of a bar in September
		assertEquals(253.25, pre[0], 1e-9);
		assertEquals(253.25 + 2.50, post[0], 1e-9);
		// Both MA5 labels are rounded to hundredths, so the difference can be off by up to 0.01;
		// 0.011 allows that plus float error.
		assertEquals(none[1] - 2.50, pre[1], 0.011);
		// Bars before the ex-date keep their prices under rights excluded after, so this match is
		// exact.
		assertEquals(none[1], post[1], 1e-9);
	}

	@Test
	public void weekAndMonthTabsLoadTheirKlines() throws Exception {
		Activity land = open(1);
		land.findViewById(R.id.stock_week_btn).performClick();
		// The week klines load after the click, so the wait must come before the visibility check.
		StartExample.settle(3000);
		View week = land.findViewById(R.id.stock_chart_week);
		assertEquals(View.VISIBLE, week.getVisibility());
		// Every chart has its own ma1_char, so the label is looked up inside the week chart and
		// not the activity.
		assertTrue(text(week, R.id.ma1_char), text(week, R.id.ma1_char).matches("MA5:\\d+\\.\\d{2}"));
	}

	@Test
	public void chartLandActivityShowsTheMinuteChart() throws Exception {
		StubServer.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StockChartLandActivity.class);
		// This activity takes capitalized extra keys, unlike the "stockCode" and "stockName" that
		// open() passes to StockInfoLandActivity.
		i.putExtra("StockCode", "SZ000001");
		i.putExtra("StockName", "平安银行");
		Activity land = Robolectric.buildActivity(StockChartLandActivity.class, i).setup().get();
		StartExample.settle(3000);
		// The price label is filled while the chart draws, so it is read only after draw().
		draw(land);
		assertEquals("平安银行", text(land, R.id.stock_chart_name));
		assertTrue(text(land, R.id.price_char), text(land, R.id.price_char).contains("12.85 (1.98%)"));
	}

	/** The MA5 of the newest bar, then of the bar under a touch near the left (a day in September). */
	private static double[] shown(Activity land, View chart) throws Exception {
		// the chart shows its progress bar until the thread that works out the rights is done
		StartExample.settle(1000);
		// Polls at most 40 times at 250 ms each, about 10 s. If the bar is still showing after
		// that, the loop gives up and the assertions below report it.
		for (int i = 0; i < 40 && chart.findViewById(R.id.dayBar).getVisibility() == View.VISIBLE; i++) {
			StartExample.settle(250);
		}
		StartExample.settle(500);
		draw(land);
		double newest = ma5(land);
		// A tenth of the width from the left lands on an older bar, before the ex-date.
		touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() / 10);
		assertTrue(text(land, R.id.date), text(land, R.id.date).startsWith("2026-09-"));
		double touched = ma5(land);
		// Lifting the finger puts the labels back on the newest bar, so the next shown() starts
		// from the same state.
		touch(chart, MotionEvent.ACTION_UP, chart.getWidth() / 10);
		return new double[] { newest, touched };
	}

	private static double ma5(Activity activity) {
		// Throws NumberFormatException if the label no longer has exactly the "MA5:" prefix.
		return Double.parseDouble(text(activity, R.id.ma1_char).substring("MA5:".length()));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Used where an id repeats across charts, so the lookup stays inside one chart view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Activity open(int index) throws Exception {
		StubServer.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StockInfoLandActivity.class);
		i.putExtra("stockCode", "SH600519");
		i.putExtra("stockName", "贵州茅台");
		i.putExtra("index", index);
		Activity land = Robolectric.buildActivity(StockInfoLandActivity.class, i).setup().get();
		// The chart data arrives asynchronously, so the wait must come before the first draw.
		StartExample.settle(3000);
		draw(land);
		return land;
	}

	/** Lays the screen out at 800x480 and draws it (the charts find their columns while drawing). */
	private static void draw(Activity activity) {
		// Without this layout the charts have zero width, and every getWidth() / 10 touch would
		// land on x = 0.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		root.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
	}

	private static void touch(View view, int action, float x) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The event is placed at mid-height so it falls inside the chart's frames. The 300 ms
		// settle lets posted updates reach the labels.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, view.getHeight() / 2f, 0));
		StartExample.settle(300);
	}
}
