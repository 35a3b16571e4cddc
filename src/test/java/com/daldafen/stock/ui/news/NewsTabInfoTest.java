package com.daldafen.stock.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.news.NewsExpBean;
import com.daldafen.stock.dao.database.NewsBase;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** The menu's news tab: a channel's first page from the stand-in, kept locally, and the next page on load more. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabInfoTest {

	@Test
	public void channelPagesAndKeepsItsFirstPage() throws Exception {
		Activity menu = StartExample.openMenu();
		menu.findViewById(R.id.i_menu_1).performClick();
		StartExample.settle(3000);

		XListView list = (XListView) menu.findViewById(R.id.lv_news_view);
		// The first page holds 10 news rows.
		assertEquals(10, rows(list));
		assertTrue(StartExample.screenTexts(menu).contains("茅台三季报超预期，高端白酒龙头地位稳固"));
		// The locally kept copy holds the same 10 rows as the first page.
		List<NewsExpBean> kept = new NewsBase(menu).getLocalNewsData(2);
		assertEquals(10, kept.size());

		// load more: the footer's tap asks for the next page, which is added below the first
		ListAdapter adapter = list.getAdapter();
		// The adapter's last position is the footer. Tapping it asks for the next page.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		StartExample.settle(2000);
		// The next page adds 2 rows: 10 + 2 = 12.
		assertEquals(12, rows(list));
		// Positions count the header, so with one header the twelfth row is at position 12.
		NewsExpBean last = (NewsExpBean) list.getItemAtPosition(12);
		assertEquals("养老金入市细则征求意见", last.getTitle());
	}

	/** The list's data rows, without its header and footer. */
	private static int rows(XListView list) {
		// An adapter count of 12 with one header and one footer gives 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
