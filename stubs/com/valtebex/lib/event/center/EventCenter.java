// Stand-in for the outside live SDK event center com.valtebex.lib.event.center.EventCenter: the SDK's one
// named-event bus (com.valtebex.core.event.bus.EventCenter) under the name its callers use, so events and
// observers meet the framework's event center like those of the SDK's other centers.
package com.valtebex.lib.event.center;

public class EventCenter extends com.valtebex.core.event.bus.EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }
}
