// Stand-in for the outside live SDK event observer com.valtebex.core.event.bus.EventObserver: the
// framework's observer contract (the events it listens to, and the callback), so that the bus
// hands events to it (see EventCenter). The SDK's other observer interfaces extend this one.
package com.valtebex.core.event.bus;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;

public interface EventObserver extends IEventObserver {
}
