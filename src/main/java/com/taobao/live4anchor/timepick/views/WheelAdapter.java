package com.taobao.live4anchor.timepick.views;

/**
 * 实际的数据存储对象
 */
public interface WheelAdapter {
    /**
     * 返回最大字符长度
     */
    int getMaximumLength();
    /**
     * 返回数据集条数
     */
    int getItemsCount();
    /**
     * 获得当前index数据
     * @param index the wanted data index
     * @return 要求的数据
     */
    String getItem(int index);
}
