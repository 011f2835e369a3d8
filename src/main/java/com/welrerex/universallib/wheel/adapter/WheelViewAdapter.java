package com.welrerex.universallib.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 齿轮视图适配器
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
	/**
	 * 获得视图条数
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
    
	/**
	 * 获取视图项目，如果该项目不在可见的范围，它可以从缓存中获取
	 * Get a View that displays an item of wheel
	 * @param index the item index
	 * @param convertView the old view to reuse if possible. View 返回可被缓存的视图
	 * @param parent the parent that this view will eventually be attached to 
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取视图，显示多余的项目在周边
	 * Get a View that displays an empty item in wheel
	 * @param convertView the old view to reuse if possible. View 返回可被缓存的视图
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
	public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册一个观察者，该观察者在视图改变时提供通知
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销一个观察者
     * Unregister an observer that has previously been registered with this 
     * adapter via registerDataSetObserver. 
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
