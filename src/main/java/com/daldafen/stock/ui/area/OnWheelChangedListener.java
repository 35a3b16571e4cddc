package com.daldafen.stock.ui.area;

/**
 * Wheel changed listener interface. <br>
 * 滚轮选中项改变的监听接口
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed <br>
     * 当前选中项发生改变时的回调方法
     * @param wheel the wheel view whose state has changed <br> wheel 状态发生改变的滚轮VIEW
     * @param oldValue the old value of current item <br> oldValue 当前选中项的旧值 
     * @param newValue the new value of current item <br> newValue 当前选中项的新值   
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
