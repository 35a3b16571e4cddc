/*
 * Base for tabbed pages: initTab wires clickable tab headers by resource id and, when animation is
 * enabled, places a cursor image under the first tab. Tab clicks and ViewPager page changes both
 * go through setView, which highlights the chosen tab only when backgrounds are enabled.
 * PageChange slides the cursor from the old tab to the new one and forwards the index to a
 * PageChangeListener. Subclasses must call setAnimation and setBg before initTab, assign
 * viewPager, and build PageChange after initTab, because its step width is read from offset and
 * bmpW when it is created.
 */
package com.daldafen.stock.ui.menu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.listener.PageChangeListener;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.List;

public abstract class MenuFragment extends QnFragment {
	
	private View[] views;
	/**
	 * The 00 alpha byte makes unselected tabs fully transparent.
	 */
	private int defColor = Color.parseColor("#00000000");
	private ImageView imageView;
	protected int curIndex = 0;
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量

	private boolean isEnable = false;// 是否是动画

	private boolean isBgEnable = true;

	/**
	 * When true, the next onPageSelected only moves the cursor and updates curIndex, skips the tab
	 * highlight and the listener, then clears itself.
	 */
	private boolean isNotFirst = false;

	protected void setAnimation(boolean isEnable) {
		this.isEnable = isEnable;
	}

	protected void setBg(boolean isBgEnable) {
		this.isBgEnable = isBgEnable;
	}

	/**
	 * 可点击的TabItem事件
	 */
	protected void initTab(int[] resIds, View view) {

		if (resIds == null || resIds.length == 0 || view == null) {
			return;
		}
		// Each id must name a view inside the given layout, since the lookup result gets a click
		// listener without a null check.
		views = new View[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			View v = view.findViewById(resIds[i]);
			views[i] = v;
			v.setOnClickListener(new ClickListener(i));
		}
		if (isEnable) {
			imageView = (ImageView) view.findViewById(R.id.cursor);

			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			int screenW = wm.getDefaultDisplay().getWidth();// 获取分辨率宽度
			bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_bg).getWidth();// 获取图片宽度
			// Centres the cursor in the first tab: with screenW 1080, three tabs and a 120 px
			// cursor, each tab is 360 px wide and offset is (360 - 120) / 2 = 120.
			offset = (screenW / resIds.length - bmpW) / 2;// 计算偏移量
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			imageView.setImageMatrix(matrix);
		}

	}

	private class ClickListener implements View.OnClickListener {
		private int index;

		public ClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// setView highlights the tab first; when the page actually changes, the pager then
			// calls onPageSelected, which calls setView again with the same index unless
			// isNotFirst is set.
			setView(index);
			if (viewPager != null) {
				viewPager.setCurrentItem(index);
			}

		}
	}

	public void setNotFirst(boolean isNotFirst) {
		this.isNotFirst = isNotFirst;
	}

	/**
	 * 点击切换事件
	 */
	protected void setView(int index) {
		 if (views != null && views.length > 0 && isBgEnable) {
			 for (int i = 0; i < views.length; i++) {
				 if (i == index) {
					 views[i].setBackgroundResource(R.xml.tab_bg);
				 } else {
					 views[i].setBackgroundColor(defColor);
				 }
			 }
		 }
	}

	protected ViewPager viewPager;

	protected class PagerAdapter extends FragmentPagerAdapter {
		private List<MFragment> fragmentList;

		public PagerAdapter(FragmentManager fm, List<MFragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public MFragment getItem(int index) {
			// Returns null for an empty list; getCount is 0 in that case, so the pager has no
			// items to ask for.
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}

			return fragmentList.get(index);
		}

		@Override
		public int getCount() {
			if (fragmentList == null) {
				return 0;
			}
			return fragmentList.size();
		}

	}

	/**
	 * 页卡切换监听
	 */
	protected class PageChange implements ViewPager.OnPageChangeListener {

		private PageChangeListener listener = null;
		/**
		 * One tab width, read once when PageChange is built: in the example above 2 * 120 + 120 =
		 * 360, so the cursor for tab i sits at one * i from its starting offset.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public PageChange(PageChangeListener l) {
			this.listener = l;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			if (isEnable) {
				// Moves from the previous tab's slot to the new one, e.g. from 0 to 720 when going
				// from tab 0 to tab 2; fillAfter keeps it there, and the next animation starts
				// from one * curIndex to match.
				Animation animation = new TranslateAnimation(one * curIndex, one * index, 0, 0);
				animation.setFillAfter(true);// True:设置图片停在动画结束位置
				animation.setDuration(300);
				imageView.startAnimation(animation);
			}
			curIndex = index;
			if (isNotFirst) {
				isNotFirst = false;
			} else {
				setView(curIndex);
				if (listener != null) {
					listener.onPageSelected(index);
				}

			}
		}

	}
}
