package com.taobao.message.kit.dataprovider;

import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import java.util.List;

/**
 * 列表数据提供者接口
 *
 * @param <K> 数据列表项的唯一标识类型
 * @param <T> 数据列表项类型
 */
public interface IListDataProvider<K, T> {

    /**
     * Starts every registered hook.
     */
    void onStart();

    void onDestroy();
    /**
     * 添加Provider过滤器
     */
    void addDataProviderHook(IDataProviderHook hook);

    /**
     * 移除Provider过滤器
     */
    void removeDataProviderHook(IDataProviderHook hook);
    /**
     * 获取数据列表
     */
    List<T> getListData();

    /**
     * 设置事件监听器
     */

    void setEventListener(EventListener eventListener);
    /**
     * 当前数据变化通知
     * @param dataList 数据列表
     */

    void notifyDataSetChanged(List<T> dataList);

    /**
     * 移除数据列表
     * @param dataList 数据列表
     */
    boolean removeDataList(List<T> dataList);

    /**
     * Indices are applied one by one, so each removal shifts the positions of the items after it.
     */
    void removeDataByIndex(List<Integer> indexList);

    /**
     * Adds a list in the given fetch direction; hooks may rewrite the list before it is stored.
     */
    boolean addData(List<T> list, FetchType dir);

    /**
     * Updates known items in place.
     */
    boolean updateData(List<T> list);
}
