/*
 * Starts a report from a post's copy dialog, whose report entry records an intent that is replayed
 * into QnReportActivity. Confirming with no reason gives a toast and stores nothing. After a
 * reason is chosen, one report is stored under the post id with its reason text and object type,
 * and the screen finishes.
 */
package com.daldafen.stock.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.view.WeiboCopyDialog;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Reporting a post: its dialog's "report" opens the screen, a reason must be chosen, and the report reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class QnReportActivityTest {

	@Test
	public void reportReachesTheServer() throws Exception {
		StubServer server = StubServer.start();
		// The dialog needs an activity to start the report screen from, so a bare Activity hosts
		// it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WeiboCopyDialog dialog = new WeiboCopyDialog(host);
		// setInfo carries the object type 1 and post id 95102, which appear in the stored report
		// as ObjectType and ObjectId.
		dialog.setInfo(1, 95102, "贵州茅台：渠道库存健康，龙头地位稳固");
		dialog.show();
		dialog.findViewById(R.id.txt_report).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		QnReportActivity report = Robolectric.buildActivity(QnReportActivity.class, next).setup().get();

		report.OnConfirm(null);
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		// An empty result for ObjectId 95102 shows that the missing-reason check stops the request
		// before it is sent.
		assertTrue(server.store.find("postReports", "ObjectId", "95102").isEmpty());

		report.findViewById(R.id.ll_fraud).performClick();
		report.OnConfirm(null);
		StartExample.settle(1000);
		List<JsonObject> kept = server.store.find("postReports", "ObjectId", "95102");
		assertEquals(1, kept.size());
		// The reason text is expected with its trailing space, exactly as the screen builds it.
		assertEquals("欺诈骗钱 ", kept.get(0).get("Reason").getAsString());
		assertEquals(1, kept.get(0).get("ObjectType").getAsInt());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());
	}
}
