/*
 * Two no-argument callbacks, one for a click and one for a refresh.
 */
package com.daldafen.stock.listener;

public interface NetworkListener {

	void onClick();
	
	void onRefresh();
}
