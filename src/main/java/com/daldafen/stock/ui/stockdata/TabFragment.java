/*
 * Keeps a row of tab views, and optional marker views, in step with one selected tab id. Child
 * fragments in a container are swapped by hiding the old one and showing or adding the new one.
 * Subclasses call initTab and initTabBg (in either order) from their view setup. They then handle
 * onTabClick by calling the base version and switchFragment. currentIndex tracks where the
 * selected id sits in the tab array.
 */
package com.daldafen.stock.ui.stockdata;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.daldafen.stock.view.QnFragment;

/**
 * 带选项卡的页面：一排选项卡（及其下方的选中标记），点击切换子页面。
 * 子类用 initTab/initTabBg 绑定选项卡，在 onTabClick 中按 id 切换子页面（switchFragment）。
 */
public abstract class TabFragment extends QnFragment {

	/** 当前选项卡的下标 */
	protected int currentIndex;

	private int[] tabIds;
	private View[] tabs;
	private View[] tabBgs;
	private int selectedId;
	/**
	 * Child fragment now shown; switchFragment hides it before showing the next.
	 */
	private Fragment mFragment;

	/**
	 * 绑定选项卡，默认选中第一个
	 */
	protected void initTab(View view, int[] tabResIds) {
		tabIds = tabResIds;
		tabs = new View[tabResIds.length];
		for (int i = 0; i < tabResIds.length; i++) {
			tabs[i] = view.findViewById(tabResIds[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the tab already shown does nothing.
					if (v.getId() != selectedId) {
						onTabClick(v.getId());
					}
				}
			});
		}
		// Marks the first tab without calling onTabClick, so no child fragment appears until the
		// subclass switches one in.
		selectTab(tabResIds[0]);
	}

	/**
	 * 绑定选项卡的选中标记，与 initTab 的选项卡一一对应
	 */
	protected void initTabBg(View view, int[] bgResIds) {
		tabBgs = new View[bgResIds.length];
		for (int i = 0; i < bgResIds.length; i++) {
			tabBgs[i] = view.findViewById(bgResIds[i]);
		}
		if (tabIds != null) {
			// Re-applies the selection so the markers match when initTab ran first; if initTab
			// runs later, its own selectTab does this.
			selectTab(selectedId);
		}
	}

	/**
	 * 由代码切换到某个选项卡，与点击一样走 onTabClick
	 */
	protected void changeTabs(View view, int tabId) {
		// Unlike a tap, this calls onTabClick even when tabId is already selected.
		onTabClick(tabId);
	}

	/**
	 * 选项卡点击：标出选中的选项卡；子类先调用此方法，再切换自己的子页面并返回 true
	 */
	protected boolean onTabClick(int tabId) {
		selectTab(tabId);
		return false;
	}

	private void selectTab(int tabId) {
		// Before initTab there is nothing to mark.
		if (tabIds == null) {
			return;
		}
		selectedId = tabId;
		for (int i = 0; i < tabIds.length; i++) {
			// An id that is not in tabIds deselects every tab and leaves currentIndex unchanged.
			boolean selected = tabIds[i] == tabId;
			if (selected) {
				currentIndex = i;
			}
			tabs[i].setSelected(selected);
			// The mark of a tab the page has hidden (GONE) stays hidden.
			if (tabBgs != null && i < tabBgs.length && tabs[i].getVisibility() != View.GONE) {
				tabBgs[i].setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	/**
	 * 在容器 flResId 中显示 fragment：之前的子页面只隐藏不移除，切回时保留其状态
	 */
	protected void switchFragment(int flResId, Fragment fragment) {
		// Passing the fragment already shown does nothing, so repeated calls don't build empty
		// transactions.
		if (flResId == 0 || fragment == null || fragment == mFragment) {
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (mFragment != null) {
			ft.hide(mFragment);
		}
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(flResId, fragment);
		}
		ft.commit();
		mFragment = fragment;
	}
}
