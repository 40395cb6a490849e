/*
 * Base for closeable sessions that report one of four integer states and notify a single
 * completion listener.
 */
package com.taobao.tixel.api.recorder;

import java.io.Closeable;

public abstract class AbstractSession implements Closeable {

    private ResultCallback<AbstractSession, Void> listener;

    public static final int STATE_STOPPED = 0;

    public static final int STATE_STARTED = 1;

    public static final int STATE_STOPPING = 2;

    public static final int STATE_STARTING = 3;

    public abstract int getState();

    /**
     * Replaces any earlier listener; passing null turns completion notification off.
     */
    public void setCompletionListener(ResultCallback<AbstractSession, Void> listener) {
        this.listener = listener;
    }

    /**
     * Passes this session with a null error, and does nothing if no listener is set.
     */
    protected final void notifyCompletion() {
        if (null != listener) {
            listener.onResult(this, null);
        }
    }

    @Override
    public abstract void close();
}
