/*
 * Single-method callback reporting an outcome as one success flag.
 */
package com.daldafen.stock.listener;

public interface BindListener {

	void onResult(boolean success);
}
