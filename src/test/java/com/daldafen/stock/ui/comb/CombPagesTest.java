package com.daldafen.stock.ui.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.comb.CombCircleInfo;
import com.daldafen.stock.bean.comb.CombCommentBean;
import com.daldafen.stock.bean.comb.CombCommentInfo;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombReplyBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.ProfitMonthBean;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeRecordBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.tool.OpeTrade;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.notify.NotifyCombInfo;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;
import com.ixvebex.listener.ResultListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stubserver.StubServer;

/** A portfolio's pages, started as their callers start them, against the stand-in server's seeded combs. */
@RunWith(RobolectricTestRunner.class)
public class CombPagesTest {

	@After
	public void logOut() {
		User.clear();
	}

	/** As the app's login sets it (Login's success path). */
	private static void logIn(long userId, String nicname) {
		User.setUserId(userId);
		User.setToken("tok-" + userId);
		User.setNicname(nicname);
	}

	private static List<String> shown(Activity activity) throws Exception {
		StartExample.settle(3000);
		return StartExample.screenTexts(activity);
	}

	/** The screen's texts once one of them is the marker (a list that loads when its tab is selected). */
	private static List<String> shown(Activity activity, String marker) throws Exception {
		List<String> texts = shown(activity);
		for (int i = 0; i < 10 && !texts.contains(marker); i++) {
			texts = shown(activity);
		}
		return texts;
	}

	/** Job 1 and its sort rule: the comb tab's "all" opens the market, each tab's yield highest first. */
	@Test
	public void marketListsCombsByTheTabsYield() throws Exception {
		StubServer.start();
		Activity market = Robolectric.buildActivity(CombMarketActivity.class, new Intent()).setup().get();
		List<String> month = shown(market);
		assertOrder(month, "23.81", "题材先锋", "8.40", "稳健一号", "7.02", "白马组合", "1.00", "港股试水");
		market.findViewById(R.id.tab_comb_total).performClick();
		List<String> total = shown(market, "总收益(%)");
		assertOrder(total, "30.00", "总收益(%)", "题材先锋", "9.16", "总收益(%)", "白马组合", "8.40", "总收益(%)", "稳健一号",
				"1.00", "总收益(%)", "港股试水");
		market.findViewById(R.id.tab_comb_day).performClick();
		List<String> day = shown(market, "日收益(%)");
		// losses last, the smaller loss first
		assertOrder(day, "3.50", "日收益(%)", "题材先锋", "1.21", "日收益(%)", "稳健一号", "-0.20", "日收益(%)", "港股试水",
				"-0.40", "日收益(%)", "白马组合");
	}

	/** As a hot comb's row opens a stock of it (CombRecom): ids as strings. */
	private static Intent stockOfComb(String accountId, String userId) {
		Intent intent = new Intent();
		intent.putExtra("accountId", accountId);
		intent.putExtra("accountName", "白马组合");
		intent.putExtra("stockCode", "SH600519");
		intent.putExtra("stockName", "贵州茅台");
		intent.putExtra("userId", userId);
		return intent;
	}

	/** Job 2: a stock's page in a comb: its gain there, its rounds (a sold-out one) and a round's deals. */
	@Test
	public void stockPageShowsItsGainRoundsAndDeals() throws Exception {
		StubServer.start();
		Activity page = Robolectric.buildActivity(CombRecordActivity.class, stockOfComb("502", "10002")).setup().get();
		List<String> texts = shown(page);
		// bought 1000 at 230, sold them at 255: 25000 gained on 230000
		for (String text : new String[] { "他的贵州茅台", "价值猎手", "贵州茅台(600519)", "10.87%", "2015.05.06-2015.05.28",
				"(22天)", "买入", "成交价:230.00", "卖出", "成交价:255.00" }) {
			assertTrue(text + " not in " + texts, texts.contains(text));
		}
		page.findViewById(R.id.ll_record_layout1).performClick();
		texts = shown(page);
		assertTrue(texts.toString(), texts.contains("+10.87%") && texts.contains("2.50万"));
		assertTrue(texts.toString(), !texts.contains("成交价:230.00"));
	}

