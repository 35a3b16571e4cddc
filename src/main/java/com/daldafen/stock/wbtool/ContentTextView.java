package com.daldafen.stock.wbtool;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView for parsed post contents whose links (@user, $stock, #topic#, URL) react to touch
 * through LinkTouchMethod, while touches outside a link go on to the parent, so a list row keeps
 * its click. The text is kept spannable for that, with or without a movement method.
 */
public class ContentTextView extends TextView {

	public ContentTextView(Context context) {
		super(context);
	}

	public ContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The type is always forced to SPANNABLE, so getText stays a Spannable that the link spans
		// can be found in.
		super.setText(text, BufferType.SPANNABLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CharSequence text = getText();
		if (text instanceof Spannable) {
			// A false result for a touch outside the links lets the parent take it.
			// super.onTouchEvent is never called, so the view has no clicks or selection of its
			// own.
			return LinkTouchMethod.getInstance_2().onTouchEvent(this, (Spannable) text, event);
		}
		return false;
	}
}
