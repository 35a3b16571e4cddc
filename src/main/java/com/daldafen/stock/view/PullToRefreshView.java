package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical container whose content can be pulled down while it is scrolled to its top: a header
 * above the content follows the finger, and releasing once the whole header is out starts a
 * refresh (onHeaderRefresh). The header stays shown until onHeaderRefreshComplete, which also
 * writes the time of the update into it.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * The state goes to RELEASE_TO_REFRESH once the whole header shows, back when it hides again,
	 * and stays at REFRESHING until onHeaderRefreshComplete.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private View mHeaderView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private int mHeaderViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;

	private int mTouchSlop;
	private float mDownY;
	private float mLastMotionY;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The header is the first child; the layout's children come after it.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		int pad = (int) (10 * density);
		header.setPadding(pad, pad, pad, pad);

		mHeaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgressBar.setVisibility(View.GONE);
		header.addView(mHeaderProgressBar);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, 0, 0, 0);
		mHeaderTextView = new TextView(context);
		mHeaderTextView.setTextColor(Color.parseColor("#666666"));
		mHeaderTextView.setText("下拉刷新");
		texts.addView(mHeaderTextView);
		mHeaderUpdateTextView = new TextView(context);
		mHeaderUpdateTextView.setTextColor(Color.parseColor("#999999"));
		mHeaderUpdateTextView.setTextSize(12);
		mHeaderUpdateTextView.setVisibility(View.GONE);
		texts.addView(mHeaderUpdateTextView);
		header.addView(texts);

		mHeaderView = header;
		// The header's height is taken with room for both lines, so it stays hidden once the
		// update time shows too.
		mHeaderUpdateTextView.setText("最近更新:");
		mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		// UNSPECIFIED gives the header its natural height.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		mHeaderUpdateTextView.setVisibility(View.GONE);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative top margin of the header's own height puts it just above the top edge, out of
		// sight.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	/**
	 * Hides the header after a refresh and shows lastUpdated as the time of the last update.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		mHeaderUpdateTextView.setText("最近更新:" + lastUpdated);
		mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		// Back to the pull state, so a new pull is taken again.
		mHeaderState = PULL_TO_REFRESH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		float y = e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A clear downward move while the content is at its top becomes a pull.
			if (mHeaderState != REFRESHING && y - mDownY > mTouchSlop && isContentAtTop()) {
				// The header follows from here, not from the down point, so it does not jump by
				// the slop.
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While refreshing, touches that reach the layout itself are taken and do nothing.
		if (mHeaderState == REFRESHING) {
			return true;
		}
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			// The header follows at half the finger's distance.
			float deltaY = (y - mLastMotionY) / 2;
			mLastMotionY = y;
			// The header never goes above fully hidden; downward it has no limit.
			int topMargin = Math.max(-mHeaderViewHeight, getHeaderTopMargin() + (int) deltaY);
			setHeaderTopMargin(topMargin);
			if (topMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
				mHeaderTextView.setText("松开后刷新");
				mHeaderState = RELEASE_TO_REFRESH;
			} else if (topMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
				mHeaderTextView.setText("下拉刷新");
				mHeaderState = PULL_TO_REFRESH;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Letting go with the whole header shown starts a refresh; otherwise the header goes
			// back out of sight at once.
			if (getHeaderTopMargin() >= 0) {
				headerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// The header is held fully shown while the refresh runs.
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			// The listener must call onHeaderRefreshComplete; until then the header stays and no
			// new pull is taken.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * The content is the first child after the header; with no content there is nothing to
	 * scroll, so it counts as at its top.
	 */
	private boolean isContentAtTop() {
		View content = getChildAt(1);
		return content == null || !content.canScrollVertically(-1);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}
}
