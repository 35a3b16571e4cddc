package com.daldafen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.dalvivex.stock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The stock search as the watch list's footer opens it: local stocks, hot stocks and users, the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchManagerTest {

	/** The login is static: log out, as the app does, so later tests start as a new user. */
	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void typingListsStocksAndTheHistoryShowsAndClears() throws Exception {
		StubServer.start();
		Activity search = open();
		// the hot stocks, the most talked about first
		List<String> texts = StartExample.screenTexts(search);
		assertTrue(texts.toString(), texts.containsAll(List.of("热门股票", "贵州茅台", "相关动态3条", "暂无搜索历史")));

		// an empty query is refused as the code says
		search.findViewById(R.id.img_search).performClick();
		assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());

		// pinyin initials, then a code
		((EditText) search.findViewById(R.id.contents)).setText("PF");
		assertTrue(StartExample.screenTexts(search).containsAll(List.of("浦发银行", "600000", "PFYH")));
		((EditText) search.findViewById(R.id.contents)).setText("600519");
		ListView stocks = (ListView) search.findViewById(R.id.stock_list_view);
		StartExample.screenTexts(search);
		stocks.performItemClick(stocks.getChildAt(0), 0, 0);
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(StockInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("SH600519", opened.getStringExtra("stockCode"));

		// an empty query shows the history with what was opened, which clears
		search.findViewById(R.id.img_clear).performClick();
		StartExample.settle(500);
		// the hot panel hides the last results under it
		View hot = search.findViewById(R.id.HotManager);
		assertTrue(hot.isShown() && hot.getBackground() != null && hot.getBackground().getOpacity() == PixelFormat.OPAQUE);
		assertTrue(StartExample.screenTexts(search).containsAll(List.of("贵州茅台", "SH600519", "清除搜索历史")));
		search.findViewById(R.id.lay_clear).performClick();
		texts = StartExample.screenTexts(search);
		assertTrue(texts.contains("暂无搜索历史"));
		assertFalse(texts.contains("SH600519"));
	}

	@Test
	public void usersAndPostsAreFoundOnTheServer() throws Exception {
		StubServer.start();
		Activity search = open();
		// the users tab, then the posts tab: the words go to the server as the app encodes them
		search.findViewById(R.id.txt_center).performClick();
		search.findViewById(R.id.contents).requestFocus();
		((EditText) search.findViewById(R.id.contents)).setText("价值");
		search.findViewById(R.id.img_search).performClick();
		StartExample.settle(2500);
		assertTrue(StartExample.screenTexts(search).toString(), StartExample.screenTexts(search).contains("价值猎手"));
		search.findViewById(R.id.txt_rigth).performClick();
		((EditText) search.findViewById(R.id.contents)).setText("茅台");
		search.findViewById(R.id.img_search).performClick();
		StartExample.settle(2500);
		assertTrue(StartExample.screenTexts(search).contains("茅台这个位置还能拿，别被短期波动吓跑。"));
	}

	@Test
	public void hotUsersShowWhomTheUserFollows() throws Exception {
		StubServer.start();
		User.setUserId(10002);
		User.setToken("tok-10002");
		Activity search = open();
		search.findViewById(R.id.txt_center).performClick();
		StartExample.settle(2000);
		// 10002 follows 10001 and is followed back; himself he does not see
		List<String> texts = StartExample.screenTexts(search);
		assertTrue(texts.toString(), texts.containsAll(List.of("热门用户", "股海老张", "互相关注", "短线快刀", "+关注")));
		assertFalse(texts.contains("价值猎手"));
	}

	private static Activity open() throws Exception {
		new StockInfoImpl(org.robolectric.RuntimeEnvironment.getApplication()).addStockInfos(
				"{\"hd\":{\"ver\":\"1\"},\"bd\":[\"浦发银行,SH600000,PFYH,pufayinhang,0\",\"贵州茅台,SH600519,GZMT,guizhoumaotai,0\"]}");
		Intent intent = new Intent().putExtra("searchType", "stock");
		Activity search = Robolectric.buildActivity(SearchManager.class, intent).setup().get();
		StartExample.settle(2000);
		return search;
	}
}
