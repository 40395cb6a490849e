// Stand-in for the outside live SDK event bus com.valtebex.sdk.event.bus.EventCenter (called members only).
package com.valtebex.sdk.event.bus;

public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    /** Posts an event by name; nothing in the build subscribes through this bus. */
    public void post(String event) {
    }
}
