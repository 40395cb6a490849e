/*
 * Callbacks from the share send bar: each card check change, and the full selection on send.
 */
package com.taobao.tao.msgcenter.ui.share;

import com.taobao.tao.msgcenter.ui.model.MsgCenterShareCheckDataObject;

import java.util.Map;

public interface SendLayoutChangeDetectorListener {

    void onItemCheckChanged(MsgCenterShareCheckDataObject data);

    void onItemSend(Map<String, MsgCenterShareCheckDataObject> data);
}
