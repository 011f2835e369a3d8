package com.welrerex.universallib.wheel.adapter;

/**
 * 齿轮适配器
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
	
	/**
	 * 获取数据条目数
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
    
	/**
	 * 获得齿轮条目
	 * Gets a wheel item by index.
	 * @param index the item index 项目索引
	 * @return the wheel item text or null 文本
	 */
	public String getItem(int index) ;
	
	/**
	 * 获取齿轮条目最大长度
	 * Gets maximum item length. It is used to determine the wheel width. 
	 * If -1 is returned there will be used the default wheel width. 
	 * 
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();
}
