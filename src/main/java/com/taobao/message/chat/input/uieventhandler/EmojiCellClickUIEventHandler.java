package com.taobao.message.chat.input.uieventhandler;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.message.chat.component.chatinput.node.IGrowingTextInput;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.lab.comfrm.support.dinamic.DxCustemDataEvent;

/**
 * A tap on a cell of the emoji panel, on the input side: an emoji's text goes into the growing
 * text input whose user id is args[0] at its cursor. Picture expressions (sent) and the add cell
 * (management page) are the comfrm handler's.
 */
public final class EmojiCellClickUIEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (!(dxEvent instanceof DxCustemDataEvent) || args == null || args.length < 1 || !(args[0] instanceof String)) {
            return;
        }
        Object emoji = ((DxCustemDataEvent) dxEvent).get("emojiVO");
        if (!(emoji instanceof ExpressionVO) || ((ExpressionVO) emoji).type != ExpressionVO.EXPRESSION_TYPE_EMOJ) {
            return;
        }
        DXRootView rootView = dxRuntimeContext != null ? dxRuntimeContext.getRootView() : null;
        DXWidgetNode root = rootView != null ? rootView.getExpandWidgetNode() : null;
        Object node = root != null ? root.queryWidgetNodeByUserId((String) args[0]) : null;
        if (node instanceof IGrowingTextInput) {
            ((IGrowingTextInput) node).insertText(((ExpressionVO) emoji).value);
        }
    }
}
