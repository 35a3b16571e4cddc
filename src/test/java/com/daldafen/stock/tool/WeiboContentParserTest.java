package com.daldafen.stock.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.daldafen.stock.ui.page.HotTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The comments' parser: mentions, stocks, topics and links become spans, smiley texts their images. */
@RunWith(RobolectricTestRunner.class)
public class WeiboContentParserTest {

	@Test
	public void aCommentsMentionsStocksTopicsLinksAndSmileysAreMarked() {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		String content = "@价值猎手 看 $茅台(SH600519) #白酒行情# [微笑] http://wap.example/a";
		List<String> marked = Arrays.asList("股海老张", "@价值猎手", "$茅台(SH600519)", "#白酒行情#", "http://wap.example/a");

		// a comment row: the author's name before the text, the name and each mention coloured
		Spanned comment = WeiboContentParser.getInstance(app).parseComment(10001, "股海老张", "", content);
		assertEquals("股海老张：" + content, comment.toString());
		assertEquals(marked, parts(comment, ForegroundColorSpan.class));
		assertEquals(Arrays.asList("[微笑]"), parts(comment, ImageSpan.class));

		// a comment's text in a post's comment list: each mention a link
		Spanned text = WeiboContentParser.getInstance(app).parseAll(content);
		assertEquals(marked.subList(1, 5), parts(text, ClickableSpan.class));
		assertEquals(Arrays.asList("[微笑]"), parts(text, ImageSpan.class));

		// a topic opens the topic screen without its '#' marks; a stock the phone doesn't know is told so
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		sort(text, links);
		links[2].onClick(null);
		Intent started = shadowOf(app.getApplication()).getNextStartedActivity();
		assertEquals(HotTopicActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("白酒行情", started.getStringExtra("topic"));
		links[1].onClick(null);
		assertEquals("该股票不存在", ShadowToast.getTextOfLatestToast());
	}

	/** The texts under the spans of a kind, in text order. */
	private static List<String> parts(Spanned text, Class<?> kind) {
		Object[] spans = text.getSpans(0, text.length(), kind);
		sort(text, spans);
		List<String> parts = new ArrayList<String>();
		for (Object span : spans) {
			parts.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		return parts;
	}

	private static void sort(final Spanned text, Object[] spans) {
		Arrays.sort(spans, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				return text.getSpanStart(a) - text.getSpanStart(b);
			}
		});
	}
}
