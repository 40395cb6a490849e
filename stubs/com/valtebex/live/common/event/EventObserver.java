// Stand-in for the outside live SDK event observer com.valtebex.live.common.event.EventObserver: the observer contract of
// com.valtebex.core.event.bus.EventObserver, under the name its callers use.
package com.valtebex.live.common.event;

public interface EventObserver extends com.valtebex.core.event.bus.EventObserver {
}
