package com.taobao.umipublish.framework;

/**
 * 订阅数据的变化回调格式: what changed (changeType) and the data after the change.
 * A plain setData is an UPDATE_ALL change.
 */
public class ChangeInfo<T> {
    public enum ChangeType {
        UPDATE_ALL,
        ADD_ITEM,
        UPDATE_ITEM,
        DELETE_ITEM
    }

    public ChangeType changeType = ChangeType.UPDATE_ALL;
    public T data;
}
