package com.daldafen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.ui.notify.NotifyManager;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The main menu fetches a logged-in user's unread counts; the "my" tab and the notification hub show them. */
@RunWith(RobolectricTestRunner.class)
public class UnreadCountsTest {

	@After
	public void logOut() {
		User.setUserId(0);
		User.setToken("");
		OpeCount.clear();
	}

	@Test
	public void countsReachTheMyTabAndTheHub() throws Exception {
		StubServer.start();
		User.setUserId(10001);
		User.setToken("tok-10001");
		Activity menu = Robolectric.buildActivity(MenuMngActivity.class, new Intent()).setup().get();
		menu.findViewById(R.id.i_menu_4).performClick();
		StartExample.settle(3000);
		// two new fans: the "my" tab's marker shows
		assertEquals(View.VISIBLE, menu.findViewById(R.id.txt_fans_new_count).getVisibility());

		Activity hub = Robolectric.buildActivity(NotifyManager.class, new Intent()).setup().get();
		assertEquals("2", text(hub, R.id.at_count));
		assertEquals("3", text(hub, R.id.comment_count));
		assertEquals("2", text(hub, R.id.txt_notice_sys_count));
		assertEquals("1", text(hub, R.id.txt_notice_tie_count));
		assertEquals(View.GONE, hub.findViewById(R.id.txt_notice_warn_count).getVisibility());

		// reading the replies clears their badge and tells the menu
		hub.findViewById(R.id.rl_notice_tie).performClick();
		assertEquals(0, OpeCount.getCount().getNewTieNum());
		assertTrue(hub.findViewById(R.id.txt_notice_tie_count).getVisibility() == View.GONE);
	}

	@Test
	public void othersCommentsAndMentionsAreCounted() throws Exception {
		StubServer.start();
		// 价值猎手 comments twice on 股海老张's stock post (3002), naming him in one, and names him in a post
		User.setUserId(10002);
		User.setToken("tok-10002");
		PageImpl page = new PageImpl(RuntimeEnvironment.getApplication());
		assertEquals(0, page.addComment(10002, 3002, 0, "招行的息差怎么看", 0).getCode());
		assertEquals(0, page.addComment(10002, 3002, 0, "@股海老张 再说说", 0).getCode());
		assertEquals(0, page.addWeiboBase64(10002, "", "@股海老张 你看好招行吗", "", 0, "", 0).getCode());

		User.setUserId(10001);
		User.setToken("tok-10001");
		Robolectric.buildActivity(MenuMngActivity.class, new Intent()).setup();
		StartExample.settle(3000);
		Activity hub = Robolectric.buildActivity(NotifyManager.class, new Intent()).setup().get();
		assertEquals("5", text(hub, R.id.comment_count));
		assertEquals("4", text(hub, R.id.at_count));
		assertEquals("3", text(hub, R.id.txt_notice_tie_count));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
