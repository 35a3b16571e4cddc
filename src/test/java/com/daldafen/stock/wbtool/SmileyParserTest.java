package com.daldafen.stock.wbtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Checks SmileyParser.replace on text containing default_smiley_texts[0], [83] and a bracketed
 * text that is not in the array. The plain text must come back unchanged, with exactly two
 * ImageSpans over the two smiley texts, in the order getSpans gives them. Entry i must show
 * drawable sface(i+1), for example entry 83 shows sface84. isExpression must accept an array entry
 * and refuse the unlisted bracket text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmileyParserTest {

	@Test
	public void smileyTextsShowTheirImageOverTheSameText() {
		Application app = RuntimeEnvironment.getApplication();
		String[] texts = app.getResources().getStringArray(R.array.default_smiley_texts);
		SmileyParser parser = new SmileyParser(app);

		String plain = "买入" + texts[0] + "了" + texts[83] + "[不是表情]";
		Spanned out = (Spanned) parser.replace(plain);

		// the text stays as typed, so cursor positions still hold
		assertEquals(plain, out.toString());
		ImageSpan[] spans = out.getSpans(0, out.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(texts[0], out.subSequence(out.getSpanStart(spans[0]), out.getSpanEnd(spans[0])).toString());
		assertEquals(texts[83], out.subSequence(out.getSpanStart(spans[1]), out.getSpanEnd(spans[1])).toString());
		assertEquals(R.drawable.sface1, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.sface84, shadowOf(spans[1].getDrawable()).getCreatedFromResId());

		assertTrue(parser.isExpression(texts[5]));
		assertFalse(parser.isExpression("[不是表情]"));
	}
}
