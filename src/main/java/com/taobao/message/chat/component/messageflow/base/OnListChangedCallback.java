/*
 * Change listener in RecyclerView style: a whole-list onChanged plus insert, remove, change and
 * move callbacks by position, and onItemLoad.
 */
package com.taobao.message.chat.component.messageflow.base;

public interface OnListChangedCallback<T> {

    void onChanged(T list);

    void onItemLoad(int pos);

    void onItemRangeRemoved(T list, int position, int count);

    void onItemRangeInserted(T list, int position, int count);

    void onItemRangeChanged(T list, int positionStart, int itemCount);

    void onItemRangeMoved(T list, int from, int to);
}
