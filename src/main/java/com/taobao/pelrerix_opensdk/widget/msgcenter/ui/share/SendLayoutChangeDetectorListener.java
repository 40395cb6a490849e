package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share;

import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.MsgCenterShareCheckDataObject;

import java.util.Map;

/**
 * Callbacks from the send bar: a single check change, and a send (to the live or to the wait-push
 * list) with the current selection keyed by item id.
 */
public interface SendLayoutChangeDetectorListener {

    void onItemCheckChanged(MsgCenterShareCheckDataObject data);

    void onItemSend(Map<String, MsgCenterShareCheckDataObject> data);

    void onPreItemSend(Map<String, MsgCenterShareCheckDataObject> data);
}
