/*
 * Editor action event that keeps the editor's action id and optional item data next to the base
 * Event fields.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class EditorActionEvent extends Event {

    private int actionId;
    private Object itemData;

    /**
     * Delegates with position 0 and null item data, so only the action id differs from a bare
     * event.
     */
    public EditorActionEvent(View eventSource, String actionName, String parseXpath, int actionId) {
        this(eventSource, actionName, parseXpath,0, actionId, null);
    }

    public EditorActionEvent(View eventSource, String actionName, String parseXpath,int position, int actionId, Object itemData) {
        super(eventSource, actionName, parseXpath,position);
        this.actionId = actionId;
        this.itemData = itemData;
    }

    public int getActionId() {
        return actionId;
    }

    /**
     * Only the action id has a setter, so itemData stays as the constructor set it.
     */
    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public Object getItemData() {
        return itemData;
    }

}
