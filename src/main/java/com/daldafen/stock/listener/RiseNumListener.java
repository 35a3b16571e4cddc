package com.daldafen.stock.listener;

import com.daldafen.stock.view.RiseNumView;

/** 
 * 滚动数字的回调接口
 */
public interface RiseNumListener {
	/**开始滚轮*/
	public void start();
	/**
	 * 起始-结束数字
	 * @param start 开始数字
	 * @param end 结束数字
	 * @return
	 */
	public RiseNumView withNumber(final float start, final float end);
	/**起始-结束数字*/
	public RiseNumView withNumber(int start, int end);
	/**滚轮滚动时间*/
	public RiseNumView setDuration(long duration);
	/**滚轮结束后监听*/
	public void setOnEnd(RiseNumView.EndListener end);
}
