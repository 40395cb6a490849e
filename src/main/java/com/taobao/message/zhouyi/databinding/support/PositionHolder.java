package com.taobao.message.zhouyi.databinding.support;

import com.taobao.message.zhouyi.databinding.model.IListAdapter;

/** Where a list row's bindings ask for the row's current position. */
public class PositionHolder {
    private IListAdapter listAdapter;

    public void set(IListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    public int get() {
        return listAdapter == null ? -1 : listAdapter.itemPosition();
    }
}
