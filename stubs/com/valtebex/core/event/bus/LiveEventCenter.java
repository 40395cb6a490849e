// Stand-in for the outside live SDK event center com.valtebex.core.event.bus.LiveEventCenter: the same bus as
// com.valtebex.core.event.bus.EventCenter (one set of observers), under the name its callers use.
package com.valtebex.core.event.bus;

public class LiveEventCenter extends com.valtebex.core.event.bus.EventCenter {
    private static final LiveEventCenter INSTANCE = new LiveEventCenter();

    public static LiveEventCenter getInstance() {
        return INSTANCE;
    }
}
