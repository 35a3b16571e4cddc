/*
 * Tests one stock's research reports against StubServer, one screen after another. A
 * StockInfoReport fragment is hosted in a plain FragmentActivity and shows a preview. Its more
 * link starts StockInfoReportActivity with the full list. A row's attachment starts
 * WeiboReportActivity, which shows the report page in a WebView. A PDF link in that page is
 * downloaded and handed to MuPDFActivity. Each activity is built from the Intent the one before it
 * recorded, so the steps must run in this order.
 */
package com.daldafen.stock.ui.stockdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.artifex.mupdf.MuPDFActivity;
import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.ui.page.WeiboReportActivity;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** A stock's research reports: the list, one report's page, and its PDF downloaded and opened in the renderer. */
@RunWith(RobolectricTestRunner.class)
public class StockInfoReportActivityTest {

	@Test
	public void reportListPageAndPdf() throws Exception {
		// The server is started before the fragment is committed, so the preview's requests have
		// something to answer them.
		StubServer.start();
		// the stock screen's report preview, as its data tab adds it
		FragmentActivity stock = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		StockInfoReport preview = new StockInfoReport();
		Bundle b = new Bundle();
		b.putString("stockCode", "SH600519");
		b.putString("stockName", "贵州茅台");
		b.putInt("type", 1);
		preview.setArguments(b);
		// commitNow runs the transaction at once, so the fragment's view exists when
		// layout_moreJump is looked up on the next line; a plain commit would still be pending.
		stock.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();
		View more = stock.findViewById(R.id.layout_moreJump);
		// Polls at most 50 times, with settle(200) between checks, and stops as soon as the more
		// link is visible. If it never shows, the loop just ends and the assertions below fail.
		for (int i = 0; i < 50 && more.getVisibility() != View.VISIBLE; i++) {
			StartExample.settle(200);
		}
		// The first assertion uses the whole list of screen texts as its message, so a failure
		// prints everything that was shown.
		List<String> shown = StartExample.screenTexts(stock);
		// each row's badge and source read from its attachment
		assertTrue(shown.toString(), shown.contains("研报"));
		assertTrue(shown.contains("国泰君安"));
		assertTrue(shown.contains("贵州茅台：渠道库存健康，龙头地位稳固"));

		more.performClick();
		// Robolectric only records the Intent the click started, so the test builds the list
		// activity from it itself.
		Intent intent = shadowOf(stock).getNextStartedActivity();
		Activity list = Robolectric.buildActivity(StockInfoReportActivity.class, intent).setup().get();
		StartExample.settle(2000);
		List<String> texts = StartExample.screenTexts(list);
		assertTrue(texts.toString(), texts.contains("贵州茅台--财报研报"));
		assertTrue(texts.toString(), texts.contains("贵州茅台：渠道库存健康，龙头地位稳固"));
		ListView view = (ListView) list.findViewById(R.id.xlv_info_list);
		// getItemAtPosition counts header views too, so index 2 depends on how many headers the
		// list has, not only on the adapter's order.
		assertEquals("贵州茅台：量价齐升，维持买入评级",
				((WeiboInfoBean) view.getItemAtPosition(2)).getContentInfo().getTitle());

		// the newest report's attachment opens its page
		View row = view.getChildAt(1);
		// getChildAt(1) is the second child currently laid out, not adapter item 1. The click goes
		// to that row's ll_report view.
		row.findViewById(R.id.ll_report).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(WeiboReportActivity.class.getName(), next.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(WeiboReportActivity.class, next).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The page URL carries the report id 8802, the same id as the PDF path used below.
		assertEquals("http://wap.stocknews.example/Research?id=8802", shadowOf(web).getLastLoadedUrl());
		assertTrue(StartExample.screenTexts(page).contains("贵州茅台 - 研报"));

		// the page's PDF link: the client downloads it and opens it in the renderer
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wap.stocknews.example/Research/8802.pdf");
		// Calling the WebView client's shouldOverrideUrlLoading directly stands for a tap on the
		// link. settle(2000) gives the download time to finish before the next started Intent is
		// read.
		StartExample.settle(2000);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), open.getComponent().getClassName());
		// The path in the Intent's data URI is the downloaded file on disk.
		File pdf = new File(open.getData().getPath());
		// The saved bytes must begin with the PDF header, so an error page saved under the same
		// name would fail here.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").startsWith("%PDF-1.4"));
		Activity renderer = Robolectric.buildActivity(MuPDFActivity.class, open).setup().get();
		assertTrue(StartExample.screenTexts(renderer).contains("8802.pdf"));
	}
}
