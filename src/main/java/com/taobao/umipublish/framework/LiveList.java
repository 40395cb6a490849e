/*
 * Observable list whose item methods change the held list in place and post a ListChangeInfo
 * naming the item and the kind of change.
 */
package com.taobao.umipublish.framework;

import java.util.ArrayList;
import java.util.List;

public class LiveList<T> extends LiveData<List<T>> {

    public synchronized void addItem(T item) {
        // The first addItem creates the list through setData, so that event is a plain ChangeInfo
        // with no changeItem; ListChangeInfo.convert handles such events.
        if (isNull()) {
            List<T> list = new ArrayList<>();
            list.add(item);
            setData(list);
        } else {
            getData().add(item);

            ListChangeInfo<T> listChangeInfo = new ListChangeInfo<>();
            listChangeInfo.changeItem = item;
            listChangeInfo.changeType = ChangeInfo.ChangeType.ADD_ITEM;
            listChangeInfo.data = getData();
            notifyChanged(listChangeInfo);
        }
    }


    public synchronized void setItem(int index, T item) {
        // With no list, setItem and removeItem do nothing and send no event; a bad index throws
        // from the list itself.
        if (isNull()) return;

        getData().set(index, item);

        ListChangeInfo<T> listChangeInfo = new ListChangeInfo<>();
        listChangeInfo.changeItem = item;
        listChangeInfo.changeType = ChangeInfo.ChangeType.UPDATE_ITEM;
        listChangeInfo.data = getData();
        notifyChanged(listChangeInfo);
    }


    public synchronized void removeItem(int index) {
        if (isNull()) return;

        // changeItem is the element that was removed, taken from the return value of List.remove.
        T item = getData().remove(index);

        ListChangeInfo<T> listChangeInfo = new ListChangeInfo<>();
        listChangeInfo.changeItem = item;
        listChangeInfo.changeType = ChangeInfo.ChangeType.DELETE_ITEM;
        listChangeInfo.data = getData();
        notifyChanged(listChangeInfo);
    }

    public synchronized T getItem(int index) {
        if (isNull()) return null;
        return getData().get(index);
    }
}
