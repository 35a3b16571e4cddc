/*
 * Callbacks for a sort request with start, end and a string, plus a click.
 */
package com.daldafen.stock.listener;

public interface StockSortListener {

	void sort(int start,int end,String param);
	
	void onClick();
}
