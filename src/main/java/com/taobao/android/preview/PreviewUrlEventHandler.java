/*
 * Handles a preview-URL event by taking the first event argument as a URL and passing it, together
 * with dxExprContext.m(), to PreviewUrlOpener.open.
 */
package com.taobao.android.preview;

import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.g_2;

public class PreviewUrlEventHandler extends g_2 {

    public static final long DX_EVENT_SHOWDXPREVIEWURL = -30371891499298942L;

    @Override
    public void prepareBindEventWithArgs(Object[] eventArgs, ao dxExprContext) {

    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] eventArgs, ao dxExprContext) {
        // Null or empty arguments are ignored, and a non-String first argument throws
        // ClassCastException.
        if (eventArgs != null && eventArgs.length != 0) {
            String previewUrl = (String) eventArgs[0];
            PreviewUrlOpener.open(dxExprContext.m(), previewUrl);
        }
    }
}
