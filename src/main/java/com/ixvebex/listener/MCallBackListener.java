/*
 * Single-method callback that hands one value of type T to its implementer.
 */
package com.ixvebex.listener;

public interface MCallBackListener<T> {
	public void callback(T t);
}
