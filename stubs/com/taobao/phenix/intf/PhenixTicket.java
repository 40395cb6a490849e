// Stand-in for the image loader's com.taobao.phenix.intf.PhenixTicket: the handle of one image load.
package com.taobao.phenix.intf;

import java.util.concurrent.Future;

public class PhenixTicket {
    private final Future<?> future;

    PhenixTicket(Future<?> future) {
        this.future = future;
    }

    /** Stops the load; its listeners are then not told. */
    public boolean cancel() {
        return future.cancel(true);
    }
}
