/*
 * A DinamicX event handler that takes the event's root view, finds the widget node with the given
 * user id beneath it and, if that node is a growing text input, replaces its text.
 */
package com.taobao.message.chat.component.chatinput.uieventhandler;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.message.chat.component.chatinput.node.IGrowingTextInput;

/**
 * Sets the chat input's text: args[0] is the text, args[1] the user id of the growing text input.
 */
public class ChatSetTextUIEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Without a String user id in args[1] the event is dropped.
        if (args == null || args.length < 2 || !(args[1] instanceof String)) {
            return;
        }
        // A null text clears the field. Any other value goes through String.valueOf, so 12 sets
        // "12".
        String text = args[0] != null ? String.valueOf(args[0]) : "";
        DXRootView rootView = dxRuntimeContext != null ? dxRuntimeContext.getRootView() : null;
        DXWidgetNode root = rootView != null ? rootView.getExpandWidgetNode() : null;
        // Any link in the lookup may be null: no context, no root view or no node skips the event
        // without error.
        Object node = root != null ? root.queryWidgetNodeByUserId((String) args[1]) : null;
        if (node instanceof IGrowingTextInput) {
            ((IGrowingTextInput) node).setText(text);
        }
    }
}
