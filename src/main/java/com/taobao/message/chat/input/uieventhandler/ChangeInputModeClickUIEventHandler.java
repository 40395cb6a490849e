/*
 * Handles a DinamicX click that switches the chat input mode. Argument 0 is the new mode as an
 * Integer, and argument 1 is the user id of the text input widget. In text mode the handler finds
 * that widget in the expanded widget tree and hides its soft keyboard; audio mode or malformed
 * arguments do nothing.
 */
package com.taobao.message.chat.input.uieventhandler;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.message.chat.component.chatinput.node.IGrowingTextInput;
import com.taobao.message.chat.input.data.InputMode;

import kotlin.Metadata;
import kotlin.collections.ArraysKt;

@Metadata
public final class ChangeInputModeClickUIEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        String sender = null;
        // getOrNull yields null past the array end, so a missing or non-Integer first argument
        // leaves no mode and the handler does nothing.
        Integer inputMode = ((args != null) ? ArraysKt.getOrNull(args, 0) : null) instanceof Integer ?
                (Integer) ((args != null) ? ArraysKt.getOrNull(args, 0) : null) : null;
        if (inputMode != null) {
            Object object = ((args != null) ? ArraysKt.getOrNull(args, 1) : null);
            sender = (object instanceof String) ? (String) object : null;
            // Without a widget id there is nothing to look up.
            if (sender == null) {
                return;
            }
            if (inputMode == InputMode.MODE_TEXT) {
                hideKeyboard(dxRuntimeContext, sender);
            }
        }
    }

    /**
     * Any step of the lookup may come back null: no context, no root view, no widget tree or no
     * matching node. The keyboard is then left as is, and only a node implementing
     * IGrowingTextInput is acted on.
     */
    private void hideKeyboard(DXRuntimeContext context, String identify) {
        DXRootView dxRootView = (context != null) ? context.getRootView() : null;
        DXWidgetNode dxWidgetNode = (dxRootView != null) ? dxRootView.getExpandWidgetNode() : null;
        Object object = (dxWidgetNode != null) ? dxWidgetNode.queryWidgetNodeByUserId(identify) : null;
        IGrowingTextInput inputComponent = (object instanceof IGrowingTextInput) ? (IGrowingTextInput) object : null;
        if (inputComponent != null) {
            inputComponent.hideSoftInput();
        }
    }
}
