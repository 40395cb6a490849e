/*
 * Event for a click or long click on a list row. The list, adapter, xpath and click kind are fixed
 * at construction; the row view is attached afterwards.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.model.IListAdapter;

/** A click (or long click) on a row of a bound list. */
public class ListItemClickEvent {
    private final ViewGroup listView;
    /**
     * Gives the row's item, the whole list and the row position.
     */
    private final IListAdapter adapter;
    private final String xpath;
    private final boolean longClick;
    /**
     * The only mutable field; null until setItemView is called.
     */
    private View itemView;

    public ListItemClickEvent(ViewGroup listView, IListAdapter adapter, String xpath, boolean longClick) {
        this.listView = listView;
        this.adapter = adapter;
        this.xpath = xpath;
        this.longClick = longClick;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }
}
