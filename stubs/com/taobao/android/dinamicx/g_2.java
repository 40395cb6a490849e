// Stand-in for the DinamicX engine's event handler base (com.taobao.android.dinamicx.DXAbsEventHandler):
// the engine prepares the handler with the bound arguments and then hands it each event.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public abstract class g_2 {
    public void prepareBindEventWithArgs(Object[] args, ao context) {
    }

    public abstract void handleEvent(DXEvent event, Object[] args, ao context);
}
