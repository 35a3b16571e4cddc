package com.daldafen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.ui.trade.TradeEdit;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** The main menu: each tab opens its fragment, which shows what it loads from the stand-in server or the local store. */
@RunWith(RobolectricTestRunner.class)
public class MenuMngActivityTest {

	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void eachTabShowsItsData() throws Exception {
		// a first run: the guide's config adds the default watch list and followed users
		Activity menu = StartExample.openMenu();

		// the watch list, its change computed from the seeded price and previous close
		assertShows(menu, R.id.i_menu_0, "上证指数", "3350.52", "+0.97%");
		// the news channel's items
		assertShows(menu, R.id.i_menu_1, "茅台三季报超预期，高端白酒龙头地位稳固");
		// the posts of the users a new user follows
		assertShows(menu, R.id.i_menu_2, "加仓茅台");
		// the built-in conversations
		assertShows(menu, R.id.i_menu_3, "@我", "评论");
		// a new user is anonymous until logged in
		assertShows(menu, R.id.i_menu_4, "匿名用户", "登录 / 注册");
	}

	@Test
	public void combPageShowsTheEditIconForAUserWithCombs() throws Exception {
		// logged in as the app's login sets it: 10001 follows combs 502 and 503 in the seed
		User.setUserId(10001);
		User.setToken("tok-10001");
		User.setNicname("股海老张");
		Activity menu = StartExample.openMenu();
		menu.findViewById(R.id.txt_title_center).performClick();
		StartExample.settle(1000);
		// the page's refresh loads his combs from the server and keeps them in the local store
		menu.findViewById(R.id.img_refresh).performClick();
		StartExample.settle(3000);
		View edit = menu.findViewById(R.id.stock_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		assertEquals(TradeEdit.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	private static void assertShows(Activity menu, int tab, String... expected) throws Exception {
		menu.findViewById(tab).performClick();
		StartExample.settle(3000);
		List<String> texts = StartExample.screenTexts(menu);
		for (String text : expected) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
	}
}
