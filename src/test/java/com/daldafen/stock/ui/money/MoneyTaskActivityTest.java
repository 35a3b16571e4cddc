package com.daldafen.stock.ui.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The task list computed from what the user has done, and the reward of a done task. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTaskActivityTest {

	/**
	 * Resets the static user so the next test starts logged out.
	 */
	@After
	public void logOut() {
		User.setUserId(0);
		User.setToken("");
	}

	@Test
	public void onlyADoneTaskGivesItsAward() throws Exception {
		StubServer server = StubServer.start();
		// a user with no phone bound who has posted
		User.setUserId(10002);
		User.setToken("tok-10002");
		Activity tasks = Robolectric.buildActivity(MoneyTaskActivity.class, new Intent()).setup().get();
		StartExample.settle(2000);
		List<String> texts = StartExample.screenTexts(tasks);
		assertTrue(texts.toString(), texts.contains("绑定手机") && texts.contains("发表第一条微博"));

		// Row 0 asks for a bound phone, which 10002 lacks, so receiving it is refused.
		receive(tasks, 0);
		assertEquals("你未完成此任务", ShadowToast.getTextOfLatestToast());

		// Row 2 is a task this user has done. Its award lands in his currency-2 account.
		receive(tasks, 2);
		StartExample.settle(1500);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		JsonObject niuquan = null;
		// The user has one account row per currency. If none is currency 2, niuquan stays null and
		// the check below throws.
		for (JsonObject a : server.store.find("moneyAccounts", "UserId", "10002")) {
			if (a.get("Currency").getAsInt() == 2) {
				niuquan = a;
			}
		}
		assertEquals(10, niuquan.get("Balance").getAsInt());
		// awarded once only
		receive(tasks, 2);
		assertEquals("你未完成此任务", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the receive button of the task row (after the list's header). */
	private static void receive(Activity tasks, int task) {
		ListView list = (ListView) tasks.findViewById(R.id.lv_money_task);
		View row = list.getAdapter().getView(task + list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.txt_receive).performClick();
	}
}
