package com.daldafen.stock.ui.achieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.ui.forecast.OpeStockActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** Achievements: the user's own, opened from the watch list's score (a new user's asks him to log in), and another
 * user's, opened from his name. */
@RunWith(RobolectricTestRunner.class)
public class AchieveActivityTest {

	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void showsMyRankForecastsAndAccounts() throws Exception {
		StubServer.start();
		User.setUserId(10001);
		User.setToken("tok-10001");
		User.setNicname("股海老张");
		// nowProfit is passed as a float.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AchieveActivity.class).putExtra("nowProfit", 0f);
		Activity a = Robolectric.buildActivity(AchieveActivity.class, i).setup().get();
		// The rank, forecast and account requests all have to answer before the screen is read.
		StartExample.settle(4000);
		List<String> texts = StartExample.screenTexts(a);
		// the rank among the users with a watch list, his forecasts best first (贵州茅台's open one from the last session's
		// close to the latest price), his account and its holdings
		for (String text : new String[] { "你战胜千牛股", "贵州茅台", "12", "255.1", "+1.25%", "平安银行", "3", "我的组合",
				"稳健一号" }) {
			// The failure message lists every text on screen.
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
	}

	@Test
	public void asksANewUserToLogIn() throws Exception {
		// No user is set, so the screen is seen logged out.
		StubServer.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AchieveActivity.class).putExtra("nowProfit", 0f);
		Activity a = Robolectric.buildActivity(AchieveActivity.class, i).setup().get();
		StartExample.settle(3000);
		List<String> texts = StartExample.screenTexts(a);
		for (String text : new String[] { "登录查看你在全站的水平", "登录后可参与个股预测\n你的个股预测成就都在这儿",
				"登录后可获得百万模拟资金\n创建组合即能体验模拟炒股" }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
		// The logged-out placeholder opens the login dialog.
		a.findViewById(R.id.comb_no_login).performClick();
		assertEquals(LoginDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsHisForecastsAndOpensOne() throws Exception {
		StubServer.start();
		// userId has to be a long extra.
		Intent i = new Intent().putExtra("userId", 10003L).putExtra("userName", "短线快刀");
		Activity a = Robolectric.buildActivity(AchieveOtherActivity.class, i).setup().get();
		StartExample.settle(4000);
		List<String> texts = StartExample.screenTexts(a);
		// his forecasts judged by the next session's close, his account and its holding
		for (String text : new String[] { "短线快刀", "万科A", "看跌", "14.13", "+0.57%", "10", "工商银行", "-2.37%",
				"他的组合", "题材先锋", "东方财富" }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
		ViewGroup list = (ViewGroup) a.findViewById(R.id.no_achiece_list);
		list.getChildAt(0).performClick();
		Intent ope = shadowOf(a).getNextStartedActivity();
		assertEquals(OpeStockActivity.class.getName(), ope.getComponent().getClassName());
		// getIntExtra defaults to 0, so 1 shows the row's index was passed.
		assertEquals(1, ope.getIntExtra("index", 0));
	}
}
