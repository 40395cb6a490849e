// Stand-in for the outside live SDK event center com.valtebex.lib.event.center.EventCenter (called members only).
package com.valtebex.lib.event.center;

public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    /** Posts an event by name; nothing in the build subscribes through this center. */
    public void postEvent(String event) {
    }
}
