/*
 * Drives a news banner tap into the web screen, then checks how that screen's WebViewClient routes
 * links. The banner, given a protocol 3 payload, starts an intent that is captured from its host
 * and replayed into a new WebActivity, whose first load is read back from the WebView shadow. The
 * client is then called directly: a plain page link returns false and loads in the same view,
 * while a link ending in .pdf returns true and opens the PDF dialog, which in turn starts the PDF
 * viewer activity.
 */
package com.daldafen.stock.ui.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.ui.news.NewsTabBanner;
import com.daldafen.stock.view.PdfView;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A news link opens in the app's web screen; a link in it stays there, a PDF link goes to the PDF dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void newsLinkOpensInTheWebScreen() throws Exception {
		StubServer.start();
		// A bare activity hosts the banner so that the activity its click starts can be read with
		// shadowOf(host).
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// a channel's banner of protocol 3: a web page
		NewsTabBanner banner = new NewsTabBanner(host);
		banner.showData("[3,\"http://wap.stocknews.example/Research?id=8801\",\"茅台研报\",\"\"]", 2);
		banner.performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		// Robolectric does not launch the started intent, so building WebActivity from it is what
		// makes the screen read and load the link.
		Activity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://wap.stocknews.example/Research?id=8801", shadowOf(view).getLastLoadedUrl());

		String other = "http://wap.stocknews.example/Research?id=8802";
		// False, together with the last loaded URL turning into this link, shows the client loads
		// ordinary pages in place.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
		assertEquals(other, shadowOf(view).getLastLoadedUrl());

		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"http://wap.stocknews.example/Research/8801.pdf"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof PdfView);
		// The PDF dialog starts the viewer only after posted work runs, so the looper is settled
		// before the started activity is read.
		StartExample.settle(1000);
		assertEquals("com.artifex.mupdf.MuPDFActivity",
				shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}
}
