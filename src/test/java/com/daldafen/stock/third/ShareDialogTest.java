/*
 * Opens a ShareDialog over QnAboutActivity and picks two share targets by their labels, checking
 * the intent each one starts.
 */
package com.daldafen.stock.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldafen.stock.ui.person.QnAboutActivity;
import com.daldafen.stock.ui.userope.RegistPhoneTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing: with no Weibo client the post opens in the browser; the SMS share hands its body to the SMS app. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	@Test
	public void sharesGoWhereTheCodeSendsThem() throws Exception {
		Activity host = Robolectric.buildActivity(QnAboutActivity.class, new Intent()).setup().get();
		ShareDialog dialog = new ShareDialog(host);
		// The fourth value is the link that the Weibo share opens.
		dialog.setInfo("PageWeibo", "茅台三季报", "高端白酒龙头", "http://www.stockapp.example/weibo/1");
		dialog.show();
		RegistPhoneTest.clickText(dialog, "新浪微博");
		// No Weibo client is installed in the test environment, so the link is opened with
		// ACTION_VIEW.
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.stockapp.example/weibo/1", web.getDataString());

		// The dialog is shown again so the second label can be clicked.
		dialog.show();
		RegistPhoneTest.clickText(dialog, "短信");
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The body is compared exactly as the dialog produces it.
		assertEquals("==smsto:==", sms.getStringExtra("sms_body"));
		// After the SMS share, the latest dialog is no longer showing.
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
	}
}
