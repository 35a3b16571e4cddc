/*
 * Drives the stat library end to end against a stub server, with each step relying on the one
 * before. Three actions are recorded into local storage, and a push that the server refuses must
 * leave them there. A new visitor is then registered: the id saved in preferences must match the
 * server's record for that guid. Refreshing the signed-in user id must push the stored actions,
 * leaving local storage empty and the server holding them under the visitor id and user 42. The
 * library's work is checked by polling with waitFor, which also runs the main looper's pending
 * tasks.
 */
package com.qn.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qn.stat.bean.StatActionBean;
import com.qn.stat.bean.StatInfoBean;
import com.qn.stat.constant.StatClass;
import com.qn.stat.constant.StatPreference;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.dao.base.VisitorBase;
import com.qn.stat.dao.impl.VisitorImpl;
import com.qn.stat.tool.StatTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StatEndpoints;
import stubserver.StubServer;

/** The stat library needs no part of the app: a plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QnStatAgentTest {

	/**
	 * Entries are activity, then "/" and the stock code when there is one; the start event has no
	 * code, so it appears as just "Activity".
	 */
	private static final List<String> EXPECTED = Arrays.asList("Activity", "StockInfoActivity/600000", "stock_add/000001");

	@Test
	public void actionsAreStoredThenReachTheStatServerUnderTheRegisteredVisitor() throws Exception {
		StubServer server = StubServer.start();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Context app = screen.getApplicationContext();
		final VisitorBase base = new VisitorBase(app);

		// as ActivityParent reports a start, and StockInfoActivity its stock and an added stock
		QnStatAgent.onAppStart(screen);
		QnStatAgent.onEvent(screen, StatTypeEnum.view_open, StatClass.StockInfoActivity.toString(), "600000");
		QnStatAgent.onEvent(screen, StatTypeEnum.stock_add, "000001");
		// The agent calls can return before the actions are stored, so the count is polled.
		waitFor(() -> local(base).size() == 3);
		List<String> stored = new ArrayList<String>();
		for (StatActionBean a : local(base)) {
			stored.add(a.getActivity() + (StatTool.isNull(a.getStockCode()) ? "" : "/" + a.getStockCode()));
		}
		// containsAll with three stored and three expected checks the contents in any order.
		assertTrue(stored.toString(), stored.containsAll(EXPECTED));

		// a push that the stat server refuses keeps the actions for the next one
		server.route("/api/Stat/", req -> JsonParser.parseString("{\"Code\":1}"));
		try {
			assertFalse(new VisitorImpl(app).pushVisitorData());
			assertEquals(3, local(base).size());
		} finally {
			// Puts the stat endpoints' own handlers back, so the later registration and push reach
			// them.
			StatEndpoints.register(server);
		}

		// as IndexActivity registers a new visitor
		SharedPreferences visShare = app.getSharedPreferences(StatPreference.Pref_Visitor, 0);
		QnRegistrar registrar = new QnRegistrar(app);
		String guid = registrar.getGuId();
		registrar.bindDevice(false, guid, 0);
		// Waits until the device is bound and the saved visitor id is no longer the guid, that is,
		// the server's id has replaced it.
		waitFor(() -> visShare.getBoolean(StatPreference.Visitor_Bind, false)
				&& !guid.equals(visShare.getString(StatPreference.Visitor_Id, "")));
		String visitorId = visShare.getString(StatPreference.Visitor_Id, "");
		JsonObject visitor = server.store.find("statVisitors", "Guid", guid).get(0);
		assertEquals(visitor.get("Id").getAsString(), visitorId);
		assertTrue(visitor.get("DeviceInfo").getAsString().contains("Model"));

		// as IndexActivity refreshes the id of a signed-in user, which pushes the stored actions
		new QnStatConfig(app).refreshId("42");
		waitFor(() -> local(base).isEmpty() && sent(server, visitorId).containsAll(EXPECTED));
	}

	private static List<StatActionBean> local(VisitorBase base) {
		// The stored actions sit under the "localData" key of the map, inside a StatInfoBean.
		return ((StatInfoBean) base.getLocalDataById().get("localData")).getCollection();
	}

	/** What the stat server holds for the visitor from the signed-in user 42: activity/stock code. */
	private static List<String> sent(StubServer server, String visitorId) {
		List<String> sent = new ArrayList<String>();
		for (JsonObject a : server.store.find("statActions", "Guid", visitorId)) {
			// Only actions pushed for user 42 count; the guid filter already holds them to this
			// visitor's id.
			if ("42".equals(a.get("UserId").getAsString())) {
				String code = a.get("StockCode").getAsString();
				sent.add(a.get("Activity").getAsString() + (code.isEmpty() ? "" : "/" + code));
			}
		}
		return sent;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 100 rounds of running the main looper and sleeping 100 ms, about ten seconds,
		// before a last check that fails with "timed out".
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue("timed out", done.call());
	}
}
