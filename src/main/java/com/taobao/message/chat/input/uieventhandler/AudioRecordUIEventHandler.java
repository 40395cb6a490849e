/*
 * Applies a call that the record button's node posts to the recording float view: args[0] is the
 * float view's user id in the expanded DX tree, and the event's "type" names the
 * IAudioRecordFloatView method to run. Each method's argument is read from "text", "autoEditText",
 * "value" or "event". The node is looked up before the event is read, so when the view is missing
 * the event is dropped whatever its type.
 */
package com.taobao.message.chat.input.uieventhandler;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.message.chat.input.widget.interf.IAudioRecordFloatView;
import com.taobao.message.lab.comfrm.support.dinamic.DxCustemDataEvent;

/**
 * The record button's events (its node posts each float-view call with the method name in
 * "type"): the call is made on the record float view whose user id is args[0].
 */
public final class AudioRecordUIEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (!(dxEvent instanceof DxCustemDataEvent) || args == null || args.length < 1 || !(args[0] instanceof String)) {
            return;
        }
        DXRootView rootView = dxRuntimeContext != null ? dxRuntimeContext.getRootView() : null;
        DXWidgetNode root = rootView != null ? rootView.getExpandWidgetNode() : null;
        Object node = root != null ? root.queryWidgetNodeByUserId((String) args[0]) : null;
        if (!(node instanceof IAudioRecordFloatView)) {
            return;
        }
        DxCustemDataEvent event = (DxCustemDataEvent) dxEvent;
        IAudioRecordFloatView floatView = (IAudioRecordFloatView) node;
        // A type that matches no branch, null included since equals is called on the constants,
        // does nothing.
        Object type = event.get("type");
        // Read once because three branches use it; a missing text is passed on as the empty string
        // rather than null.
        Object text = event.get("text");
        if ("showRecordToTextStyle".equals(type)) {
            // Only a Boolean true turns on auto edit; a missing or non-Boolean value counts as
            // false.
            floatView.showRecordToTextStyle(Boolean.TRUE.equals(event.get("autoEditText")));
        } else if ("showRecognizedText".equals(type)) {
            floatView.showRecognizedText(text != null ? text.toString() : "");
        } else if ("showPreRecordToTextStyle".equals(type)) {
            floatView.showPreRecordToTextStyle();
        } else if ("updateRecordVolumeStyle".equals(type) && event.get("value") instanceof Integer) {
            floatView.updateRecordVolumeStyle((Integer) event.get("value"));
        } else if ("showRecordFinishStyle".equals(type)) {
            floatView.showRecordFinishStyle(text != null ? text.toString() : "");
        } else if ("showTips".equals(type)) {
            floatView.showTips(text != null ? text.toString() : "");
        } else if ("setVisibilityGone".equals(type)) {
            floatView.setVisibilityGone();
        } else if ("hideTips".equals(type)) {
            floatView.hideTips();
        } else if ("showRecordingStyle".equals(type)) {
            floatView.showRecordingStyle();
        } else if ("showPreCancelStyle".equals(type)) {
            floatView.showPreCancelStyle();
        } else if ("dispatchRecordStatusChangeEvent".equals(type) && event.get("event") != null) {
            floatView.dispatchRecordStatusChangeEvent(event.get("event").toString());
        }
    }
}
