/*
 * Callback passing an old value, a new value and an int code.
 */
package com.daldafen.stock.listener;

public interface DataChangeListener {

	/**
	 * 修改默认值
	 * @param newValue
	 */
	void dataChange(Object oldValue,Object newValue,int code);
}
