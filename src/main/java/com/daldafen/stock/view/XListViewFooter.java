/*
 * Footer row whose content view doubles as the pull handle. The content's bottom margin is the
 * pull distance, and a content height of 0 or wrap-content hides or shows the row. setState swaps
 * the hint text and progress bar, while setBottomMargin and getBottomMargin let XListView grow the
 * margin during a pull and animate it back.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

/**
 * 上拉加载更多的底部布局
 * <p>
 * State 0 shows the hint (or the caller's own text), 1 asks the user to release, 2 shows the
 * progress while more rows load. The bottom margin of the content is what XListView pulls up.
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context mContext;
	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// The view is inflated without a parent, so the root's own layout attributes are dropped;
		// the params set below give it full width.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * 设置状态
	 * @param state 0 正常，1 松开加载，2 加载中
	 * @param text  正常状态下的提示文字，为空时用默认文字
	 */
	public void setState(int state, String text) {
		// Each call first resets to a visible hint and a hidden progress bar. Only the loading
		// state turns the progress back on, and text is used only in the normal state.
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_readying);
		} else {
			if (UtilTool.isNull(text)) {
				mHintView.setText(R.string.xlistview_footer_hint_normal);
			} else {
				mHintView.setText(text);
			}
		}
	}

	public void setBottomMargin(int height) {
		// A negative value leaves the previous margin. For example, 10 plus an upward move of -15
		// gives -5, so the margin stays at 10.
		if (height < 0) return;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 隐藏：内容高度置0，布局仍在列表中
	 */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		// Only the height is zeroed; any bottom margin set during a pull stays as it was.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}
