/*
 * Pair of no-argument callbacks marking the start and end of a load.
 */
package com.daldafen.stock.listener;

/**
 * 下啦刷新监听(内部view是空，隐藏刷新)
 */
public interface ImgRefreshListener {

	void loadStart();
	
	void loadEnd();
}
