package com.taobao.message.kit.dataprovider;

/**
 * Search predicate; the first item that passes ends the scan.
 */
public interface ItemChecker<T> {
    /**
     * 查找到满足要求的数据记录退出查找
     * @param dataItem 数据对象
     * @return true表示满足要求，false表示不满足
     */
    boolean check(T dataItem);
}
