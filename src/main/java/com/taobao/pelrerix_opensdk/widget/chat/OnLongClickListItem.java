/*
 * Callback through which a list reports its long-pressed item.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

public interface OnLongClickListItem<T> {
    void onLongClickListItem(T item);
}
