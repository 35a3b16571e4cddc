/*
 * Drives the community screens under MenuMngActivity's second menu tab with Robolectric, logged in
 * as 14001 both in the User statics and in the Pref_UserInfo preferences. A StubServer is started
 * before each test. Tests act through the UI: they click views found by their text, take feed rows
 * from the list's adapter, and build activities from the intents Robolectric recorded as started.
 * Each test then checks the screen and the server store's lists (posts, comments, postFavorites)
 * through stored. Some steps call PageImpl directly to put a post, comment or favourite on the
 * server before the UI reads it. logOut clears both login places so no test inherits a user.
 */
package com.daldafen.stock.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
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
import com.daldafen.stock.dao.impl.PageImpl;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The community's jobs from the menu's wealth tab, as user 14001 (who follows 10002), with the stand-in server up.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * The store is read after UI actions to check what the server received.
	 */
	private StubServer server;

	@Before
	public void logIn() throws Exception {
		server = StubServer.start();
		// what the login's success path sets
		User.setUserId(14001);
		User.setToken("tok-14001");
		User.setNicname("新股民小李");
		// The login goes into the preferences as well, with commit() so it is written before any
		// activity is built; logOut clears it again.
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
		// openWealth settles three seconds, so the feed's first page is loaded before its rows are
		// read.
		Activity menu = openWealth();
		assertTrue(StartExample.screenTexts(menu).contains("价值猎手"));
		assertEquals("茅台这个位置还能拿，别被短期波动吓跑。",
				((TextView) rowOf(menu, 3005).findViewById(R.id.ctv_content)).getText().toString());

		// Post 2901 holds a topic, a mention, a link and a smiley, so one row checks every kind of
		// span the content parser makes.
		View row = rowOf(menu, 2901);
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.ctv_content)).getText();
		List<String> links = new ArrayList<String>();
		// Each ClickableSpan's covered text is cut out from its start to its end, so the
		// assertions compare visible words, not span objects.
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		assertTrue(links.toString(), links.contains("#白酒行情#"));
		assertTrue(links.toString(), links.contains("@股海老张"));
		assertTrue(links.toString(), links.contains("http://wap.example/news/1"));
		ImageSpan[] smileys = text.getSpans(0, text.length(), ImageSpan.class);
		// Exactly one ImageSpan is expected, and it covers the smiley's bracketed code text.
		assertEquals(1, smileys.length);
		assertEquals("[微笑]", text.subSequence(text.getSpanStart(smileys[0]), text.getSpanEnd(smileys[0])).toString());

		View picture = row.findViewById(R.id.img_item_image1);
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		// The picture's click is recorded on the application's shadow, and the intent carries the
		// picture URLs as a String array.
		Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImageInfoActivity.class.getName(), full.getComponent().getClassName());
		assertTrue(full.getStringArrayExtra("imageUrl")[0].endsWith("/Upload/twitter/10002_1.jpg"));
		// Built from the recorded intent, the viewer gets the same imageUrl extra; "1/1" means one
		// picture, showing the first.
		Activity image = Robolectric.buildActivity(ImageInfoActivity.class, full).setup().get();
		StartExample.settle(500);
		assertTrue(StartExample.screenTexts(image).contains("1/1"));
		assertNotNull(image.findViewById(R.id.image));
	}


	/** Job 2: a post with a smiley, a $stock and a picture is sent Base64 and shows in the feed; an empty one is refused. */
	@Test
	public void aWrittenPostReachesTheServerAndShowsInTheFeed() throws Exception {
		Activity menu = openWealth();
		menu.findViewById(R.id.ll_send).performClick();
		// The send page is started for a result, and that intent is kept to hand the result back
		// to the menu later.
		Intent sendIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
		PageSendWeibo send = Robolectric.buildActivity(PageSendWeibo.class, sendIntent).setup().get();

		// Sending while the content is still empty has to be refused with a toast.
		clickText(send, "发表");
		StartExample.settle(200);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		EditText content = (EditText) send.findViewById(R.id.page_sendweibo_content);
		content.append("好酒拿住");
		send.findViewById(R.id.page_sendweibo_facebtn).performClick();
		StartExample.screenTexts(send); // lays the smiley pages out
		GridView smileys = (GridView) ((ViewPager) send.findViewById(R.id.page_smiley_vp)).getChildAt(0);
		// This picks the first smiley of the first page, which appends its code to the content.
		smileys.performItemClick(null, 0, 0);
		// the local stock list, as the launcher loads it
		new StockInfoImpl(app()).addStockInfos("{\"hd\":{\"ver\":\"1\"},\"bd\":[\"五粮液,SZ000858,WLY,wuliangye,0\"]}");
		// The dollar button starts the stock search for a result.
		send.findViewById(R.id.page_sendweibo_dolbtn).performClick();
		Intent dollarIntent = shadowOf(send).getNextStartedActivityForResult().intent;
		PageWeiboDollar dollar = Robolectric.buildActivity(PageWeiboDollar.class, dollarIntent).setup().get();
		((EditText) dollar.findViewById(R.id.weibo_dollar_searchedit)).setText("000858");
		ListView stocks = (ListView) dollar.findViewById(R.id.weibo_dollar_listview);
		// The first row of the search for 000858 is the one stock added to the local list just
		// above.
		stocks.performItemClick(null, 0, 0);
		// The picker's result is handed to the send page by hand, since these activities are built
		// apart and nothing delivers results between them.
		shadowOf(send).receiveResult(dollarIntent, Activity.RESULT_OK, shadowOf(dollar).getResultIntent());
		// Each inserted stock ends with a space after its code.
		assertEquals("好酒拿住[微笑]$五粮液(SZ000858) ", content.getText().toString());

		// a picture from the camera
		send.findViewById(R.id.page_sendweibo_picbtn).performClick();
		// Item 1 of the picture chooser's list is the camera choice.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent camera = shadowOf(send).getNextStartedActivityForResult().intent;
		Intent photo = new Intent();
		// The camera's answer carries its picture as a Bitmap in the "data" extra.
		photo.putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, photo);

		clickText(send, "发表");
		StartExample.settle(1500);
		assertTrue(send.isFinishing());
		// stored returns the last match, here the newest post by 14001.
		JsonObject post = stored(server, "posts", "UserId", "14001");
		assertEquals("好酒拿住[微笑]$五粮液(SZ000858) ", post.get("Content").getAsString());
		// Once the menu gets the send page's result and settles, the new post has to be in the
		// feed.
		shadowOf(menu).receiveResult(sendIntent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		StartExample.settle(2000);
		// The attachment field names the uploaded picture under the sender's id, so the Base64
		// picture reached the server.
		assertTrue(post.get("Attachment").getAsString().startsWith("1,twitter/14001_"));
		View row = rowOf(menu, post.get("TwitterId").getAsLong());
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_item_image1).getVisibility());
	}

	/** Job 3: a post's page from its feed row: comment with repost, like, favourite, copy, delete own comment and post. */
	@Test
	public void aPostsPageSendsEachChangeAndShowsIt() throws Exception {
		Activity menu = openWealth();
		PageWeiboInfoActivity page = openPost(menu, 3005);
		List<String> texts = StartExample.screenTexts(page);
		assertTrue(texts.toString(), texts.contains("茅台这个位置还能拿，别被短期波动吓跑。"));
		assertTrue(texts.toString(), texts.contains("股海老张：拿住才能赚钱"));

		// Tapping comment shows the comment bar that the following steps fill in.
		clickText(page, "评论");
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_send_comment).getVisibility());
		((EditText) page.findViewById(R.id.edt_content)).setText("说得对");
		((CheckBox) page.findViewById(R.id.chk_send)).setChecked(true);
		page.findViewById(R.id.btn_send).performClick();
		StartExample.settle(1500);
		JsonObject comment = stored(server, "comments", "UserId", "14001");
		assertEquals("说得对", comment.get("Content").getAsString());
		// 3005's CommentCount becomes 2 with this comment.
		assertEquals(2, stored(server, "posts", "TwitterId", "3005").get("CommentCount").getAsInt());
		assertEquals("3005", stored(server, "posts", "UserId", "14001").get("OrgTwitterId").getAsString());
		assertTrue(StartExample.screenTexts(page).contains("新股民小李：说得对"));

		// One like raises 3005's GoodCount to 7, the same figure the repost test reaches with one
		// like.
		page.findViewById(R.id.weiboinfo_supbtn).performClick();
		clickText(page, "收藏");
		StartExample.settle(1500);
		assertEquals(7, stored(server, "posts", "TwitterId", "3005").get("GoodCount").getAsInt());
		assertNotNull(stored(server, "postFavorites", "UserId", "14001"));
		texts = StartExample.screenTexts(page);
		assertTrue(texts.toString(), texts.contains("已赞同") && texts.contains("取消收藏"));

		// A long click on the post body opens the menu whose copy item puts the content on the
		// clipboard.
		page.findViewById(R.id.WeiboInfoLayout).performLongClick();
		clickText(ShadowDialog.getLatestDialog(), "复制");
		assertEquals("茅台这个位置还能拿，别被短期波动吓跑。",
				((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		clickText(page, "评论");
		((EditText) page.findViewById(R.id.edt_content)).setText("再看看");
		((CheckBox) page.findViewById(R.id.chk_send)).setChecked(false);
		page.findViewById(R.id.btn_send).performClick();
		StartExample.settle(1500);
		for (int i = 0; i < 2; i++) { // the own comments', one after the other
			// Each own comment shows a delete that needs the confirm button, and the loop ends
			// with none of 14001's comments left in the store.
			clickText(page, "删除");
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
			StartExample.settle(1500);
		}
		assertTrue(server.store.find("comments", "UserId", "14001").isEmpty());
		assertFalse(StartExample.screenTexts(page).contains("新股民小李：说得对"));

		// an own post goes by its page's menu; a pull on the feed brings it
		assertEquals(0, new PageImpl(app()).addWeiboBase64(14001, "", "明天再看", "", 0, "", 0).getCode());
		String own = stored(server, "posts", "UserId", "14001").get("TwitterId").getAsString();
		((XListView) menu.findViewById(R.id.lv_page_mine)).refresh();
		StartExample.settle(2000);
		page = openPost(menu, Long.parseLong(own));
		// The post's more menu offers delete; the page finishes once the post is gone from the
		// store.
		page.findViewById(R.id.img_weiboinfo_body_more).performClick();
		clickText(ShadowDialog.getLatestDialog(), "删除");
		StartExample.settle(1500);
		assertTrue(server.store.find("posts", "TwitterId", own).isEmpty());
		assertTrue(page.isFinishing());
	}

	/**
	 * Job 4: the favourites screen shows the posts the user marked, the last marked first. (The my tab's
	 * favourites row shows the same list in PersonFavorite, inside the person page.)
	 */
	@Test
	public void favouritesShowTheMarkedPosts() throws Exception {
		PageImpl dao = new PageImpl(app());
		// marked as the post page marks them
		assertEquals(0, dao.setFavorite(14001, 3001).getCode());
		assertEquals(0, dao.setFavorite(14001, 3003).getCode());
		Intent intent = new Intent(app(), PageFavorite.class);
		intent.putExtra("type", 0);
		intent.putExtra("userId", 14001L);
		Activity favorites = Robolectric.buildActivity(PageFavorite.class, intent).setup().get();
		StartExample.settle(2000);
		List<String> texts = StartExample.screenTexts(favorites);
		assertTrue(texts.toString(), texts.contains("白马股的逻辑"));
		assertTrue(texts.indexOf("东方财富放量突破，短线继续看多。") < texts.indexOf("白马股的逻辑"));
		// a second mark takes it back
		assertEquals(0, dao.setFavorite(14001, 3001).getCode());
		assertEquals(0, dao.setFavorite(14001, 3003).getCode());
		assertTrue(server.store.find("postFavorites", "TwitterId", "3001").isEmpty());
	}

	/** Job 5: a post's #topic# opens the topic with the posts that name it. */
	@Test
	public void aTopicLinkOpensTheTopicsPosts() throws Exception {
		Activity menu = openWealth();
		View row = rowOf(menu, 2901);
		// The row is measured at an exact width of 480 with unbounded height and then laid out, so
		// the content TextView has a Layout that touch() can read.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		TextView content = (TextView) row.findViewById(R.id.ctv_content);
		// Offset 2 falls inside the topic that opens the content, so the down and up land on its
		// ClickableSpan.
		content.onTouchEvent(touch(content, 2, MotionEvent.ACTION_DOWN)); // on "#白酒行情#"
		content.onTouchEvent(touch(content, 2, MotionEvent.ACTION_UP));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("白酒行情", intent.getStringExtra("topic"));
		Activity topic = Robolectric.buildActivity(com.daldafen.stock.ui.topic.HotTopicActivity.class, intent)
				.setup().get();
		StartExample.settle(3000);
		List<String> texts = StartExample.screenTexts(topic);
		assertTrue(texts.toString(), texts.contains("# 白酒行情 #"));
		assertTrue(texts.toString(), texts.contains("#白酒行情# 茅台又站上高位[微笑] @股海老张 看看这篇 http://wap.example/news/1"));

		// a comment's topic opens the same in the page package's topic screen
		intent.setClass(app(), HotTopicActivity.class);
		// The same intent, with its topic extra, is sent to the page package's HotTopicActivity, a
		// different class from the one in ui.topic.
		topic = Robolectric.buildActivity(HotTopicActivity.class, intent).setup().get();
		StartExample.settle(3000);
		texts = StartExample.screenTexts(topic);
		assertTrue(texts.toString(), texts.contains("#白酒行情# 茅台又站上高位[微笑] @股海老张 看看这篇 http://wap.example/news/1"));
	}

	/** A post written from a stock's screen is shared with its card: with no Weibo client its link opens in the browser. */
	@Test
	public void aStockPostIsSharedWithItsCard() throws Exception {
		// as PageSendWeibo sends it with the extras the stock screen puts (formUserId, stockCode)
		assertEquals(0, new PageImpl(app()).addWeiboBase64(14001, "", "茅台拿住", "", 14001, "SH600519", 0).getCode());
		// The newest post by 14001 is the one just sent with the stock code.
		long id = stored(server, "posts", "UserId", "14001").get("TwitterId").getAsLong();
		Activity page = Robolectric.buildActivity(PageWeiboInfoActivity.class, new Intent().putExtra("WeiboId", id))
				.setup().get();
		StartExample.settle(2000);
		// The stock card shows the name of the stock whose code was sent with the post.
		assertTrue(StartExample.screenTexts(page).contains("贵州茅台"));
		clickText(page, "分享");
		clickText(ShadowDialog.getLatestDialog(), "新浪微博");
		// The share choice starts a view intent whose data is the share link ending with the
		// post's id.
		assertEquals("http://m.weiboshare.example/share/twitter/" + id, shadowOf(page).getNextStartedActivity().getDataString());
	}

	/** A repost's page opened by its id (as search and notices open a post) shows the original and likes and comments it. */
	@Test
	public void aRepostOpenedByIdLikesAndCommentsTheOriginal() throws Exception {
		// a comment on 3005 with 转发 ticked, as SendComment sends it
		assertEquals(0, new PageImpl(app()).addComment(14001, 3005, 0, "好帖", 1).getCode());
		// A ticked comment creates a repost by 14001, and the page is opened on that repost's id.
		long repost = stored(server, "posts", "UserId", "14001").get("TwitterId").getAsLong();
		PageWeiboInfoActivity page = Robolectric.buildActivity(PageWeiboInfoActivity.class,
				new Intent().putExtra("WeiboId", repost)).setup().get();
		StartExample.settle(2000);
		assertTrue(StartExample.screenTexts(page).contains("茅台这个位置还能拿，别被短期波动吓跑。"));

		page.findViewById(R.id.weiboinfo_supbtn).performClick();
		clickText(page, "评论");
		((EditText) page.findViewById(R.id.edt_content)).setText("同意");
		page.findViewById(R.id.btn_send).performClick();
		StartExample.settle(1500);
		// The like and the comment go to the original post 3005, not the repost: GoodCount 7,
		// CommentCount 3, and the comment's TwitterId is 3005.
		JsonObject original = stored(server, "posts", "TwitterId", "3005");
		assertEquals(7, original.get("GoodCount").getAsInt());
		assertEquals(3, original.get("CommentCount").getAsInt());
		assertEquals("3005", stored(server, "comments", "Content", "同意").get("TwitterId").getAsString());
	}

	/** The wealth tab's guide shows over the screen on its first open; a tap closes it and it stays closed. */
	@Test
	public void wealthGuideShowsOnce() throws Exception {
		openWealth();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.ll_layout).performClick();
		assertFalse(guide.isShowing());
		openWealth();
		// The latest dialog is still the first guide, so the second open made no new one.
		assertTrue(ShadowDialog.getLatestDialog() == guide);
	}

	// ---------------------------------------------------------------- helpers

	/** A touch on the character at offset of a laid out text. */
	private static MotionEvent touch(TextView view, int offset, int action) {
		Layout layout = view.getLayout();
		int line = layout.getLineForOffset(offset);
		// x is the character's left edge plus one pixel, so the hit lands inside that character;
		// the padding moves layout coordinates into view coordinates.
		float x = layout.getPrimaryHorizontal(offset) + 1 + view.getTotalPaddingLeft();
		// y is the middle of the character's line, plus the top padding.
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, with meta state 0.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** Opens a post's page as a tap on its feed row does. */
	private static PageWeiboInfoActivity openPost(Activity menu, long twitterId) throws Exception {
		XListView list = (XListView) menu.findViewById(R.id.lv_page_mine);
		ListAdapter adapter = list.getAdapter();
		// The row is matched by the adapter item's post id, not by its position.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof WeiboInfoBean && ((WeiboInfoBean) item).getTwitterId() == twitterId) {
				// The adapter's own view is clicked, with the position passed as both position and
				// id, the way a tap on the row is delivered.
				list.performItemClick(adapter.getView(i, null, list), i, i);
				Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
				PageWeiboInfoActivity page = Robolectric.buildActivity(PageWeiboInfoActivity.class, intent).setup()
						.get();
				StartExample.settle(2000);
				return page;
			}
		}
		// Only posts on the currently loaded feed page can be found.
		throw new AssertionError("post " + twitterId + " not in the feed");
	}

	static void clickText(Activity activity, String text) {
		clickText(activity.getWindow(), text);
	}

	static void clickText(Dialog dialog, String text) {
		clickText(dialog.getWindow(), text);
	}

	/** Clicks the view that shows the text, or the nearest of its parents that takes clicks. */
	private static void clickText(Window window, String text) {
		View view = find(window.getDecorView(), text);
		assertNotNull(text + " not shown", view);
		// This climbs from the matched text to the nearest ancestor with a click listener; if
		// there is none, it stops at the root and clicks that.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Hidden or gone views end the search of their whole subtree, so a hidden view with the
		// same text is never chosen.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The search is depth-first in child order, and the first match wins.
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
		// The second menu item selects the wealth tab, whose feed list is lv_page_mine.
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
				// Passing a null convertView makes a fresh row from the adapter rather than
				// reusing the one on screen.
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("post " + twitterId + " not in the feed");
	}

	static JsonObject stored(StubServer server, String list, String field, String value) {
		List<JsonObject> found = server.store.find(list, field, value);
		// Gives the newest match, or null if there is none.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
