/*
 * Base for pager screens that pair a row of TextView tabs with a ViewPager. A subclass calls
 * initTab with the tab ids, assigns viewPager, and attaches PagerAdapter and PageChange. Clicking
 * a tab highlights it and moves the pager; selecting a page updates curIndex, highlights the
 * matching tab and notifies the listener. Highlighting uses the transparent background when
 * isNoBack is set, then tabRes if non-zero, and otherwise a left, center or right drawable chosen
 * by position.
 */
package com.daldafen.stock;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvebex.app.MFragment;
import com.ixvebex.app.MFragmentActivity;
import com.daldafen.stock.listener.PageChangeListener;
import com.dalvivex.stock.R;

import java.util.List;

/***
 * 
 * 功能描述:
 * <p>
 * viewpage的父类
 * <p>
 */
public abstract class MngFmActivity extends MFragmentActivity {
	/**
	 * 定义ViewPager 对象
	 */
	protected ViewPager viewPager;
	// 当前页卡编号
	protected int curIndex = 0;
	/**
	 * Tabs in page order; position i is matched to page i.
	 */
	private TextView[] views;

	// 默认背景
	private int defBack = Color.parseColor("#00000000");

	// 选中的文字颜色
	private int curColor = Color.parseColor("#23a8ed");
	private int defColor = Color.parseColor("#ffffff");

	/**
	 * When true, the selected tab keeps the transparent background and only its text color
	 * changes.
	 */
	private boolean isNoBack = false;

	// 选中标题的背景，0时按位置用左、中、右背景
	private int tabRes = 0;

	

	/**
	 * One-shot flag: the next onPageSelected clears it and skips its highlighting and listener
	 * call.
	 */
	private boolean isNotFirst = false;
	protected void setNoBackGroud(boolean isNoBack) {
		this.isNoBack = isNoBack;
	}

	protected void setColor(int curColor, int defColor) {
		this.curColor = curColor;
		this.defColor = defColor;
	}

	/**
	 * 初始化页面标题
	 */
	protected void initTab(int[] resIds) {
		// Null or empty ids leave views null, and setView then does nothing.
		if (resIds == null || resIds.length == 0)
			return;
		views = new TextView[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			// Each id must name a TextView in the current content view, so setContentView must run
			// first.
			views[i] = (TextView) findViewById(resIds[i]);
			views[i].setOnClickListener(new ClickListener(i));
		}
	}
	
	/**
	 * 初始化页面标题，选中的标题用tabRes作背景
	 */
	protected void initTab(int[] resIds, int tabRes) {
		// tabRes is set before initTab, so it applies from the first setView.
		this.tabRes = tabRes;
		initTab(resIds);
	}
	
	/**
	 * 设置是否跳过下一次页面选中的处理
	 * @param isNotFirst
	 */
	public void setNotFirst(boolean isNotFirst) {
		this.isNotFirst = isNotFirst;
	}


	/**
	 * 设置标题的选中状态
	 * 
	 * @param index
	 */
	private void setView(int index) {
		// Example: three tabs, index 1, tabRes 0, isNoBack false. Tab 1 gets tab_sec_center and
		// curColor, while tabs 0 and 2 get the transparent background and defColor. An
		// out-of-range index leaves every tab unselected.
		if (views == null || views.length <= 0)
			return;
		for (int i = 0; i < views.length; i++) {
			if (i == index) {
				if (isNoBack) {
					views[i].setBackgroundColor(defBack);
				} else if (tabRes != 0) {
					views[i].setBackgroundResource(tabRes);
				} else {
					if (i == 0) {
						views[i].setBackgroundResource(R.drawable.tab_sec_left);
					} else if (i == views.length - 1) {
						views[i].setBackgroundResource(R.drawable.tab_sec_right);
					} else {
						views[i].setBackgroundResource(R.drawable.tab_sec_center);
					}
				}
				views[i].setTextColor(curColor);
			} else {
				views[i].setBackgroundColor(defBack);
				views[i].setTextColor(defColor);
			}
		}
	}

	/**
	 * 标题 点击监听
	 * 
	 */
	private class ClickListener implements View.OnClickListener {
		private int index;

		public ClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// Highlights immediately; when the page actually changes, setCurrentItem also fires
			// onPageSelected, which sets the same tab again.
			setView(index);
			if (viewPager != null) {
				viewPager.setCurrentItem(index);
			}
		}
	}
	
	public void toBack(View view) {
		finish();
	}
	
	
	/**
	 * 功能描述 :
	 * <p>定义适配器</p>
	 */
	public class PagerAdapter extends FragmentPagerAdapter {
		private List<MFragment> fragmentList;

		public PagerAdapter(FragmentManager fm, List<MFragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public MFragment getItem(int position) {
			// Returns null for an empty or null list; a position past the end throws from
			// List.get.
			return fragmentList == null || fragmentList.size() == 0 ? null
					: fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}

	/**
	 * 功能描述 :
	 * <p>定义适配器监听</p>
	 */
	public class PageChange implements ViewPager.OnPageChangeListener {

		private PageChangeListener listener;

		public PageChange(PageChangeListener listener) {
			this.listener = listener;
		}

		@Override
		public void onPageScrollStateChanged(int index) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// curIndex is updated even when the flag skips the rest of the handling.
			curIndex = index;
			if(isNotFirst){
				isNotFirst = false;
				return;
			}
			setView(curIndex);
			if (listener != null) {
				listener.onPageSelected(index);
			}
		}
	}
}
