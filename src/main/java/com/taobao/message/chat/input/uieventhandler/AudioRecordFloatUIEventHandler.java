/*
 * Hands a record-state change from the recording float view to the presenter of the record button
 * named by args[0]. The event must be a DxCustemDataEvent of type "processRecordStateChange" with
 * an Integer "action". The button is found by user id in the expanded DX widget tree, and any
 * missing link (context, root view, tree, node or presenter) ends the call quietly.
 */
package com.taobao.message.chat.input.uieventhandler;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.message.chat.input.widget.interf.IAudioRecordPresenter;
import com.taobao.message.chat.input.widget.interf.IAudioRecordView;
import com.taobao.message.lab.comfrm.support.dinamic.DxCustemDataEvent;

/**
 * The record float view's events ("processRecordStateChange" with its "action" and "args"): handed
 * to the presenter of the record button whose user id is args[0].
 */
public final class AudioRecordFloatUIEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (!(dxEvent instanceof DxCustemDataEvent) || args == null || args.length < 1 || !(args[0] instanceof String)) {
            return;
        }
        DxCustemDataEvent event = (DxCustemDataEvent) dxEvent;
        if (!"processRecordStateChange".equals(event.get("type")) || !(event.get("action") instanceof Integer)) {
            return;
        }
        // Each lookup step allows null, so a detached or not yet expanded view drops the event
        // instead of throwing.
        DXRootView rootView = dxRuntimeContext != null ? dxRuntimeContext.getRootView() : null;
        DXWidgetNode root = rootView != null ? rootView.getExpandWidgetNode() : null;
        Object node = root != null ? root.queryWidgetNodeByUserId((String) args[0]) : null;
        IAudioRecordPresenter presenter = node instanceof IAudioRecordView ? ((IAudioRecordView) node).getPresenter() : null;
        if (presenter != null) {
            Object data = event.get("args");
            // An "args" value that is not a String[] reaches the presenter as null, so
            // processRecordStateChange has to cope with a missing argument array.
            presenter.processRecordStateChange((Integer) event.get("action"), data instanceof String[] ? (String[]) data : null);
        }
    }
}
