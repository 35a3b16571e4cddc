package com.daldafen.stock.ui.chart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.factor.StockRightFactor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The K-line chart's rules after the merge: which bars a scroll or zoom shows, and the ex-rights
 * (pre-adjusted) prices. Bar k is k days before the newest; its close is 20.00 + k * 0.10.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KlineChartTest {
	/**
	 * A fixed newest day keeps every bar's date the same from run to run.
	 */
	private static final LocalDate NEWEST = LocalDate.of(2015, 6, 30);

	@Test
	public void scrollAndZoomOutPickTheWindowOfBarsShown() throws Exception {
		KlineChart chart = loaded();
		// Bars 60 to 119 are cached behind the loaded 60, and hasAll says there is nothing older
		// to fetch.
		chart.cacheKlines = bars(60, 60);
		chart.hasAll = true;

		// scrolled 10 bars back: 60 bars ending at bar 10
		chart.imgRightLocation = 10;
		chart.doScroll();
		idle();
		assertEquals(60, chart.daysCount);
		assertEquals(day(69), chart.mDates[0]);
		assertEquals(day(10), chart.mDates[59]);

		// zoomed out to 120: all 120 loaded bars, back to the newest
		chart.doZoomOut(120, 1);
		idle();
		assertEquals(120, chart.daysCount);
		assertEquals(1, chart.zoomOutCount);
		assertEquals(day(119), chart.mDates[0]);
		assertEquals(day(0), chart.mDates[119]);
	}

	@Test
	public void preRightAdjustsBarsBeforeTheExDateAndCancelRestoresThem() throws Exception {
		KlineChart chart = loaded();
		StockRightFactor factor = new StockRightFactor();
		// The ex date is bar 20's day, so only bars older than 20 days are adjusted.
		factor.setDate((int) NEWEST.minusDays(20).toEpochDay());
		factor.setFactor1(0.5);
		factor.setFactor2(-1.0);
		set(chart, "rightFactors", new ArrayList<StockRightFactor>(Collections.singletonList(factor)));
		set(chart, "nowMode", KlineChart.MODE_PRE);
		chart.isPreRight = true;

		chart.computeRightInfo("600000");
		idle();
		// Row 3 holds closes, oldest first, so bar k sits at 59 - k; bar 30 closes at 23.00, and
		// 23.00 * 0.5 - 1.0 = 10.50.
		assertEquals(23.00 * 0.5 - 1.0, chart.mDayInfos[3][59 - 30], 1e-9);
		// Bar 5 is after the ex date and keeps 20.00 + 0.5 = 20.50.
		assertEquals(20.50, chart.mDayInfos[3][59 - 5], 1e-9);

		// The flag is cleared before the cancel message, which then restores the raw closes.
		chart.isPreRight = false;
		chart.sendCancelExcludeRightMessage();
		idle();
		assertEquals(23.00, chart.mDayInfos[3][59 - 30], 1e-9);
	}

	/** A chart holding the newest 60 bars, as its loader leaves it. */
	private static KlineChart loaded() throws Exception {
		KlineChart chart = new KlineChart(RuntimeEnvironment.getApplication());
		// initInfos is private, so it is reached by reflection with the count and the bars.
		Method init = KlineChart.class.getDeclaredMethod("initInfos", int.class, List.class);
		init.setAccessible(true);
		init.invoke(chart, 60, bars(0, 60));
		return chart;
	}

	/** count bars from bar first on, newest first as the server sends them. */
	private static List<KlineBean> bars(int first, int count) {
		List<KlineBean> list = new ArrayList<KlineBean>();
		for (int k = first; k < first + count; k++) {
			double close = 20.00 + k * 0.10;
			KlineBean bean = new KlineBean();
			bean.setTradingDay(day(k));
			// Points are days since 1970-01-01, the same offsets UtilTool uses.
			bean.setPoint((int) NEWEST.minusDays(k).toEpochDay());
			bean.setOpenPrice(close);
			bean.setClosePrice(close);
			bean.setHighPrice(close + 0.5);
			bean.setLowPrice(close - 0.5);
			// Every bar's volume is different, so bars can't be mistaken for one another.
			bean.setTurnoverVolume(10000 + k);
			bean.setZde(0.1);
			bean.setCqcx("0");
			list.add(bean);
		}
		return list;
	}

	private static String day(int k) {
		return NEWEST.minusDays(k).toString();
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field f = KlineChart.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	private static void idle() {
		// The chart posts its work to the main looper, and nothing is applied until it idles.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
