// Stand-in for the mini program kernel's count dispatcher (com.alibaba.ariver.mtop.monitor.RVCountDispatcher):
// takes count events (a network request's outcome and duration) for the kernel's counters. No counter
// reads them in this build, so an event is only logged.
package com.alibaba.ariver.mtop.monitor;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

@DefaultImpl("com.alibaba.ariver.mtop.monitor.RVCountDispatcher")
public class RVCountDispatcher implements Proxiable {

    /** A network request's count: subtype 1 and then 3 (with its duration in ms) on success, 2 on failure. */
    public static class NetworkEvent {
        public int subtype;
        public long duration;
    }

    public void dispatch(NetworkEvent event) {
        RVLogger.d("RVCountDispatcher", "network event " + event.subtype + ", duration " + event.duration);
    }
}
