/*
 * Wraps a MoreDataView, which holds the rows, as child 0 and adds a footer at child 1 once the
 * adapter holds more rows than page_size. After each adapter change the inner view updates first,
 * then setFooterView compares the new count with page_size. When pull-load is enabled, a footer
 * click runs startLoadMore, which sets mPullLoading and calls the IXListViewListener's onLoadMore.
 * The caller is expected to call stopLoadMore to reset the footer. Item click and long-click
 * listeners are passed straight to the inner view.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.daldafen.stock.tool.UtilTool;

public class MoreListView extends LinearLayout {
	private boolean isNotLoad;
	private MoreDataView listView;
	/**
	 * Threshold above which the footer appears; with the default 9, the footer shows from 10 rows
	 * on.
	 */
	private int page_size = 9;
	private XListViewFooter mFooterView; // 上拉加载更多布局
	private boolean mPullLoading; // 上拉加载更多中
	private boolean mEnablePullLoad;     // 是否启用 上拉加载更多
	/**
	 * Tracks whether mFooterView is attached, so it is added and removed at most once per change
	 * of state.
	 */
	private boolean mIsFooterReady = false;
	private String mFooterText;
	private BaseAdapter mAdapter;
	
	public MoreListView(Context context) {
		super(context);
		initView(context);
	}
	public MoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public MoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		listView = new MoreDataView(context);
		listView.setDividerColor(Color.parseColor("#f2f2f2"));
		listView.setDividerHeight(UtilTool.dip2px(context, 8));
		this.addView(listView);
		
		mFooterView = new XListViewFooter(context);
	}
	
	public void setFooterText(String fText) {
		mFooterText = fText;
	}
	
	/**
	 * Stores one less than the given size, so setCountSize(10) gives 9 and the footer appears from
	 * 10 rows; a size of 1 or less falls back to 9.
	 */
	public void setCountSize(int size) {
		page_size = size - 1;
		if(page_size <= 0) page_size = 9;
	}
	
	/**
	 * A null adapter is ignored and leaves the current adapter and rows in place.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if(listView != null && adapter != null) {
			listView.setAdapter(adapter);
			mAdapter = adapter;
			// The footer state is checked here and again on notifyDataSetChanged.
			setFooterView(adapter.getCount());
		}
	}
	
    public void notifyDataSetChanged() {
		if(listView != null) {
			listView.notifyDataSetChanged();
			if(mAdapter != null) {
				setFooterView(mAdapter.getCount());
			}
		}
    }
    
	/**
	 * Rebuilds only the row at that position; the footer check does not run, since only the
	 * whole-list path calls setFooterView.
	 */
	public void notifyDataSetChanged(int position) {
		if(listView != null) {
			listView.notifyDataSetChanged(position);
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		if(listView != null) {
			listView.setOnItemClickListener(listener);
		}
	}
	
	public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
		if(listView != null) {
			listView.setOnItemLongClickListener(longClickListener);
		}
	}
	
	/**
	 * The list view is always child 0, so inserting at index 1 places the footer directly below
	 * it.
	 */
	private void setFooterView(int count) {
		if (count > page_size) {
			if(!mIsFooterReady){
				mIsFooterReady = true;
				addView(mFooterView,1);
			}
		}else{
			if(mIsFooterReady){
				mIsFooterReady = false;
				// Removing by index relies on the footer still sitting at index 1, right after the
				// list.
				removeViewAt(1);
			}
		}
	}
	
	/**
	 * Disabling hides the footer and drops its click listener. Enabling clears the loading flag
	 * and resets the footer to state 0 with the current text.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(0,mFooterText);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}
	
	/**
	 * Only acts after a load has started, so calling it while idle leaves the footer state
	 * untouched.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(0,mFooterText);
		}
	}
	
	public void refresh() {
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}
	
	public void startLoadMore() {
		if (mEnablePullLoad) {
			// Both branches mark loading and notify the listener; only the second one switches the
			// footer to state 2.
			if(isNotLoad){
				mPullLoading = true;
				if (mListViewListener != null) {
					mListViewListener.onLoadMore();
				}
			}else{
				mPullLoading = true;
				mFooterView.setState(2,mFooterText);
				if (mListViewListener != null) {
					mListViewListener.onLoadMore();
				}
			}
		}
	}
	public void startLoadState(boolean isNotLoad) {
		this.isNotLoad = isNotLoad;
	}

	public interface IXListViewListener {
		public void onRefresh();
		public void onLoadMore();
	}
	private IXListViewListener mListViewListener;
	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}
	public void onDestroy() {
		if(listView != null) {
			listView.onDestroy();
		}

	}
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
	
	public interface OnItemLongClickListener {
		boolean onItemLongClick(int position);
	}
	
}
