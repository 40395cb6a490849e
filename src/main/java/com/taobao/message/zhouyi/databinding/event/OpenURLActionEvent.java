package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

/**
 * openUrl 事件类
 *
 */
public class OpenURLActionEvent extends Event {

    private Object itemModel;

    /**
     * MultiOnClickListener passes the whole view model here, not the unwrapped item data.
     */
    public OpenURLActionEvent(View eventSource, String actionName, String parseXpath, int position,Object itemModel) {
        super(eventSource, actionName, parseXpath,position);
        this.itemModel = itemModel;
    }

    /**
     * get itemData
     * it include a itemModel normally
     * @return itemModel
     */
    public Object getItemData() {
        return itemModel;
    }
}
