package com.daldafen.stock.ui.area;

/**
 * Wheel adapter.<br>
 * 滚轮适配器.
 */
public interface WheelAdapter {
    /**
     * Gets items count <br>
     * 获取条目个数
     * @return the count of wheel items <br> wheel条目的个数 
     */
	public int getItemsCount();
    
    /**
     * Gets a wheel item by index <br>
     * 获取指定索引项的条目
     * @param index the item index <br> index条目的索引
     * @return the wheel item text or null <br> 
     * 获取的条目的文本或者为NULL
     */
	public String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     * 获取条目的最大长度，用于决定wheel的宽度
     * @return the maximum item length or -1
     * 返回条目的最大长度或者为-1
     */
	public int getMaximumLength();
}
