// Stand-in for the analytics SDK manager (com.alibaba.analytics.AnalyticsMgr): its worker handler b,
// on a thread of its own.
package com.alibaba.analytics;

import android.os.Handler;
import android.os.HandlerThread;

public class AnalyticsMgr {
    public static final Handler b;

    static {
        HandlerThread thread = new HandlerThread("AnalyticsMgr");
        thread.start();
        b = new Handler(thread.getLooper());
    }
}
