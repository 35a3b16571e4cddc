package com.daldafen.stock.ui.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.OpeCount;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** Comments made through the community reach their post's author as notices, as the message tab and the hub open them. */
@RunWith(RobolectricTestRunner.class)
public class NotifyInfoCommentTest {

	/**
	 * Resets the static user and OpeCount's counts so the next test starts fresh.
	 */
	@After
	public void logOut() {
		User.setUserId(0);
		User.setToken("");
		OpeCount.clear();
	}

	@Test
	public void othersCommentsOnMyPostsShow() throws Exception {
		Activity notices = noticeOfAComment();
		List<String> texts = StartExample.screenTexts(notices);
		// The new comment and an earlier one by others both show.
		assertTrue(texts.toString(), texts.contains("招行的息差怎么看") && texts.contains("240是个好位置"));
		// his own comments on his posts are no notice
		assertTrue(texts.toString(), !texts.contains("格力的分红也不错"));

		// the replies under his stock post, by stock and day, as the hub opens them, each commenter named once
		Activity ties = Robolectric.buildActivity(NotifyTie.class, new Intent().putExtra("tieCount", 1)).setup().get();
		StartExample.settle(2500);
		texts = StartExample.screenTexts(ties);
		// The commenters' names must not repeat, as a run like "价值猎手,短线快刀,价值猎手" would.
		assertTrue(texts.toString(), texts.contains("贵州茅台") && !texts.toString().contains("价值猎手,短线快刀,价值猎手"));
	}

	@Test
	public void repliesUnderAPostWrittenInTheAppShow() throws Exception {
		StubServer.start();
		// 股海老张 writes about a stock as the send screen puts it ("$name(code) "), 价值猎手 replies under it
		User.setUserId(10001);
		User.setToken("tok-10001");
		PageImpl page = new PageImpl(RuntimeEnvironment.getApplication());
		// Code 0 means the post was accepted.
		assertEquals(0, page.addWeiboBase64(10001, "", "$五粮液(SZ000858) 好酒拿住", "", 0, "", 0).getCode());
		// The comment must be sent as 10002, so the user switches before addComment.
		User.setUserId(10002);
		User.setToken("tok-10002");
		// The first of 10001's posts as listed is the one replied to.
		long post = page.getPersonIssueList(10001, 0, 1).get(0).getTwitterId();
		assertEquals(0, page.addComment(10002, post, 0, "五粮液也不错", 0).getCode());

		// Back as the author, whose notices are read.
		User.setUserId(10001);
		User.setToken("tok-10001");
		Activity ties = Robolectric.buildActivity(NotifyTie.class, new Intent().putExtra("tieCount", 1)).setup().get();
		StartExample.settle(2500);
		List<String> texts = StartExample.screenTexts(ties);
		// The stock name is taken from the "$name(code)" text, and the summary counts the 1 reply.
		assertTrue(texts.toString(), texts.contains("五粮液") && texts.contains("价值猎手等人在你的讨论帖下留了1条讨论"));
	}

	/** A comment notice's reply goes to the comment's post, and a tap on the notice opens that post. */
	@Test
	public void aCommentNoticeIsAnsweredAndOpensItsPost() throws Exception {
		StubServer server = StubServer.start();
		Activity notices = noticeOfAComment();
		ListView list = (ListView) notices.findViewById(R.id.list_view);
		list.getAdapter().getView(1, null, list).findViewById(R.id.img_reply).performClick();
		((EditText) notices.findViewById(R.id.edt_content)).append("息差还会收窄");
		notices.findViewById(R.id.btn_send).performClick();
		StartExample.settle(1500);
		List<JsonObject> mine = server.store.find("comments", "UserId", "10001");
		// His last stored comment is the reply just sent.
		JsonObject reply = mine.get(mine.size() - 1);
		assertEquals("回复@价值猎手:息差还会收窄", reply.get("Content").getAsString());
		// The reply is attached to the commented post, 3002.
		assertEquals(3002, reply.get("TwitterId").getAsLong());

		// A tap on the notice opens its post through startActivityForResult, with the post id as
		// WeiboId.
		list.performItemClick(null, 1, 1);
		assertEquals(3002, shadowOf(notices).getNextStartedActivityForResult().intent.getLongExtra("WeiboId", 0));
	}

	/** 价值猎手 comments on a post of 股海老张 (3002), who then opens his comment notices. */
	private static Activity noticeOfAComment() throws Exception {
		StubServer.start();
		User.setUserId(10002);
		User.setToken("tok-10002");
		// The comment goes straight through PageImpl as 10002. Code 0 means it was accepted.
		assertEquals(0, new PageImpl(RuntimeEnvironment.getApplication()).addComment(10002, 3002, 0, "招行的息差怎么看", 0).getCode());

		// Switches to the post's author before his notices screen is built.
		User.setUserId(10001);
		User.setToken("tok-10001");
		Activity notices = Robolectric.buildActivity(NotifyInfoComment.class, new Intent()).setup().get();
		StartExample.settle(2500);
		return notices;
	}
}
