// Stand-in for the outside live SDK event center com.valtebex.framework.core.event.EventCenter: the same bus as
// com.valtebex.core.event.bus.EventCenter (one set of observers), under the name its callers use.
package com.valtebex.framework.core.event;

public class EventCenter extends com.valtebex.core.event.bus.EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }
}
