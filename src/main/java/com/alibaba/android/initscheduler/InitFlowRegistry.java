/*
 * Static lookup from action name to the scheduler that owns it, so callers can start a flow or
 * query its state by name alone.
 */
package com.alibaba.android.initscheduler;

import java.util.HashMap;
import java.util.Map;

public class InitFlowRegistry {
    /**
     * Shared by all callers; a later register call replaces the scheduler for any key already
     * present.
     */
    private static HashMap<String, InitScheduler> flows = new HashMap<>();

    public static void register(Map<String, InitScheduler> map) {
        if (map != null) {
            flows.putAll(map);
        }
    }

    public static InitStatus getStatus(String action) {
        InitScheduler scheduler = flows.get(action);
        if (scheduler != null) {
            return scheduler.getStatus(action);
        }
        // Unregistered actions report NONE, whereas a registered action that never ran reports
        // UNSTART.
        return InitStatus.NONE;
    }

    public static void execute(String action) {
        if (action != null) {
            InitScheduler scheduler = flows.get(action);
            if (scheduler != null) {
                scheduler.execute(action);
            }
        }
    }
}
