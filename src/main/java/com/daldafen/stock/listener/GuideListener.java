/*
 * Callbacks to show the stock, comb or wealth view, plus a MenuComb setter.
 */
package com.daldafen.stock.listener;

import com.daldafen.stock.ui.menu.MenuComb;

public interface GuideListener {
	
	void showStock();
	
	void showComb();
	
	void showWealth();
	
	void setMenuComb(MenuComb menuComb);
}
