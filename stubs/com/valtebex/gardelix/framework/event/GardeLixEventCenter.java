// Stand-in for the outside live SDK event center com.valtebex.gardelix.framework.event.GardeLixEventCenter: the same bus as
// com.valtebex.core.event.bus.EventCenter (one set of observers), under the name its callers use.
package com.valtebex.gardelix.framework.event;

public class GardeLixEventCenter extends com.valtebex.core.event.bus.EventCenter {
    private static final GardeLixEventCenter INSTANCE = new GardeLixEventCenter();

    public static GardeLixEventCenter getInstance() {
        return INSTANCE;
    }
}
