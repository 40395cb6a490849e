/*
 * Buffers tag/value properties until a one-time switch, then forwards them to the launcher
 * procedure from ProcedureManagerProxy.PROXY. Both methods lock the class, so each property is
 * either buffered before the drain or forwarded after it.
 */
package com.taobao.monitor.adapter;

import com.taobao.monitor.procedure.ProcedureManagerProxy;

import java.util.HashMap;
import java.util.Map;

public class TBAPMAdapterProperty {

    private static final Map<String, Object> mPendingProperties = new HashMap<>();
    private static boolean isPendingState = true;

    public static synchronized void onProperty(String tag, Object value) {
        if (isPendingState) {
            // A repeated tag overwrites its earlier buffered value.
            mPendingProperties.put(tag, value);
        } else {
            ProcedureManagerProxy.PROXY.getLauncherProcedure().addProperty(tag, value);
        }
    }

    /**
     * Only the first call drains the buffer; isPendingState stays false afterwards, so later calls
     * do nothing.
     */
    protected static synchronized void transferPendingTasks() {
        if (isPendingState) {
            isPendingState = false;
            for (Map.Entry<String, Object> entry : mPendingProperties.entrySet()) {
                ProcedureManagerProxy.PROXY.getLauncherProcedure().addProperty(entry.getKey(), entry.getValue());
            }
            mPendingProperties.clear();
        }
    }

}
