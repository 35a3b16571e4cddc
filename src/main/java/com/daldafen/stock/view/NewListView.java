/*
 * A ListView that measures at full content height and can carry a lazily built footer with a next
 * button, a loading area, a line and a text. Tapping the button calls loadMore, which moves the
 * footer to Loading when footerChange is set and then calls the listener's onLoadMore. The caller
 * later sets the resulting state through footerChange(int). addFooterViewMore must run before
 * footerChange(int), since the footer fields stay null until initView inflates the layout.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivex.stock.R;

public class NewListView extends ListView {
	public static final int Normal = 0;
	public static final int Loading = 1;
	public static final int Gone = 2;
	public static final int NoData = 3;
	
	private View footerView;
	private TextView footerLine;
	private Button footerBtn;
	private LinearLayout footerLoad;
	private TextView footerText;
	/**
	 * When false, loadMore leaves the footer as it is and only notifies the listener.
	 */
	private boolean footerChange = true;
	private Context mContext;
	
	public NewListView(Context context) {
		super(context);
		this.mContext = context;
	}
	public NewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public NewListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	// measure at full content height so the list can sit inside a scrolling parent
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to fit
		// the remaining 30 bits. AT_MOST with that bound lets the list measure every row instead
		// of a scrolling window.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void addFooterViewMore() {
		// The footer is inflated only once; later calls reuse the same footer view.
		if(footerView == null) {
			initView();
		}
		this.addFooterView(footerView);
	}
	
	public void setNewListViewListener(INewListViewListener l) {
		this.mListViewListener = l;
	}	
	
	public void setFooterChange(boolean isChange) {
		this.footerChange = isChange;
	}
	
	private void initView() {
		footerView = View.inflate(mContext, R.layout.page_weibocomment_footer, null);
		footerLine = (TextView) footerView.findViewById(R.id.newsfooter_line);
		footerText = (TextView) footerView.findViewById(R.id.newsfooter_textView);
		footerLoad = (LinearLayout) footerView.findViewById(R.id.newsfooter_load);
		footerBtn = (Button) footerView.findViewById(R.id.newsfooter_nextBtn);
		footerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}
	
	
	public void loadMore() {
		// Without a listener, the footer does not change either.
		if(mListViewListener != null) {
			if(footerChange) {
				footerChange(Loading);
			}
			mListViewListener.onLoadMore();
		}
	}
	
	public void footerChange(int state) {
		switch (state) {
		case Normal:
			footerLine.setVisibility(View.VISIBLE);
			footerBtn.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.GONE);
			footerLoad.setVisibility(View.GONE);
			break;
		// Only the button and loading area change here, so the line and text keep whatever state
		// they had before.
		case Loading:
			footerBtn.setVisibility(View.GONE);
			footerLoad.setVisibility(View.VISIBLE);
			break;
		case Gone:
			footerLine.setVisibility(View.GONE);
			footerBtn.setVisibility(View.GONE);
			footerText.setVisibility(View.GONE);
			footerLoad.setVisibility(View.GONE);
			break;
		// The line is left as it was; only the button and loading area are hidden and the text is
		// shown.
		case NoData:
			footerBtn.setVisibility(View.GONE);
			footerLoad.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	public interface INewListViewListener {
		public void onLoadMore();
	}
	
	private INewListViewListener mListViewListener;

}
