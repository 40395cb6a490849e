// Stand-in for the APM SDK's com.taobao.application.common.ApmManager (outside code). No APM SDK
// stands behind it: it keeps the listeners it is given and reports no event, and has measured nothing
// (its preferences answer every read with the caller's default).
package com.taobao.application.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApmManager {
    private static final List<IApmEventListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addApmEventListener(IApmEventListener listener) {
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    /** The same as above, for a listener of the APM's own listener type. */
    public static void addApmEventListener(Apm.OnApmEventListener listener) {
        if (listener != null) {
            sListeners.add(listener::onEvent);
        }
    }

    /** With no APM behind it, no activity event reaches the callback. */
    public static void addActivityLifecycle(Apm.OnActivityLifecycleCallbacks callbacks, boolean onMainThread) {
    }

    private static final IAppPreferences sPreferences = new IAppPreferences() {
        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return defaultValue;
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return defaultValue;
        }
    };

    public static IAppPreferences getAppPreferences() {
        return sPreferences;
    }
}
