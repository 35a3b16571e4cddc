package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered: a long press on a row lifts it, the lifted row follows the
 * finger (the list scrolls when it nears the top or bottom), and letting go reports the row's old
 * and new position to the DropListener, which moves the item in the adapter.
 */
public class DragListView extends ListView {

	private DropListener mDropListener;

	private int mDragPos = INVALID_POSITION;// 被拖动行的原位置
	private int mDropPos = INVALID_POSITION;// 手指下的行
	private Bitmap mDragBitmap;
	private float mDragY;// 被拖动行的顶部
	private float mDragOffset;// 手指到该行顶部的距离
	private boolean isDragging = false;

	private float mDownX, mDownY;
	private int mTouchSlop;
	private int mScrollBound;
	private Paint mPaint = new Paint();

	/**
	 * from and to are adapter positions: the lifted row and the row it was let go on.
	 */
	public interface DropListener {
		void drop(int from, int to);
	}

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Edge band of 48dp, in which the list scrolls during a drag.
		mScrollBound = (int) (48 * context.getResources().getDisplayMetrics().density);
		// 200 of 255 leaves the lifted copy slightly see-through over the list.
		mPaint.setAlpha(200);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	/** Lifts the row under the finger when the press lasts long enough without moving. */
	private Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragPos = pointToPosition((int) mDownX, (int) mDownY);
			if (mDragPos != INVALID_POSITION) {
				// The long press is armed only when the press lands on a row; watchPress and
				// stopDrag remove it again.
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		default:
			watchPress(ev);
			break;
		}
		// Once a row is lifted, the rest of the gesture comes here instead of to the row's views.
		return isDragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDragging) {
			if (ev.getAction() != MotionEvent.ACTION_DOWN) {
				watchPress(ev);
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragTo(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			dragTo(ev.getY());
			stopDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(false);
			break;
		}
		return true;
	}

	/**
	 * A move past the touch slop or the end of the gesture before the long press time cancels the
	 * lift.
	 */
	private void watchPress(MotionEvent ev) {
		if (isDragging) {
			return;
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
				|| Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
			removeCallbacks(mLongPress);
		}
	}

	private void startDrag() {
		// mDragPos counts every row of the list, headers included, while child indexes start at
		// the first visible row. If the row has scrolled away before the timer fires, there is no
		// child and nothing is lifted.
		View row = getChildAt(mDragPos - getFirstVisiblePosition());
		// Bitmap.createBitmap throws on a zero width or height, so an unlaid-out row is not
		// lifted.
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return;
		}
		mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mDragBitmap));
		// Only the bitmap copy shows while dragging; stopDrag makes every child visible again.
		row.setVisibility(View.INVISIBLE);
		mDragY = row.getTop();
		// The grab point stays under the finger: a press at y=130 on a row with top 100 gives
		// offset 30, so a finger at 250 draws the copy's top at 220.
		mDragOffset = mDownY - row.getTop();
		mDropPos = mDragPos;
		isDragging = true;
		// The list's own press and long-click handling ends here.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
		invalidate();
	}

	/**
	 * The position of the row at height y, the lifted (hidden) row included.
	 */
	private int rowAt(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (y >= child.getTop() && y < child.getBottom()) {
				return getFirstVisiblePosition() + i;
			}
		}
		return INVALID_POSITION;
	}

	private void dragTo(float y) {
		mDragY = y - mDragOffset;
		int pos = rowAt(y);
		if (pos != INVALID_POSITION) {
			mDropPos = pos;
		} else if (y < 0) {
			// Above the list the drop goes to the first visible row, below it to the last; a
			// finger on a divider keeps the previous target.
			mDropPos = getFirstVisiblePosition();
		} else if (y > getHeight()) {
			mDropPos = getLastVisiblePosition();
		}
		// Near the top or bottom edge the list scrolls so that rows out of sight can be reached.
		if (y < mScrollBound) {
			// Each move near an edge scrolls a quarter of the band: at density 2 the band is 96px,
			// so 24px over 50 ms.
			smoothScrollBy(-mScrollBound / 4, 50);
		} else if (y > getHeight() - mScrollBound) {
			smoothScrollBy(mScrollBound / 4, 50);
		}
		invalidate();
	}

	private void stopDrag(boolean drop) {
		removeCallbacks(mLongPress);
		isDragging = false;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		// Header rows are not adapter items; positions are given without them.
		int from = mDragPos - getHeaderViewsCount();
		int to = mDropPos - getHeaderViewsCount();
		// Item count without headers and footers, so that from and to can be checked against it.
		int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
		// A drop on its own row, or on a header or footer, is not reported.
		if (drop && mDropListener != null && from != to && from >= 0 && to >= 0 && from < count && to < count) {
			mDropListener.drop(from, to);
		}
		mDragPos = INVALID_POSITION;
		mDropPos = INVALID_POSITION;
		invalidate();
	}

	/**
	 * Rows are reused while the list scrolls, so after each layout only the lifted row's view is
	 * hidden.
	 */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (isDragging) {
			for (int i = 0; i < getChildCount(); i++) {
				// Reused views are compared by position, so the hidden view follows the lifted
				// item, not a view object.
				getChildAt(i).setVisibility(getFirstVisiblePosition() + i == mDragPos ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The lifted row is drawn over the list where the finger holds it.
		if (isDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY, mPaint);
		}
	}
}
