package com.taobao.message.chat.input.uieventhandler;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.message.chat.component.chatinput.node.IGrowingTextInput;

/**
 * The keyboard button of the input's action bar: args[0] is the user id of the growing text
 * input, which gets the focus and the soft keyboard.
 */
public final class KeyboardUIEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length < 1 || !(args[0] instanceof String)) {
            return;
        }
        DXRootView rootView = dxRuntimeContext != null ? dxRuntimeContext.getRootView() : null;
        DXWidgetNode root = rootView != null ? rootView.getExpandWidgetNode() : null;
        Object node = root != null ? root.queryWidgetNodeByUserId((String) args[0]) : null;
        if (node instanceof IGrowingTextInput) {
            ((IGrowingTextInput) node).showSoftInput();
        }
    }
}
