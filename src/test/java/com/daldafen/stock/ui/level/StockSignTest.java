package com.daldafen.stock.ui.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.StubServer;

/** The daily sign-in on a watched stock's screen: the points it brings, once a day, and the level they make. */
@RunWith(RobolectricTestRunner.class)
public class StockSignTest {

	/**
	 * Clears the static logged-in user so the next test starts logged out.
	 */
	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void signsInOnceADayAndShowsTheLevel() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(10003);
		User.setToken("tok-10003");
		// The user id and token are set first, so the screen's requests go out as user 10003.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StockInfoActivity.class);
		i.putExtra("stockCode", "SZ000002");
		i.putExtra("stockName", "万科A");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity a = Robolectric.buildActivity(StockInfoActivity.class, i).setup().get();
		StartExample.settle(3000);
		// watched, the stock offers the sign-in
		a.findViewById(R.id.btn_add_stock).performClick();
		StartExample.settle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_sign).getVisibility());

		a.findViewById(R.id.btn_sign).performClick();
		StartExample.settle(2000);
		String today = LocalDate.now().toString(); // the stand-in's market day, which TestStarts fixes on the phone's day
		// The sign is stored under an ISO date key like "2024-05-01", which is
		// LocalDate.toString's form. Exactly one record for the day is expected.
		assertEquals(1, server.store.find("stockSigns", "Day", today).size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_signed).getVisibility());
		Toast toast = ShadowToast.getLatestToast();
		// The success toast uses its own layout, so its text is read from that view, not from
		// getTextOfLatestToast.
		assertEquals("签到成功，经验值", ((TextView) toast.getView().findViewById(R.id.txt_sign_in)).getText().toString());

		// his level on the stock: three signs before, a true forecast (10) and today's sign
		a.findViewById(R.id.txt_level).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("你的万科A活跃等级", ((TextView) info.findViewById(R.id.txt_stock_info)).getText().toString());
		String score = ((TextView) info.findViewById(R.id.txt_score)).getText().toString();
		// Three earlier signs, 10 for the forecast and today's sign give 14. Either 14/15 or 15/30
		// is accepted.
		assertTrue(score, score.equals("14/15") || score.equals("15/30"));
	}
}
