/*
 * Lays out a ContentTextView holding a post parsed by WeiboContentParser.parseAll. The test checks
 * that the mention, the stock, the topic and the URL each get one TouchableSpan. It then sends
 * synthetic touches placed by the text layout: a touch outside every link is not consumed, and a
 * down then up on the URL starts an ACTION_VIEW intent for it.
 */
package com.daldafen.stock.wbtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Comparator;

/** Native graphics: the hit test needs real text measures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentLinkTest {

	@Test
	public void linksOfAPostAreSpansAndATapOnOneOpensIt() {
		// the post's text sits in a screen, as in a list row
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://news.example/a?id=7";
		ContentTextView view = new ContentTextView(app);
		view.setText(WeiboContentParser.getInstance(app).parseAll("@张三丰 说 $浦发银行 涨了 #热点# " + url));
		// Uses an exact width of 2000 and an unbounded height, so the view has a layout that the
		// touch helper can map offsets through.
		view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The view must be laid out, or getLayout gives null in touch.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		Spanned text = (Spanned) view.getText();
		// A final copy, so the anonymous comparator can read the spans' starts.
		final Spanned sorted = text;
		TouchableSpan[] links = text.getSpans(0, text.length(), TouchableSpan.class);
		// getSpans does not promise to return spans in text order, so the spans are sorted by
		// their start before being indexed.
		Arrays.sort(links, new Comparator<TouchableSpan>() {
			public int compare(TouchableSpan a, TouchableSpan b) {
				return sorted.getSpanStart(a) - sorted.getSpanStart(b);
			}
		});
		assertEquals(4, links.length);
		assertEquals("@张三丰", spanText(text, links[0]));
		assertEquals("$浦发银行", spanText(text, links[1]));
		assertEquals("#热点#", spanText(text, links[2]));
		assertEquals(url, spanText(text, links[3]));

		// a touch outside every link is left to the parent (a list row keeps its click)
		assertFalse(view.onTouchEvent(touch(view, text.toString().indexOf("说"), MotionEvent.ACTION_DOWN)));

		// a tap on the URL opens it
		int off = text.toString().indexOf(url) + 3;
		// Offset url+3 lands inside "http", on a link, so the ACTION_DOWN is consumed.
		assertTrue(view.onTouchEvent(touch(view, off, MotionEvent.ACTION_DOWN)));
		view.onTouchEvent(touch(view, off, MotionEvent.ACTION_UP));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(url, started.getDataString());
	}

	private static String spanText(Spanned text, Object span) {
		return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
	}

	/**
	 * Turns a text offset into view coordinates. x is the offset's horizontal position plus 1, to
	 * land inside that character rather than on its left edge, plus the left padding. y is the
	 * middle of the offset's line plus the top padding, because layout coordinates leave out the
	 * padding.
	 */
	private static MotionEvent touch(ContentTextView view, int offset, int action) {
		Layout layout = view.getLayout();
		int line = layout.getLineForOffset(offset);
		float x = layout.getPrimaryHorizontal(offset) + 1 + view.getTotalPaddingLeft();
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}
}
