package com.taobao.message.kit.dataprovider;

/**
 * The id must be stable and consistent with equals, because it keys the data manager's map.
 */
public interface UniqueIdProvider<K, T> {
    /**
     * 获取数据列表项对应的唯一标识
     * @param dataItem 数据列表项
     * @return 数据列表项的UniqueId
     */
    K getUniqueId(T dataItem);
}
