/*
 * Two no-argument callbacks: signAuto and a click notification.
 */
package com.daldafen.stock.listener;

public interface SignAutoListener {

	void signAuto();
	
	void click();
}
