package com.taobao.taopai.business.bizrouter.transaction;

import android.app.Activity;
import android.content.Intent;

/**
 * One step of unwinding the page stack, queued by the controller graph and run on each returning
 * page result. It stays at the head of the queue until it reports itself finished.
 */
public abstract class RouterTransaction {

    public abstract void execute(int flags, int excludeId, Intent intent, Activity currentPage);

    /**
     * A pop-all transaction is never finished: every page that returns is closed in turn.
     */
    public boolean isFinished() {
        return false;
    }
}
