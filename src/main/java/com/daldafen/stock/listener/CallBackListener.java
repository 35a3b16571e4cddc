/*
 * Callback receiving an untyped object plus an int tag for its kind.
 */
package com.daldafen.stock.listener;

public interface CallBackListener  {
	 public void callbackMethod(Object object,int type);
}
