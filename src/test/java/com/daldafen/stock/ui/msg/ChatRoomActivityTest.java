package com.daldafen.stock.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.ChatRoomBean;
import com.dalvivex.stock.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Stock talk from the message tab: the rooms of the user's stocks, one room's messages, a message sent to it. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

	@After
	public void logOut() {
		User.setUserId(0);
		User.setToken("");
	}

	@Test
	public void talkListOpensARoomWhoseMessagesShowAndTakeANewOne() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(10001);
		User.setToken("tok-10001");
		Activity talks = Robolectric.buildActivity(TalkStockActivity.class, new Intent()).setup().get();
		StartExample.settle(2000);
		List<String> texts = StartExample.screenTexts(talks);
		assertTrue(texts.toString(), texts.contains("贵州茅台") && texts.contains("长线拿着，不看短期"));

		ListView list = (ListView) talks.findViewById(R.id.list_pushList);
		// the first room, after the list's header
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(talks).getNextStartedActivity();
		assertEquals(301, intent.getIntExtra("roomId", 0));
		Activity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
		StartExample.settle(3000);
		texts = StartExample.screenTexts(room);
		assertTrue(texts.toString(), texts.contains("茅台今天放量了") && texts.contains("长线拿着，不看短期"));

		((EditText) room.findViewById(R.id.edt_content)).setText("跟一手");
		room.findViewById(R.id.btn_send).performClick();
		StartExample.settle(2000);
		assertTrue(StartExample.screenTexts(room).contains("跟一手"));
		List<JsonObject> sent = server.store.find("chatMessages", "Content", "跟一手");
		assertEquals(1, sent.size());
		assertEquals("301", sent.get(0).get("RoomId").getAsString());
	}

	@Test
	public void theFirstToApplyHostsARoomWithoutAHostAndTheNextIsLate() throws Exception {
		StubServer server = StubServer.start();
		// as the stock screen's ChatOnlineView opens a room, with the user's level on the stock (the room asks 3)
		Intent intent = new Intent().putExtra("stockCode", "SH600000").putExtra("stockName", "浦发银行").putExtra("stockLevel", 3)
				.putExtra("chatRoom", new Gson().fromJson(server.store.find("chatRooms", "RoomId", "302").get(0), ChatRoomBean.class));
		User.setUserId(10002);
		User.setToken("tok-10002");
		Activity late = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
		User.setUserId(10001);
		User.setToken("tok-10001");
		Activity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
		StartExample.settle(2000);
		room.findViewById(R.id.btn_apply).performClick();
		StartExample.settle(2000);
		assertEquals("申请成功，恭喜你成为主持人", ShadowToast.getTextOfLatestToast());
		assertEquals(10001, server.store.find("chatRooms", "RoomId", "302").get(0).get("Owner").getAsLong());
		// the room's info read back: the host's face instead of the apply bar
		assertEquals(View.GONE, room.findViewById(R.id.ll_owner_layout).getVisibility());
		assertEquals(View.VISIBLE, room.findViewById(R.id.img_avatar).getVisibility());

		User.setUserId(10002);
		User.setToken("tok-10002");
		late.findViewById(R.id.ChatRoomImg).performClick();
		StartExample.settle(2000);
		assertEquals("真遗憾，你来晚了一步", ShadowToast.getTextOfLatestToast());
	}
}
