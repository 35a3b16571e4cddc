/*
 * Hosts a two-page pager, with a ScoreExtension at position 0 and a ScoreLayout at position 1, and
 * two dot indicators that follow the selected page. Public refresh, clear and toAchieve calls are
 * forwarded to the ScoreLayout once showData has built it. A Handler-driven timer flips between
 * the pages every six seconds, and a touch on the pager makes the next tick skip one flip.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.listener.ScoreListener;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreViewPager extends RelativeLayout {
	private ViewPager viewPager;
	private ScoreExtension scoreExten;
	private ScoreLayout scoreLayout;
	private List<View> viewList;// 把需要滑动的页卡添加到这个list中
	private List<ImageView> dots; // 图片组
	/**
	 * View ids of the two dots, in page order.
	 */
	private int[] resId = { R.id.img_dot1, R.id.img_dot2 };
	private int oldPosition = 0;// 记录上一次点的位置
	private Context mContext;
	private ScoreListener listener;

	public ScoreViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public ScoreViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public ScoreViewPager(Context context) {
		super(context);
		this.mContext = context;
	}

	public void setScoreListener(ScoreListener mListener) {
		this.listener = mListener;
	}

	public void showData() {
		initViewPager();
	}

	private void initViewPager() {
		// Looks up the dots and the pager among this view's children, so they must exist before
		// showData. The listener must also be set first, because it is handed to the ScoreLayout
		// here.
		dots = new ArrayList<ImageView>();
		ImageView image = (ImageView) findViewById(resId[0]);
		dots.add(image);
		ImageView image1 = (ImageView) findViewById(resId[1]);
		dots.add(image1);

		viewPager = (ViewPager) findViewById(R.id.vp_score_view);
		viewList = new ArrayList<View>();
		scoreExten = new ScoreExtension(mContext);
		scoreExten.showData();
		viewList.add(scoreExten);
		scoreLayout = new ScoreLayout(mContext);
		scoreLayout.setScoreListener(listener);
		scoreLayout.showData();
		viewList.add(scoreLayout);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false lets the pager still handle the touch; only the next timer flip
				// is skipped.
				isContinue = false;
				return false;
			}
		});
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (UtilTool.isExtNull(viewList)) {
				return;
			}
			// Highlights the new page's dot, resets the previous one, then remembers the position
			// for the next change.
			dots.get(position % dots.size()).setImageResource(R.drawable.dot_hover);
			ImageView image = dots.get(oldPosition % dots.size());
			image.setImageResource(R.drawable.dot_normal);
			oldPosition = position;
		}

	}

	/**
	 * Serves the two prepared views by position. Because instantiateItem returns the view itself,
	 * isViewFromObject compares by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position % viewList.size()));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position % viewList.size()));
			return viewList.get(position % viewList.size());
		}
	};

	public void refreshScore(List<UserStockBean> result) {
		if (scoreLayout != null) {
			// Empty quote lists are dropped before they reach the ScoreLayout.
			if (UtilTool.isExtNull(result)) {
				return;
			}
			scoreLayout.refreshScore(result);
		}
	}

	public void onRestartRefresh() {
		if (scoreLayout != null) {
			scoreLayout.onRestartRefresh();
		}
	}

	/** 大赛主动刷新的数据 */
	public void refreshScoreData() {
		if (scoreLayout != null) {
			scoreLayout.refreshScoreData(true);
		}
	}

	public void toAchieve() {
		if (scoreLayout != null) {
			scoreLayout.toAchieve();
		}
	}

	public void clear() {
		if (scoreLayout != null) {
			scoreLayout.clear();
		}
	}

	private boolean isContinue = true;
	private Handler handler = new Handler();
	/**
	 * Each run either flips the page (a smooth scroll to 1, or a jump back to 0) or clears a skip
	 * set by a touch. It then reposts itself after 6 s unless the flip throws; closeTimer stops
	 * the cycle.
	 */
	private Runnable runnable = new Runnable() {

		public void run() {
			Log.w("isContinue", "isContinue " + isContinue);
			try {
				if (isContinue) {
					int index = viewPager.getCurrentItem();
					if (index == 0) {
						viewPager.setCurrentItem(1);
					} else {
						viewPager.setCurrentItem(0, false);
					}
				} else {
					isContinue = true;
				}
				handler.postDelayed(this, 6 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void initTimer() {
		// Removing pending runs first keeps a second call from starting a parallel cycle.
		closeTimer();
		handler.postDelayed(runnable, 6 * 1000);
	}

	public void closeTimer() {
		handler.removeCallbacks(runnable);
	}

	public interface ScoreClickLisneter {
		public void click();
	}

}
