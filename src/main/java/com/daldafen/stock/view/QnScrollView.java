/*
 * A ScrollView that leaves horizontal drags to its children. It intercepts a touch stream only
 * when ScrollView itself would and the gesture detector judges the scroll to be mostly vertical.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class QnScrollView extends ScrollView {

	View.OnTouchListener mGestureListener;

	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());

	/**
	 * Latches to false once a scroll is mostly horizontal and stays false until ACTION_UP resets
	 * it.
	 */
	private boolean canScroll = true;

	public QnScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (canScroll) {
				// Ties count as vertical: distanceX 5 with distanceY 5 keeps scrolling, while
				// distanceX 10 with distanceY 4 sets false.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}

}
