// Stand-in for the app-performance monitor's manager under its short name (com.taobao.c.a.d, as the callers name it):
// a() gives its store of app values read by key. No monitor runs here, so every read answers the caller's default.
package com.taobao.c.a;

public class d {

    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public int a(String key, int defaultValue) {
        return defaultValue;
    }

    /** Adds a listener of the app's APM events: it goes to the APM manager's listeners. */
    public static void a(b_2 listener) {
        com.taobao.application.common.ApmManager.addApmEventListener(listener);
    }

    /** Adds an app state listener: it goes to the APM manager's listeners. */
    public static void a(e listener) {
        com.taobao.application.common.ApmManager.addApmEventListener(listener);
    }
}
