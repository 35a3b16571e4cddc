/*
 * Drives the stock-talk flow against a stub server, with the logged-in user held in the static
 * User fields that each test sets and the @After method clears. The first test goes from the talk
 * list to a room, checks that the seeded messages show, and checks that a sent message reaches the
 * server's chatMessages store with its room id. The other two reach room 302 through the stock
 * screen's chat button using roomFromTheStockScreen. From there they apply to host the room: the
 * first qualified applicant becomes Owner, a later applicant is refused, and a user below the
 * room's level sees the level it asks.
 */
package com.daldafen.stock.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.ChatRoomBean;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Stock talk from the message tab: the rooms of the user's stocks, one room's messages, a message sent to it. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

	@After
	public void logOut() {
		// User is static, so a test that leaves an id and token behind would leak its login into
		// the next test; zero and an empty token put it back to logged out.
		User.setUserId(0);
		User.setToken("");
	}

	@Test
	public void talkListOpensARoomWhoseMessagesShowAndTakeANewOne() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(10001);
		User.setToken("tok-10001");
		Activity talks = Robolectric.buildActivity(TalkStockActivity.class, new Intent()).setup().get();
		// The list is filled from the server's reply, so the screen is read only after settle
		// gives that reply time to arrive.
		StartExample.settle(2000);
		List<String> texts = StartExample.screenTexts(talks);
		assertTrue(texts.toString(), texts.contains("贵州茅台") && texts.contains("长线拿着，不看短期"));

		ListView list = (ListView) talks.findViewById(R.id.list_pushList);
		// the first room, after the list's header
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The item click starts the room through an intent that Robolectric records instead of
		// launching. Its roomId extra must be 301, the first seeded room.
		Intent intent = shadowOf(talks).getNextStartedActivity();
		assertEquals(301, intent.getIntExtra("roomId", 0));
		// The recorded intent is replayed into a fresh ChatRoomActivity, so the room starts with
		// the extras the list gave it.
		Activity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
		StartExample.settle(3000);
		texts = StartExample.screenTexts(room);
		assertTrue(texts.toString(), texts.contains("茅台今天放量了") && texts.contains("长线拿着，不看短期"));

		((EditText) room.findViewById(R.id.edt_content)).setText("跟一手");
		room.findViewById(R.id.btn_send).performClick();
		StartExample.settle(2000);
		assertTrue(StartExample.screenTexts(room).contains("跟一手"));
		// The store is queried by Content rather than read from the screen, which proves the text
		// went to the server. Exactly one row means the click sent it once.
		List<JsonObject> sent = server.store.find("chatMessages", "Content", "跟一手");
		assertEquals(1, sent.size());
		assertEquals("301", sent.get(0).get("RoomId").getAsString());
	}

	/** 浦发银行's room asks level 3: the seeded signs give 股海老张 and 价值猎手 15 points there, 短线快刀 none. */
	@Test
	public void theFirstToApplyHostsARoomWithoutAHostAndTheNextIsLate() throws Exception {
		StubServer server = StubServer.start();
		Intent intent = roomFromTheStockScreen(10002);
		// The room asks level 3. The later apply checks in both tests depend on that value.
		assertEquals(3, intent.getIntExtra("stockLevel", 0));
		Activity late = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
		// Building this second activity as 10001 overwrites the static user that 10002 set for the
		// late activity, which was built first.
		Activity room = Robolectric.buildActivity(ChatRoomActivity.class, roomFromTheStockScreen(10001)).setup().get();
		StartExample.settle(2000);
		room.findViewById(R.id.btn_apply).performClick();
		StartExample.settle(2000);
		assertEquals("申请成功，恭喜你成为主持人", ShadowToast.getTextOfLatestToast());
		// The stored Owner changes from unset to 10001 only after the first successful apply.
		assertEquals(10001, server.store.find("chatRooms", "RoomId", "302").get(0).get("Owner").getAsLong());
		// the room's info read back: the host's face instead of the apply bar
		assertEquals(View.GONE, room.findViewById(R.id.ll_owner_layout).getVisibility());
		assertEquals(View.VISIBLE, room.findViewById(R.id.img_avatar).getVisibility());

		// The static user is reset to 10002 because it still holds 10001. Without this, the late
		// click would apply as the host himself.
		User.setUserId(10002);
		User.setToken("tok-10002");
		late.findViewById(R.id.ChatRoomImg).performClick();
		StartExample.settle(2000);
		assertEquals("真遗憾，你来晚了一步", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUserBelowTheRoomsLevelIsShownTheLevelItAsks() throws Exception {
		StubServer server = StubServer.start();
		Activity room = Robolectric.buildActivity(ChatRoomActivity.class, roomFromTheStockScreen(10003)).setup().get();
		StartExample.settle(2000);
		room.findViewById(R.id.btn_apply).performClick();
		StartExample.settle(500);
		// The refusal uses a toast with its own view. The required level is read from that view's
		// txt_level, and here it is 3.
		assertEquals("3", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_level)).getText().toString());
		// An Owner of 0 shows that a refused apply leaves room 302 without a host.
		assertEquals(0, server.store.find("chatRooms", "RoomId", "302").get(0).get("Owner").getAsLong());
	}

	/** The user opens 浦发银行's screen, watches it, and taps its chat room: the intent the room starts with. */
	private static Intent roomFromTheStockScreen(long userId) throws Exception {
		User.setUserId(userId);
		User.setToken("tok-" + userId);
		// The intent targets StockInfoActivity from the application context, and Android needs
		// FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StockInfoActivity.class).putExtra("stockCode", "SH600000")
				.putExtra("stockName", "浦发银行").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity stock = Robolectric.buildActivity(StockInfoActivity.class, i).setup().get();
		StartExample.settle(3000);
		// Watching the stock comes before the chat tap, and the extra settle lets that add finish
		// first.
		stock.findViewById(R.id.btn_add_stock).performClick();
		StartExample.settle(1500);
		stock.findViewById(R.id.ChatOnlineView).performClick();
		Intent room = shadowOf(stock).getNextStartedActivity();
		// The room travels as a serialized ChatRoomBean under "chatRoom", not as a plain roomId
		// extra as it does in the talk list path.
		assertEquals(302, ((ChatRoomBean) room.getSerializableExtra("chatRoom")).getRoomId());
		return room;
	}
}
