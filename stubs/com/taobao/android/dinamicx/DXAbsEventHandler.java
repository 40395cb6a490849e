// Stand-in for the DinamicX engine's event handler base (com.taobao.android.dinamicx.DXAbsEventHandler):
// the engine calls prepareBindEventWithArgs when it binds an event to a node and handleEvent when the
// event fires. The plain engine binds nothing, so only a caller fires events.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public abstract class DXAbsEventHandler {

    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
    }

    public abstract void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);
}
