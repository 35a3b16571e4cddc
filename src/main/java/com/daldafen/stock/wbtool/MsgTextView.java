package com.daldafen.stock.wbtool;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text of a chat or letter message: its $stock links open on tap as in ContentTextView, and a
 * long press outside the links goes on to the message row (copy dialog).
 */
public class MsgTextView extends ContentTextView {

	/**
	 * It has no behaviour of its own; all link and touch handling comes from ContentTextView.
	 */
	public MsgTextView(Context context) {
		super(context);
	}

	public MsgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
