/*
 * Handles a template event whose first argument is a message string. Every message is forwarded to
 * PelreRixContainerManager.notifyMsg with null data. For the rights-panel-show message, the
 * handler first passes the hide-goods-list key to b_2.a().a.
 */
package com.taobao.taolive.room.dx;

import com.taobao.gardelix.event.b_2;
import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.g_2;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;

public class DXPelrerixSendDynamicMessageEventHandler extends g_2 {
    @Override
    public void prepareBindEventWithArgs(Object[] objects, ao context) {
        super.prepareBindEventWithArgs(objects, context);

    }

    @Override
    public void handleEvent(DXEvent dxNativeEvent, Object[] args, ao expressionContext) {
        // A null args array stops handling. args[0] is cast to String, so a non-string first
        // argument throws ClassCastException.
        if (args == null) {
            return;
        }
        String message  = (String) args[0];

        if ("PelreRixWeex.Event.RightsPanelShow".equals(message)) {
            b_2.a().a("com.taobao.taolive.room.hide_goods_list");
        }
        // Runs for every message, including the rights-panel one; a null message is also
        // forwarded, since the equals check above is made on the literal.
        PelreRixContainerManager.getInstance().notifyMsg(message, null);
    }

    public static final long DX_EVENT_TBLIVESENDDYNAMICMESSAGE = -1436568498127284814L;
}
