package com.taobao.pelrerix_opensdk;

import android.util.Log;

/**
 * Notes the lifecycle of the main pages (home, live) for performance monitoring: each call names
 * the page, the event (init, didLoad, didAppear, didDisappear, dealloc) and its owner.
 */
public class ApmLifecycleManager {
    private static final String TAG = "ApmLifecycle";
    private static final ApmLifecycleManager sInstance = new ApmLifecycleManager();

    public static ApmLifecycleManager getInstance() {
        return sInstance;
    }

    public void onLifecycleEvent(String page, String event, Object owner) {
        Log.i(TAG, page + " " + event + " " + (owner == null ? "" : owner.getClass().getSimpleName()));
    }
}
