package com.daldafen.stock.ui.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.ui.page.WeiboChart;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** One user's moves on one stock, opened as another user's achievements open it from a forecast of his. */
@RunWith(RobolectricTestRunner.class)
public class OpeStockActivityTest {

	/** The chart of his posts on the stock, drawn before its prices arrive: its grid, but no prices of its own making. */
	@Test
	public void aChartWithoutPricesDrawsNoPriceLabels() {
		WeiboChart chart = new WeiboChart(RuntimeEnvironment.getApplication());
		chart.layout(0, 0, 480, 300);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		assertTrue(shadowOf(canvas).getLinePaintHistoryCount() > 0);
		assertEquals(0, shadowOf(canvas).getTextHistoryCount());
	}

	@Test
	public void showsHisForecastThenHisTrades() throws Exception {
		StubServer.start();
		UserInfo him = new UserInfo();
		him.setUserId(10003);
		him.setNickName("短线快刀");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OpeStockActivity.class);
		i.putExtra("isShow", false);
		i.putExtra("index", 1);
		i.putExtra("userInfo", him);
		i.putExtra("stockCode", "SZ000002");
		i.putExtra("stockName", "万科A");
		Activity a = Robolectric.buildActivity(OpeStockActivity.class, i).setup().get();
		StartExample.settle(3000);
		List<String> texts = StartExample.screenTexts(a);
		for (String text : new String[] { "短线快刀", "的预测", "万科A", "● 看涨", "● 看跌" }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
		// his forecasts on the stock reached the chart
		assertEquals(View.GONE, a.findViewById(R.id.pbar_forecast_load).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.txt_no_data).getVisibility());

		a.findViewById(R.id.ll_layout3).performClick();
		StartExample.settle(2000);
		texts = StartExample.screenTexts(a);
		// none of his simulated accounts holds the stock
		for (String text : new String[] { "的买卖", "● 买入", a.getString(R.string.ope_no_business) }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
	}
}
