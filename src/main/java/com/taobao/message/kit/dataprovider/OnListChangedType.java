/*
 * Kinds of list change passed to ObserverListBinder's notify method.
 */
package com.taobao.message.kit.dataprovider;

/**
 *  状态变化类型
 *
 */
public enum OnListChangedType {

    onItemRangeChanged,
    onItemRangeInserted,
    onItemRangeRemoved

}
