// Stand-in for the DinamicX engine's check box event (com.taobao.android.dinamicx.expression.event.DXCheckBoxEvent):
// a DXEvent that tells whether the box is now checked.
package com.taobao.android.dinamicx.expression.event;

public class DXCheckBoxEvent extends DXEvent {
    private final boolean checked;

    public DXCheckBoxEvent(long eventId, boolean checked) {
        super(eventId);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
