// Stand-in for the unit centre's DinamicX "mpSubscribe" event handler
// (com.taobao.unit.center.mdc.dinamicx.eventhandler.subscribe.DXMpSubscribeEventHandler), made per page
// identifier. The subscription it asks for is a server call: plain here, a tap subscribes nothing.
package com.taobao.unit.center.mdc.dinamicx.eventhandler.subscribe;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.message.kit.util.MessageLog;

public class DXMpSubscribeEventHandler extends DXAbsEventHandler {
    private final String identifier;

    public DXMpSubscribeEventHandler(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        MessageLog.e("DXMpSubscribeEventHandler", "no subscription service (" + identifier + ")");
    }
}
