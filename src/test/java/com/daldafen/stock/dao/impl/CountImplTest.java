package com.daldafen.stock.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonParser;
import com.daldafen.stock.bean.common.CountMsgInfo;
import com.daldafen.stock.dao.CountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountImplTest {

	/** The server's unread counts reach QNCount by kind; clearing a kind, then all, zeroes them there. */
	@Test
	public void unreadCountsComeByKindAndClear() throws Exception {
		StubServer server = StubServer.start();
		server.store.add("notifyCounts", JsonParser.parseString(
				"{UserId:20402,Type:21,Count:3,LastContent:'新粉丝',LastDate:'2015-06-03T09:12:00'}").getAsJsonObject());
		server.store.add("notifyCounts", JsonParser.parseString(
				"{UserId:20402,Type:91,Count:5,LastContent:'私信',LastDate:'2015-06-03T09:13:00'}").getAsJsonObject());
		CountDao dao = new CountImpl(RuntimeEnvironment.getApplication());

		assertEquals(3, dao.getUnreadCount(20402).getFansNum());
		CountMsgInfo fans = dao.clearUnreadCount(20402, 21);
		assertEquals(0, fans.getCount());
		assertEquals("新粉丝", fans.getLastContent());
		assertEquals(0, dao.getUnreadCount(20402).getFansNum());

		assertTrue(dao.clearAllUnreadCount(20402));
		assertEquals(0, server.store.find("notifyCounts", "UserId", "20402").get(1).get("Count").getAsInt());
	}
}
