/*
 * Receives the value of type T that ResponseListener parsed successfully.
 */
package com.ixvebex.listener;

public interface DataSaveListener<T> {
	public void onSave(T data);
}
