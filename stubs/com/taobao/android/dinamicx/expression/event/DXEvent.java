// Stand-in for the DinamicX engine's event (com.taobao.android.dinamicx.expression.event.DXEvent): an
// event id and the named arguments handed to the template's handler.
package com.taobao.android.dinamicx.expression.event;

import com.taobao.android.dinamicx.expression.expr_v2.ExprValue;

import java.util.Map;

public class DXEvent {
    protected long eventId;
    private Map<String, ? extends ExprValue> args;

    public DXEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setArgs(Map<String, ? extends ExprValue> args) {
        this.args = args;
    }

    public Map<String, ? extends ExprValue> getArgs() {
        return args;
    }
}
