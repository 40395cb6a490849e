package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

/**
 * userTrack 事件类
 *
 */
public class UserTrackActionEvent extends Event {

    private Object itemData;

    /**
     * Item data is unwrapped from ViewModelPOJO when posted by MultiOnClickListener.
     */
    public UserTrackActionEvent(View eventSource, String actionName, String parseXpath, int position, Object itemData) {
        super(eventSource,actionName,parseXpath,position);
        this.itemData = itemData;
    }

    /**
     * get itemData
     * it include a itemModel normally
     * @return itemModel
     */
    public Object getItemData() {
        return itemData;
    }
}
