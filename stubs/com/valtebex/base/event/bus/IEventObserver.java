// Stand-in for the outside live SDK event observer com.valtebex.base.event.bus.IEventObserver: the observer contract of
// com.valtebex.core.event.bus.EventObserver, under the name its callers use.
package com.valtebex.base.event.bus;

public interface IEventObserver extends com.valtebex.core.event.bus.EventObserver {
}