	/** The profit rules: an open round counts its holding at its price; months gain from their start assets. */
	@Test
	public void openRoundAndMonthsProfit() throws Exception {
		StubServer.start();
		// 稳健一号 bought 2000 at 240 and holds them at 265
		Activity page = Robolectric.buildActivity(CombRecordActivity.class, stockOfComb("501", "10001")).setup().get();
		List<String> texts = shown(page);
		assertTrue(texts.toString(), texts.contains("10.42%") && texts.contains("+10.42%") && texts.contains("5.00万"));
		// the holding's cost is the open round's buy price
		texts = shown(Robolectric.buildActivity(CombRecordInfoActivity.class, stockOfComb("501", "10001")).setup().get());
		assertTrue(texts.toString(), texts.contains("成本价:240.00"));

		List<ProfitMonthBean> months = loaded(listener -> new CombInfoImpl(RuntimeEnvironment.getApplication())
				.getCombMonthProf(501, listener));
		assertEquals(3, months.size());
		// newest first, as ProfitMonthChart draws the last one leftmost; this month is the stand-in's clock's
		assertMonth(months.get(0), YearMonth.now().format(DateTimeFormatter.ofPattern("yyyyMM")), 84000, 840);
		assertMonth(months.get(1), "201505", 20000, 204);
		assertMonth(months.get(2), "201504", -20000, -200);
	}

