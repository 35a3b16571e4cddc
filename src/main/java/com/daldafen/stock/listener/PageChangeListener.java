package com.daldafen.stock.listener;

public interface PageChangeListener {
	/**
	 * 页卡切换时的操作
	 * @param position
	 */
	void onPageSelected(int position);
}
