/*
 * Callbacks receiving a rank and an index, plus a click notification.
 */
package com.daldafen.stock.listener;

public interface ScoreListener {

	void setRank(int rank);
	
	void setIndex(int index);
	
	void click();
}
