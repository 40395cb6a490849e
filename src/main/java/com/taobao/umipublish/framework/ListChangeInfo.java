/*
 * List change event that adds the affected item to the inherited change type and whole-list data.
 */
package com.taobao.umipublish.framework;

import java.util.List;

/**
 * List数据订阅的数据回调格式
 */
public class ListChangeInfo<T> extends ChangeInfo<List<T>> {

    public T changeItem;
    
    public static <E> ListChangeInfo<E> convert(ChangeInfo<List<E>> changeInfo) {        
        if (changeInfo instanceof ListChangeInfo) {
            return (ListChangeInfo) changeInfo;
        } else {
            ListChangeInfo<E> listChangeInfo = new ListChangeInfo<E>();
            listChangeInfo.changeType = changeInfo.changeType;
            listChangeInfo.data = changeInfo.data;
            return listChangeInfo;
        }
    }
}
