package com.daldafen.stock.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daldafen.stock.MenuMngActivity;
import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.ui.image.ImageInfoActivity;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The community's jobs from the menu's wealth tab, as user 14001 (who follows 10002), with the stand-in server up.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	private StubServer server;

	@Before
	public void logIn() throws Exception {
		server = StubServer.start();
		// what the login's success path sets
		User.setUserId(14001);
		User.setToken("tok-14001");
		User.setNicname("新股民小李");
		RuntimeEnvironment.getApplication().getSharedPreferences(Preference.Pref_UserInfo, 0).edit()
				.putLong(Preference.User_UserId, 14001).putString(Preference.User_Key, "tok-14001").commit();
	}

	@After
	public void logOut() {
		User.clear();
		RuntimeEnvironment.getApplication().getSharedPreferences(Preference.Pref_UserInfo, 0).edit().clear().commit();
	}

	/** Job 1 and 6: the feed's posts with their links, mentions, smileys and pictures; a picture opens full screen. */
	@Test
	public void feedShowsParsedPostsAndAPictureOpensFullScreen() throws Exception {
		Activity menu = openWealth();
		assertTrue(StartExample.screenTexts(menu).contains("茅台这个位置还能拿，别被短期波动吓跑。"));

		View row = rowOf(menu, 2901);
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.ctv_content)).getText();
		List<String> links = new ArrayList<String>();
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		assertTrue(links.toString(), links.contains("#白酒行情#"));
		assertTrue(links.toString(), links.contains("@股海老张"));
		assertTrue(links.toString(), links.contains("http://wap.example/news/1"));
		ImageSpan[] smileys = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, smileys.length);
		assertEquals("[微笑]", text.subSequence(text.getSpanStart(smileys[0]), text.getSpanEnd(smileys[0])).toString());

		View picture = row.findViewById(R.id.img_item_image1);
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImageInfoActivity.class.getName(), full.getComponent().getClassName());
		assertTrue(full.getStringArrayExtra("imageUrl")[0].endsWith("/Upload/twitter/10002_1.jpg"));
		Activity image = Robolectric.buildActivity(ImageInfoActivity.class, full).setup().get();
		StartExample.settle(500);
		assertTrue(StartExample.screenTexts(image).contains("1/1"));
		assertNotNull(image.findViewById(R.id.image));
	}


	/** Job 2: a post with a smiley and a $stock is sent Base64 and shows in the feed; an empty one is refused. */
	@Test
	public void aWrittenPostReachesTheServerAndShowsInTheFeed() throws Exception {
		Activity menu = openWealth();
		menu.findViewById(R.id.ll_send).performClick();
		Intent sendIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
		PageSendWeibo send = Robolectric.buildActivity(PageSendWeibo.class, sendIntent).setup().get();

		clickText(send, "发表");
		StartExample.settle(200);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		EditText content = (EditText) send.findViewById(R.id.page_sendweibo_content);
		content.append("茅台拿住");
		send.findViewById(R.id.page_sendweibo_facebtn).performClick();
		StartExample.screenTexts(send); // lays the smiley pages out
		GridView smileys = (GridView) ((ViewPager) send.findViewById(R.id.page_smiley_vp)).getChildAt(0);
		smileys.performItemClick(null, 0, 0);
		// the local stock list, as the launcher loads it
		new StockInfoImpl(app()).addStockInfos("{\"hd\":{\"ver\":\"1\"},\"bd\":[\"贵州茅台,SH600519,GZMT,guizhoumaotai,0\"]}");
		send.findViewById(R.id.page_sendweibo_dolbtn).performClick();
		Intent dollarIntent = shadowOf(send).getNextStartedActivityForResult().intent;
		PageWeiboDollar dollar = Robolectric.buildActivity(PageWeiboDollar.class, dollarIntent).setup().get();
		((EditText) dollar.findViewById(R.id.weibo_dollar_searchedit)).setText("600519");
		ListView stocks = (ListView) dollar.findViewById(R.id.weibo_dollar_listview);
		stocks.performItemClick(null, 0, 0);
		shadowOf(send).receiveResult(dollarIntent, Activity.RESULT_OK, shadowOf(dollar).getResultIntent());
		assertEquals("茅台拿住[微笑]$贵州茅台(SH600519) ", content.getText().toString());

		clickText(send, "发表");
		StartExample.settle(1500);
		assertTrue(send.isFinishing());
		JsonObject post = stored(server, "posts", "UserId", "14001");
		assertEquals("茅台拿住[微笑]$贵州茅台(SH600519) ", post.get("Content").getAsString());
		shadowOf(menu).receiveResult(sendIntent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		StartExample.settle(2000);
		assertNotNull(rowOf(menu, post.get("TwitterId").getAsLong()));
	}

	// ---------------------------------------------------------------- helpers

	/** Clicks the view that shows the text. */
	static void clickText(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text + " not shown", view);
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private Activity openWealth() throws Exception {
		Activity menu = Robolectric.buildActivity(MenuMngActivity.class, new Intent()).setup().get();
		menu.findViewById(R.id.i_menu_2).performClick();
		StartExample.settle(3000);
		return menu;
	}

	/** The feed row of a post, as the list's adapter makes it. */
	private static View rowOf(Activity menu, long twitterId) {
		XListView list = (XListView) menu.findViewById(R.id.lv_page_mine);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof WeiboInfoBean && ((WeiboInfoBean) item).getTwitterId() == twitterId) {
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("post " + twitterId + " not in the feed");
	}

	static JsonObject stored(StubServer server, String list, String field, String value) {
		List<JsonObject> found = server.store.find(list, field, value);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
