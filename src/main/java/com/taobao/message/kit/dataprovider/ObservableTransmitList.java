package com.taobao.message.kit.dataprovider;

/**
 * Exposes range removal on observable lists.
 */
public interface ObservableTransmitList {

    /**
     * 占位
     * @param fromIndex
     * @param toIndex
     */
    void removeRange(int fromIndex, int toIndex);

}
