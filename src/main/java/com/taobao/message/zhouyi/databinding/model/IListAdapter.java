package com.taobao.message.zhouyi.databinding.model;

/** A row of a bound list: the whole list, the row's item and its position in the list. */
public interface IListAdapter {

    Object getData();

    Object getItemData();

    int itemPosition();
}
