// Stand-in for the outside live SDK event center com.valtebex.base.event.notify.NotifyCenter: the same bus as
// com.valtebex.core.event.bus.EventCenter (one set of observers), under the name its callers use.
package com.valtebex.base.event.notify;

public class NotifyCenter extends com.valtebex.core.event.bus.EventCenter {
    private static final NotifyCenter INSTANCE = new NotifyCenter();

    public static NotifyCenter getInstance() {
        return INSTANCE;
    }
}
