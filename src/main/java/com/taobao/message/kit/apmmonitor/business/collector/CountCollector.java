/*
 * Process-wide singleton that receives CountMonitorData records from the counting thread classes.
 */
package com.taobao.message.kit.apmmonitor.business.collector;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;

public class CountCollector {
    private static Handler sHandler;
    private static HandlerThread sHandlerThread;

    private CountCollector() {
    }

    /**
     * The nested Holder class defers creating the instance until the first getInstance call, and
     * class initialization makes that creation happen once.
     */
    public static CountCollector getInstance() {
        return Holder.instance;
    }

    public void collect(CountMonitorData data) {
    }

    private static class Holder {
        private static CountCollector instance = new CountCollector();
    }

}
