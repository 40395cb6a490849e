/*
 * Supplies extra crash-report data when a crash is caught: it reads the last activity name
 * recorded by ActivityNameManager and returns it in a one-entry map under the "_controller" key,
 * substituting "noActivity" when no usable name is recorded.
 */
package com.alibaba.motu.watch.activityCallback;

import com.alibaba.motu.crashreportadapterLoader.activityMonitor.ActivityNameManager;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.HashMap;
import java.util.Map;

public class ActivityNameCallBack implements IUTCrashCaughtListener {
    private final String ACTIVITY_NAME = "_controller";
    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        String lastActivityName = ActivityNameManager.getInstance().getLastActivity();
        Map<String, Object> activityNameMap = new HashMap<>();
        try {
            // Both a null name and the "-" marker map to "noActivity", so each branch puts exactly
            // one entry into the returned map.
            if (lastActivityName != null) {
                if (!lastActivityName.equals("-")) {
                    activityNameMap.put(ACTIVITY_NAME, lastActivityName);
                } else {
                    activityNameMap.put(ACTIVITY_NAME, "noActivity");
                }
            } else {
                activityNameMap.put(ACTIVITY_NAME, "noActivity");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityNameMap;
    }
}
