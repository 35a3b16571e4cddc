package com.daldafen.stock.view;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Text style for the [b] tag of a post. BOLD thickens the strokes of the font in use rather than
 * switching to a bold face, so it also shows on fonts that have none (as the CJK system fonts).
 */
public class TextStyleSpan extends MetricAffectingSpan {
	/**
	 * The only style; any other value leaves the paint as it is.
	 */
	public static final int BOLD = 0;

	private int style;

	public TextStyleSpan(int style) {
		this.style = style;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		apply(tp);
	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		// Also applied when measuring, so text widths include the thicker strokes.
		apply(tp);
	}

	private void apply(TextPaint tp) {
		if (style == BOLD) {
			tp.setFakeBoldText(true);
		}
	}
}
