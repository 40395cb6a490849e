package com.taobao.live4anchor.timepick.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter that supplies item views to a wheel; the wheel pulls views by index and listens through
 * the registered observers for data changes.
 */
public interface WheelViewAdapter {

    /**
     * 获取持有的数据条数
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 获取指定索引的view
     *
     * @param index       the item index
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 注册观察者
     *
     * @param observer the observer object
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册观察者
     *
     * @param observer the observer object
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * 获取空填充视图
     * @param convertView 原始视图
     * @param parent 父View
     * @return 填充视图，如果返回null，则会重复利用原始视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
