package com.daldafen.stock.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.bean.notify.NotifyStockBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.NotifyStockDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyStockImplTest {

	private static final long USER = 20401;

	/** Expert and announcement counts (server) and alerts (server into the local table) make one entry a stock. */
	/** The login is static: log out, as the app does, so later tests start as a new user. */
	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void stockMessagesMergeIntoOneEntryAStockNewestFirst() throws Exception {
		StubServer server = StubServer.start();
		add(server, "stockNotifications", "{UserId:20401,StockCode:'SH600519',Type:1,Count:2,LastContent:'a',LastDate:'2015-06-02T10:00:00'}");
		add(server, "stockNotifications", "{UserId:20401,StockCode:'SH600519',Type:2,Count:1,LastContent:'b',LastDate:'2015-05-30T18:00:00'}");
		add(server, "stockNotifications", "{UserId:20401,StockCode:'SZ000001',Type:2,Count:1,LastContent:'c',LastDate:'2015-06-03T09:00:00'}");
		add(server, "appMessages", "{MessageId:72001,UserId:20401,AppId:1,MessageContent:'浦发银行(SH600000)达到预警价',MessageDate:'2015-06-03T11:00:00'}");
		add(server, "stockNotifyPosts", "{StockCode:'SH601318',Type:1,TwitterId:92001,PropertyInfo:{PublishTime:'2015-06-01T10:00:00'}}");
		add(server, "stockNotifyPosts", "{StockCode:'SH601318',Type:1,TwitterId:92002,PropertyInfo:{PublishTime:'2015-06-02T10:00:00'}}");
		add(server, "stockNotifications", "{UserId:20401,StockCode:'SH601318',Type:1,Count:2,LastContent:'d',LastDate:'2015-05-01T10:00:00'}");
		User.setUserId(USER);
		NotifyStockDao dao = new NotifyStockImpl(RuntimeEnvironment.getApplication());

		List<NotifyBean> alerts = dao.getNotifyWarnInfo("SH600000", "浦发银行", 1, 15);
		assertEquals(1, alerts.size());
		assertTrue(alerts.get(0).getContent().contains("SH600000"));

		List<NotifyStockBean> stocks = dao.getStockListById(USER);
		List<String> order = new ArrayList<String>();
		for (NotifyStockBean s : stocks) {
			order.add(s.getStockCode() + ":" + s.getType() + ":" + s.getExpertCount() + "/" + s.getNotifyCount());
		}
		// newest message first; the tab is the kind of the stock's newest message (0 expert, 1 announcement, 2 alert)
		assertEquals("[SH600000:2:0/0, SZ000001:1:0/1, SH600519:0:2/1, SH601318:0:2/0]", order.toString());

		// reading the first page of a kind clears that kind's count on the server
		List<WeiboInfoBean> posts = dao.getStockNotifyByType("SH601318", 1, 1, 15);
		assertEquals(92002, posts.get(0).getTwitterId());
		assertEquals(2, posts.size());
		JsonObject read = server.store.find("stockNotifications", "StockCode", "SH601318").get(0);
		assertEquals(0, read.get("Count").getAsInt());
	}

	private static void add(StubServer server, String list, String json) {
		server.store.add(list, JsonParser.parseString(json).getAsJsonObject());
	}
}
