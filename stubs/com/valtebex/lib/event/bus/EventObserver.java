// Stand-in for the outside live SDK event observer com.valtebex.lib.event.bus.EventObserver: the observer contract of
// com.valtebex.core.event.bus.EventObserver, under the name its callers use.
package com.valtebex.lib.event.bus;

public interface EventObserver extends com.valtebex.core.event.bus.EventObserver {
}
