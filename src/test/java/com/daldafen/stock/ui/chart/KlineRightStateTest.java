package com.daldafen.stock.ui.chart;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.constant.ChartType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ex-right marks of month K-lines from the stock's rights (newest first, as op 9 sends them): a bar takes the
 * mark of a right dated on it or earlier in its month; cash alone marks XD, new shares XR, both DR.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KlineRightStateTest {

	@Test
	public void monthBarsTakeTheMarksOfTheirMonthsRights() throws Exception {
		KlineChart chart = new KlineChart(RuntimeEnvironment.getApplication());
		set(chart, "chartType", ChartType.MONTH);
		// bars newest first, each dated on its month's last session
		List<KlineBean> months = Arrays.asList(bar("2026-12-11"), bar("2026-11-30"), bar("2026-10-30"), bar("2026-09-30"));
		set(chart, "rights", new ArrayList<StockRightBean>(Arrays.asList(
				right("2026-11-30", 0.05, 0.3), right("2026-10-19", 2.5, 0))));

		Method repair = KlineChart.class.getDeclaredMethod("repairKlinesRightState", List.class);
		repair.setAccessible(true);
		// The months get the marks of the two rights in place: November DR, and October XD from
		// the right on the 19th, earlier in the month.
		repair.invoke(chart, months);

		// No right falls in December or September, so those bars end unmarked.
		assertEquals(ChartType.CQCX_NO, months.get(0).getCqcx());
		assertEquals(ChartType.CQCX_DR, months.get(1).getCqcx());
		assertEquals(ChartType.CQCX_XD, months.get(2).getCqcx());
		assertEquals(ChartType.CQCX_NO, months.get(3).getCqcx());
	}

	private static KlineBean bar(String day) {
		KlineBean bar = new KlineBean();
		bar.setTradingDay(day);
		bar.setPoint((int) LocalDate.parse(day).toEpochDay());
		// Every bar starts as XR, so each expected mark shows the bar was rewritten.
		bar.setCqcx(ChartType.CQCX_XR);
		return bar;
	}

	private static StockRightBean right(String day, double cash, double newShares) {
		StockRightBean right = new StockRightBean();
		// The right carries its date both as a day offset and as text.
		right.setPoint((int) LocalDate.parse(day).toEpochDay());
		right.setCqr(day);
		right.setXjhl(cash);
		right.setLtgfbdbl(newShares);
		return right;
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field f = KlineChart.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