	/** The profit screen, opened from a comb's page: 稳健一号's day curve through its month's, week's and day's start,
	 * and the month chart of a comb without past months, which holds the clock's month only. */
	@Test
	public void profitScreenDrawsTheDayCurveAndTheMonths() throws Exception {
		StubServer.start();
		ShadowCanvas days = drawn(profit(501, "稳健一号"), R.id.comb_profit_chart);
		int curve = RuntimeEnvironment.getApplication().getColor(R.color.profit_one);
		int segments = 0;
		for (int i = 0; i < days.getLinePaintHistoryCount(); i++) {
			segments += days.getDrawnLine(i).paint.getColor() == curve ? 1 : 0;
		}
		assertTrue(String.valueOf(segments), segments > 0);
		ShadowCanvas months = drawn(profit(1601, "模拟一号"), R.id.comb_profit_month);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < months.getTextHistoryCount(); i++) {
			texts.add(months.getDrawnTextEvent(i).text);
		}
		assertTrue(texts.toString(), texts.contains(LocalDate.now().getMonthValue() + "月"));
	}

	/** As a comb's page opens its profit (CombPageLayout.toProfit). */
	private static Activity profit(long accountId, String name) throws Exception {
		TradeAccountBean info = new TradeAccountBean();
		info.setAccountId(accountId);
		info.setAccountName(name);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CombProfitActivity.class)
				.putExtra("accountId", accountId).putExtra("accountInfo", info);
		Activity a = Robolectric.buildActivity(CombProfitActivity.class, i).setup().get();
		StartExample.settle(3000);
		StartExample.screenTexts(a);
		return a;
	}

	/** What a chart of the laid-out screen draws. */
	private static ShadowCanvas drawn(Activity activity, int chartId) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		activity.findViewById(chartId).draw(canvas);
		return shadowOf(canvas);
	}

	/** The records rule: a comb's rounds of all its stocks, newest first, with their average prices and gain. */
	@Test
	public void recordsListEachRoundNewestFirst() throws Exception {
		StubServer.start();
		List<TradeRecordBean> records = loaded(listener -> new CombInfoImpl(RuntimeEnvironment.getApplication())
				.getTradeRecordList(502, 1, 10, listener));
		assertEquals(3, records.size());
		assertEquals("SZ000333", records.get(0).getStockCode());
		assertEquals("SZ000651", records.get(1).getStockCode());
		TradeRecordBean sold = records.get(2);
		assertEquals("SH600519", sold.getStockCode());
		assertEquals(230, sold.getAvgStockBuyPrice(), 0.001);
		assertEquals(255, sold.getAvgStockSellPrice(), 0.001);
		assertEquals(25000, sold.getGainAmount(), 0.001);
		assertEquals(1087, sold.getYield(), 0.001);
	}

	private static void assertMonth(ProfitMonthBean month, String name, double gain, double yield) {
		assertEquals(name, month.getMonth());
		assertEquals(gain, month.getGainAmount(), 0.001);
		assertEquals(yield, month.getYield(), 0.001);
	}

	/** Job 3: a followed comb is kept locally and on the server, in the followed list until unfollowed. */
	@Test
	public void followAndUnfollowAComb() throws Exception {
		StubServer.start();
		logIn(10003, "短线快刀");
		UserCombImpl dao = new UserCombImpl(RuntimeEnvironment.getApplication());
		CombOptionalBean comb = new CombOptionalBean();
		comb.setAccountId(502);
		comb.setAccountName("白马组合");
		dao.addTrade(10003, comb);
		StartExample.settle(1000);
		assertTrue(dao.getUserCombIds(10003).contains("502"));
		assertTrue(followed(dao).contains(502L));
		// his own comb (503), saved as the my-combs tab loads it, leaves the followed ones as they were
		CombPagesTest.<List<CombOptionalBean>>loaded(listener -> dao.getMyCombListByUserID(10003, listener));
		for (int i = 0; i < 30 && UtilTool.isExtNull(dao.getLocalMyCombList(10003)); i++) {
			StartExample.settle(100);
		}
		assertTrue(OpeTrade.isOptional(502) && !OpeTrade.isOptional(503));
		dao.delTrade(10003, 502);
		StartExample.settle(1000);
		assertTrue(!followed(dao).contains(502L));
	}

	private static List<Long> followed(UserCombImpl dao) throws Exception {
		List<Long> ids = new ArrayList<Long>();
		for (CombHotBean card : CombPagesTest.<List<CombHotBean>>loaded(listener -> dao.getHttpUserCombList(10003, listener))) {
			ids.add(card.getM1().getAccountId());
		}
		return ids;
	}

	/** What a DAO call hands its listener once the stand-in has answered. */
	private static <T> T loaded(Consumer<ResultListener<T>> call) throws Exception {
		final List<T> got = new ArrayList<T>();
		call.accept(new ResultListener<T>() {
			@Override
			public void onSucc(T result) {
				got.add(result);
			}
		});
		for (int i = 0; i < 30 && got.isEmpty(); i++) {
			StartExample.settle(100);
		}
		return got.get(0);
	}

	/** Job 3 and its rule: a good assessment is kept and counted; a user's second one is refused. */
	@Test
	public void assessACombOnce() throws Exception {
		StubServer server = StubServer.start();
		logIn(10001, "股海老张");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CombAssessView view = new CombAssessView(host);
		TextView num = new TextView(host);
		num.setId(R.id.txt_num);
		view.addView(num);
		host.setContentView(view);
		view.showData(502, false);
		StartExample.settle(1500);
		assertEquals("1", num.getText().toString());
		try {
			view.performClick();
			StartExample.settle(300);
			ShadowDialog.getLatestDialog().findViewById(R.id.rl_good).performClick();
			StartExample.settle(1500);
			assertEquals("2", num.getText().toString());
			assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
			view.performClick();
			StartExample.settle(300);
			ShadowDialog.getLatestDialog().findViewById(R.id.rl_good).performClick();
			StartExample.settle(1500);
			assertEquals("你已经评论过了", ShadowToast.getTextOfLatestToast());
			assertEquals("2", num.getText().toString());
		} finally {
			synchronized (server.store) {
				for (JsonObject a : server.store.find("combAssess", "UserId", "10001")) {
					server.store.list("combAssess").remove(a);
				}
			}
		}
	}

	/** Job 4: a comb's stats (the pie of its stocks' gains), its followers, and another user's combs. */
	@Test
	public void statsFollowersAndOtherUsersCombs() throws Exception {
		StubServer.start();
		UserInfo owner = new UserInfo();
		owner.setUserId(10002);
		owner.setNickName("价值猎手");
		Intent stat = new Intent();
		stat.putExtra("accountId", 502L);
		stat.putExtra("accountName", "白马组合");
		stat.putExtra("userInfo", owner);
		stat.putExtra("isSelf", false);
		List<String> texts = shown(Robolectric.buildActivity(CombStatActivity.class, stat).setup().get());
		// gains 40000, 51600 and 25000 of 116600
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("格力电器(34.31%)", "美的集团(44.25%)",
				"贵州茅台(21.44%)")));
		Intent users = new Intent();
		users.putExtra("accountId", 502L);
		texts = shown(Robolectric.buildActivity(CombUserActivity.class, users).setup().get());
		assertTrue(texts.toString(), texts.contains("股海老张"));
		Intent other = new Intent();
		other.putExtra("userId", 10002L);
		other.putExtra("nicname", "价值猎手");
		texts = shown(Robolectric.buildActivity(CombOtherActivity.class, other).setup().get());
		assertTrue(texts.toString(), texts.contains("价值猎手的组合") && texts.contains("白马组合"));
	}

	/** Job 5: the owner's posts on the stock in the page's news tab, and the comb bars' messages to the user. */
	@Test
	public void circlePostsAndMessages() throws Exception {
		StubServer.start();
		logIn(10001, "股海老张");
		Intent intent = stockOfComb("501", "10001");
		intent.putExtra("curIndex", 0);
		List<String> texts = shown(Robolectric.buildActivity(CombRecordActivity.class, intent).setup().get());
		assertTrue(texts.toString(), texts.toString().contains("今天在240附近加了一些"));
		texts = shown(Robolectric.buildActivity(NotifyCombInfo.class, new Intent()).setup().get());
		assertOrder(texts, "短线快刀", "招行还拿吗？", "价值猎手", "茅台加仓的时机选得好");
	}

	/** Job 5's writes on a comb's bar: a subject published, topped, commented on, replied to, untopped, deleted. */
	@Test
	public void publishTopCommentAndDeleteASubject() throws Exception {
		StubServer.start();
		logIn(10001, "股海老张");
		CombCircleImpl dao = new CombCircleImpl(RuntimeEnvironment.getApplication());
		assertEquals(0, CombPagesTest.<MsgInfo>loaded(l -> dao.addTie(501, 10001, "本周调仓", "减持招商银行", l)).getCode());
		CombCircleInfo bar = loaded(l -> dao.getCombCircleList(501, 1, 10, l));
		WeiboInfoBean subject = bar.getSubjects().get(0);
		assertEquals("本周调仓", subject.getContentInfo().getTitle());
		long id = subject.getTwitterId();
		assertTrue(loaded(l -> dao.setTop(id, 10001, l)));
		List<WeiboInfoBean> top = loaded(l -> dao.getCombTop(501, l));
		assertEquals(id, top.get(0).getTwitterId());
		assertEquals(0, CombPagesTest.<MsgInfo>loaded(l -> dao.addComment(id, 10001, "已经减完了", l)).getCode());
		List<CombCommentInfo> comments = loaded(l -> dao.getCombCommentList(id, 1, 10, l));
		CombCommentBean post = comments.get(0).getPost();
		assertEquals("已经减完了", post.getPostContent());
		assertEquals(0, CombPagesTest.<MsgInfo>loaded(l -> dao.addReply(post.getPostId(), 10001, "好的 收到", l))
				.getCode());
		List<CombReplyBean> replies = loaded(l -> dao.getCombReplyList(post.getPostId(), 1, 10, l));
		assertEquals("好的 收到", replies.get(0).getReplyContent());
		assertTrue(loaded(l -> dao.cancelTop(id, 10001, l)));
		top = loaded(l -> dao.getCombTop(501, l));
		assertTrue(top.isEmpty());
		assertTrue(loaded(l -> dao.delTie(id, 10001, l)));
		bar = loaded(l -> dao.getCombCircleList(501, 1, 10, l));
		assertTrue(bar.getSubjects().isEmpty());
	}

	/** The bar's rules: only a subject's author deletes it, only the bar's master (the comb's owner) tops it. */
	@Test
	public void othersCannotDeleteOrTopASubject() throws Exception {
		StubServer.start();
		logIn(10002, "价值猎手");
		CombCircleImpl dao = new CombCircleImpl(RuntimeEnvironment.getApplication());
		assertEquals(0, CombPagesTest.<MsgInfo>loaded(l -> dao.addTie(501, 10002, "茅台还能拿吗", "", l)).getCode());
		CombCircleInfo bar = loaded(l -> dao.getCombCircleList(501, 1, 10, l));
		long id = bar.getSubjects().get(0).getTwitterId();
		assertFalse(loaded(l -> dao.setTop(id, 10002, l)));
		logIn(10003, "短线快刀");
		assertFalse(loaded(l -> dao.delTie(id, 10003, l)));
		bar = loaded(l -> dao.getCombCircleList(501, 1, 10, l));
		assertEquals(1, bar.getSubjects().size());
	}

	private static void assertOrder(List<String> texts, String... names) {
		int last = -1;
		for (String name : names) {
			int at = texts.subList(last + 1, texts.size()).indexOf(name);
			assertTrue(name + " not after the one before in " + texts, at >= 0);
			last += at + 1;
		}
	}
}
