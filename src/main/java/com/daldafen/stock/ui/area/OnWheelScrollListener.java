package com.daldafen.stock.ui.area;

/**
 * Callbacks for the start and end of wheel scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started <br>
     * 开始滚动时的回调方法
     * @param wheel the wheel view whose state has changed <br> 状态发生改变的滚轮VIEW
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended <br>
     * 滚动结束时的回调方法
     * @param wheel the wheel view whose state has changed <br> 状态发生改变的滚轮VIEW
     */
    void onScrollingFinished(WheelView wheel);
}
