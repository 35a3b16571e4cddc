/*
 * Pull-to-refresh header whose inner container's layout height is the visible height that
 * XListView changes during a pull; bottom gravity keeps that container at the header's lower edge.
 * setState switches between the three states, shows either the arrow or the progress bar, and
 * turns the arrow half a circle when entering or leaving the ready state. It records mState, so
 * repeated calls with the same state do nothing. setNormalText replaces the normal-state hint.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

/**
 * 下拉刷新的头部布局
 * <p>
 * Its visible height grows with the pull; state 0 asks to pull, 1 to release, 2 shows the
 * progress while refreshing. The arrow turns over between 0 and 1.
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	/**
	 * The arrow's half turn takes this many milliseconds.
	 */
	private final int ROTATE_ANIM_DURATION = 180;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private View mProgressBar;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;
	// 正常状态下的提示文字，为空时用默认文字
	private String mNormalText;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		// The container starts at height 0, so the header takes no room until a pull calls
		// setVisiableHeight.
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = findViewById(R.id.xlistview_header_progressbar);

		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		// fillAfter keeps the arrow at its end angle, so in the ready state it stays turned until
		// mRotateDownAnim turns it back.
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setNormalText(String text) {
		mNormalText = text;
		// The new text shows at once only in the normal state. Otherwise showNormalText picks it
		// up when setState next returns to normal.
		if (mState == STATE_NORMAL) {
			showNormalText();
		}
	}

	private void showNormalText() {
		if (UtilTool.isNull(mNormalText)) {
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
		} else {
			mHintTextView.setText(mNormalText);
		}
	}

	public void setState(int state) {
		// The early return lets XListView call setState on every move without restarting the arrow
		// animation.
		if (state == mState) return;

		if (state == STATE_REFRESHING) {
			// 显示进度
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			// 显示箭头图片
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			// Coming back from refreshing, the arrow reappears at its resting angle without a
			// turn.
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			showNormalText();
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}

		mState = state;
	}

	public void setVisiableHeight(int height) {
		// A negative height is clamped, so a pull back past zero leaves the header at 0 rather
		// than failing.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// This reads the layout-param height, not a measured size, so it returns the last value
		// set even before a layout pass.
		return mContainer.getLayoutParams().height;
	}
}
