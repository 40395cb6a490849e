/*
 * Turns a garbage-collection detector chain on while the app is in the foreground and off while it
 * is in the background. onChanged maps state 0 to open() and anything else to close(). Each gc()
 * callback clears the pending flag and, while open, creates the next GCDetector. The
 * mDetectorPending flag stops open() from creating a second detector while one is still
 * outstanding.
 */
package com.taobao.monitor.impl.data.gc;

import com.taobao.monitor.impl.trace.ApplicationBackgroundChangedDispatcher;
import com.taobao.monitor.impl.trace.ApplicationGCDispatcher;

public class GCSwitcher implements ApplicationGCDispatcher.ApplicationGCListener, IGCSwitcher, ApplicationBackgroundChangedDispatcher.BackgroundChangedListener {
    private volatile boolean mOpen;
    private boolean mDetectorPending;

    public GCSwitcher() {
        mOpen = false;
    }

    @Override
    public synchronized void gc() {
        // The detector that was outstanding has reported, so a later open() may create a new one.
        mDetectorPending = false;
        if (mOpen) {
            createGCDetector();
        }
    }

    public synchronized void open() {
        if (!mOpen) {
            mOpen = true;
            // If the app goes background and then foreground before the pending detector reports,
            // no new detector is made; its later gc() continues the chain.
            if (!mDetectorPending) {
                createGCDetector();
            }
        }
    }

    public void close() {
        mOpen = false;
    }

    @Override
    public void onChanged(int currentState, long switchTime) {
        // 0 means the application came to the foreground
        if (currentState == 0) {
            open();
        } else {
            close();
        }
    }

    private void createGCDetector() {
        mDetectorPending = true;
        new GCDetector();
    }
}
