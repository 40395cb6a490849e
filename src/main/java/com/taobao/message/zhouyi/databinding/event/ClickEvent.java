/*
 * Click event that adds an optional item data object to the fields the base Event keeps.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class ClickEvent extends Event {
    private Object itemData;

    public ClickEvent(View eventSource, String actionName, String parseXpath, int position, Object itemData) {
        super(eventSource, actionName, parseXpath,position);
        this.itemData = itemData;
    }

    /**
     * The short form fixes the position at 0 and leaves itemData null.
     */
    public ClickEvent(View eventSource, String actionName, String parseXpath) {
        super(eventSource, actionName, parseXpath,0);
    }

    public Object getItemData() {
        return itemData;
    }
}
