// Stand-in for the DinamicX engine's switch event (com.taobao.android.dinamicx.expression.event.DXSwitchEvent):
// a DXEvent that tells whether the switch is now on.
package com.taobao.android.dinamicx.expression.event;

public class DXSwitchEvent extends DXEvent {
    private final boolean on;

    public DXSwitchEvent(long eventId, boolean on) {
        super(eventId);
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }
}
