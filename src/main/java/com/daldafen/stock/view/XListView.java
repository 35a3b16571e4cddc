/*
 * Adds pull-to-refresh at the top and pull-up-to-load at the bottom of a ListView. onTouchEvent
 * turns finger movement, damped by OFFSET_RADIO, into the header's visible height or the footer's
 * bottom margin. On release it decides whether to start a refresh or a load, then hands the
 * leftover height to mScroller, which computeScroll replays frame by frame into the view that
 * mScrollBack names. mPullRefreshing and mPullLoading stop a second start; stopRefresh and
 * stopLoadMore clear them, and re-enabling pull-load also clears the loading flag. The list stays
 * its own scroll listener so it can record the item count and still forward each event to the
 * caller's listener.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dalvivex.stock.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * <p>
 * The refresh header is the list's first header, so adapter rows start at position 1 (callers
 * read position - 1). The load-more footer is added with the first adapter, and shows only while
 * pull-load is on and the adapter holds at least one page (setCountSize); a tap on it loads
 * more as well.
 */
public class XListView extends ListView implements OnScrollListener {

	/**
	 * -1 means no touch is being tracked. onTouchEvent seeds it from whatever event comes first,
	 * so a MOVE that arrives without a DOWN still has a base to measure from.
	 */
	private float mLastY = -1; // 上一次触摸的Y坐标
	private Scroller mScroller; // 用于回弹
	private OnScrollListener mScrollListener; // 调用者的滚动监听

	private IXListViewListener mListViewListener;

	// 头部
	private XListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	/**
	 * Until the first layout this is 0, so before then any pull at all counts as past the release
	 * threshold.
	 */
	private int mHeaderViewHeight; // 头部内容高度
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false; // 刷新中

	// 底部
	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	// 一页的条数，adapter的条数不足一页时不显示加载更多
	private int countSize = 0;
	private ListAdapter mAdapter;

	/**
	 * This is the total reported to onScroll, which counts the header and footer rows too.
	 * onTouchEvent compares getLastVisiblePosition with this minus one to tell that the list is at
	 * its bottom.
	 */
	private int mTotalItemCount;

	// 回弹的是头部还是底部
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	private final static int SCROLL_DURATION = 400; // 回弹时间
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px时加载更多
	/**
	 * Finger movement is divided by this, so a 90px drag moves the header or footer by 50px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 拉动的阻尼

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// XListView自己监听滚动，再转给调用者
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The header is added here, before any adapter, so it is always position 0. That is why
		// getFirstVisiblePosition() == 0 in onTouchEvent means the header row is on screen.
		addHeaderView(mHeaderView);

		mFooterView = new XListViewFooter(context);
		// A tap on the footer goes through the same guarded path as a pull-up release.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// 头部内容的高度在布局后才知道
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// This runs after every global layout, so the refresh threshold follows
						// any later change in the content's height.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部在第一次设置adapter前加入，保证在最后
		if (!mIsFooterReady) {
			// The flag makes the footer get added only once, however many times setAdapter is
			// called.
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		// The observer moves from the old adapter to the new one, so only data changes in the
		// current adapter reach updateFooter.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
		// This runs after super.setAdapter so that the new adapter's count decides whether the
		// footer shows.
		updateFooter();
	}

	/**
	 * Whether the footer shows depends on getCount(), so the check is repeated on every data
	 * change.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateFooter();
		}
	};

	/**
	 * 一页的条数
	 */
	public void setCountSize(int size) {
		countSize = size;
		updateFooter();
	}

	/**
	 * 是否启用下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) {
			// INVISIBLE keeps the content measured, so mHeaderViewHeight stays valid. The list can
			// still be pulled down, but it then shows blank space.
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否启用上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (mEnablePullLoad) {
			// 重新启用时结束未完成的加载
			mPullLoading = false;
			// A null text makes the footer fall back to its default normal hint.
			mFooterView.setState(XListViewFooter.STATE_NORMAL, null);
		}
		updateFooter();
	}

	private void updateFooter() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// With countSize 20, an adapter of 15 rows hides the footer and one of 20 shows it. With
		// the default of 0, any non-empty adapter shows it, and an empty adapter never does.
		if (mEnablePullLoad && count > 0 && count >= countSize) {
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	/**
	 * 下拉时头部的提示文字，如"上一页"
	 */
	public void setHeaderText(String text) {
		mHeaderView.setNormalText(text);
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		// This only acts while a refresh is running, so extra calls do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The flag is cleared first, so resetHeaderHeight collapses the header all the way to
			// 0 instead of keeping it at content height.
			resetHeaderHeight();
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL, null);
		}
	}

	/**
	 * 上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	/**
	 * 代码触发刷新：展开头部并通知监听
	 */
	public void refresh() {
		// If a refresh is already running or refresh is disabled, the header is left as it is.
		if (mEnablePullRefresh && !mPullRefreshing) {
			mPullRefreshing = true;
			mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
			// The height is set at once, with no animation. Before the first layout
			// mHeaderViewHeight is 0, so the header stays hidden.
			mHeaderView.setVisiableHeight(mHeaderViewHeight);
			setSelection(0);
		}
		// The listener is called even when the block above was skipped, so every call reaches
		// onRefresh when a listener is set.
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void updateHeaderHeight(float delta) {
		// The damped delta is truncated to int, and setVisiableHeight clamps a negative sum to 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// 拉过头部高度时提示松开刷新
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		setSelection(0); // 拉动时停在顶部
	}

	/**
	 * 回弹头部：刷新中停在头部高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) // 不可见
			return;
		// 刷新中且头部没有完全露出时不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Example with a content height of 80: when not refreshing, a height of 120 scrolls by
		// -120 to 0. When refreshing, 120 scrolls by -40 and settles at 80.
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// startScroll only records the animation. invalidate triggers a draw, and computeScroll
		// then applies each step to the header.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The footer's bottom margin is the pull distance. A negative sum is ignored by
		// setBottomMargin, which keeps the old margin.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// Example: a margin of 40 plus a damped pull of 15 gives 55, which is over
			// PULL_LOAD_MORE_DELTA, so the hint switches to release.
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY, null);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL, null);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Only a raised footer animates back down to margin 0. At 0 there is nothing to animate.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// While a load runs, further taps and releases start nothing until stopLoadMore or
		// setPullLoadEnable(true) clears mPullLoading.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setState(XListViewFooter.STATE_LOADING, null);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// In a list short enough to show both ends, a downward pull always goes to the header.
			// An upward move reaches the footer branch only once the header is back at 0.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部，头部已露出或在下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部，底部已拉起或在上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every action other than DOWN and MOVE, including UP, CANCEL and other-pointer events, is
		// treated as a release.
		default:
			mLastY = -1; // 重置
			if (getFirstVisiblePosition() == 0) {
				// 松开时头部超过高度则刷新
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					// The flag is set before resetHeaderHeight, so a header pulled past its
					// content height settles at that height instead of collapsing.
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// This also runs when no refresh started, so a short pull always springs back to
				// 0.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// 松开时底部拉起超过距离则加载更多
				if (mEnablePullLoad
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					// startLoadMore itself checks mPullLoading, so releasing during a running load
					// only springs the footer back.
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list's own scrolling still runs for every event, including pull moves.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing. Each frame writes the scroller's current value
		// to the header height or footer margin and posts another invalidate, until
		// computeScrollOffset returns false.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The caller's listener is only stored, not installed, because the list stays registered
		// itself since initWithContext and forwards each event.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 记录总条数，用于判断是否滚到底部
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 刷新和加载更多的监听
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
