package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll offset (so a page can pin a header copy at the offset) and
 * reaching its top or bottom. isRefresh is the page's flag that a load for the bottom is running.
 */
public class HeadScrollView extends ScrollView {

	private OnScrollListener onScrollListener;
	private OnBorderListener onBorderListener;
	private boolean isRefresh = false;

	public interface OnScrollListener {
		/**
		 * @param scrollY the current vertical scroll offset
		 */
		public void onScroll(int scrollY);
	}

	public interface OnBorderListener {
		public void onTop();

		public void onBottom();
	}

	public HeadScrollView(Context context) {
		super(context);
	}

	public HeadScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	public void setOnBorderListener(OnBorderListener listener) {
		this.onBorderListener = listener;
	}

	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public boolean getIsRefresh() {
		return isRefresh;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Called on every change of offset, the one set by code included.
			onScrollListener.onScroll(t);
		}
		if (onBorderListener != null) {
			// A ScrollView holds one child; its measured height is the content height.
			View child = getChildAt(0);
			// At the bottom the visible height plus the offset reaches the content's height.
			if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
				onBorderListener.onBottom();
			} else if (t == 0) {
				onBorderListener.onTop();
			}
		}
	}
}
