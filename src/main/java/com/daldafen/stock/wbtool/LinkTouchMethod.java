package com.daldafen.stock.wbtool;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Movement method for texts with link spans.
 * <p>
 * A touch that lands on a TouchableSpan presses it (the span redraws in its pressed colours);
 * lifting the finger on it calls onViewClick, holding it for the long-press time calls
 * onViewLongClick instead. Other ClickableSpans get onClick on lift. A touch that starts outside
 * every link is not handled, so the view's parent gets it (a list row keeps its own clicks).
 */
public class LinkTouchMethod extends LinkMovementMethod {
	/**
	 * One instance is shared by every view, so only one span can be pressed at a time, on the main
	 * thread.
	 */
	private static LinkTouchMethod sInstance;

	private ClickableSpan mPressedSpan;
	private TextView mWidget;
	private boolean mLongClicked;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static LinkTouchMethod getInstance_2() {
		if (sInstance == null) {
			sInstance = new LinkTouchMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			ClickableSpan span = getPressedSpan(widget, buffer, event);
			if (span == null) {
				// Returning false on DOWN means this view gets no further events of the gesture,
				// and the parent handles it.
				return false;
			}
			mPressedSpan = span;
			mWidget = widget;
			mLongClicked = false;
			setPressed(true);
			mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			return true;
		}

		if (mPressedSpan == null) {
			return false;
		}

		if (action == MotionEvent.ACTION_MOVE) {
			// 移出链接后取消
			if (getPressedSpan(widget, buffer, event) != mPressedSpan) {
				release();
			}
		} else if (action == MotionEvent.ACTION_UP) {
			ClickableSpan span = mPressedSpan;
			// Both are copied first because release() clears them.
			boolean longClicked = mLongClicked;
			release();
			// After a long click, lifting the finger does not also click.
			if (!longClicked) {
				if (span instanceof TouchableSpan) {
					((TouchableSpan) span).onViewClick(widget);
				} else {
					span.onClick(widget);
				}
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			release();
		}
		return true;
	}

	private Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			// Only a TouchableSpan gets long clicks. For other spans mLongClicked stays false, so
			// they still get onClick on lift.
			if (mPressedSpan instanceof TouchableSpan) {
				mLongClicked = true;
				((TouchableSpan) mPressedSpan).onViewLongClick(mWidget);
			}
		}
	};

	private void setPressed(boolean pressed) {
		if (mPressedSpan instanceof TouchableSpan) {
			((TouchableSpan) mPressedSpan).setPressed(pressed);
			// 重绘以显示按下的颜色
			mWidget.invalidate();
		}
	}

	private void release() {
		mHandler.removeCallbacks(mLongPress);
		setPressed(false);
		mPressedSpan = null;
		mWidget = null;
	}

	/**
	 * 触摸点下的链接，没有时为null
	 */
	private ClickableSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {
		Layout layout = widget.getLayout();
		if (layout == null) {
			return null;
		}
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

		int line = layout.getLineForVertical(y);
		// 行尾之后的空白不算链接
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int off = layout.getOffsetForHorizontal(line, x);

		ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
		if (spans.length == 0) {
			return null;
		}
		// Where spans overlap at the offset, only the first one returned is used.
		return spans[0];
	}
}
