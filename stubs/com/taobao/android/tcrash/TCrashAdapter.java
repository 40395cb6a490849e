// Stand-in for the crash SDK's com.taobao.android.tcrash.TCrashAdapter: makes the crash manager of an
// environment. No crash catcher or report server stands behind it: there is never a last crash to send.
package com.taobao.android.tcrash;

import com.taobao.android.tcrash.config.TCrashEnv;

import java.util.Map;

public class TCrashAdapter {
    private final UncaughtCrashManager mManager = new UncaughtCrashManager();

    public static TCrashAdapter create(TCrashEnv env, Map<String, Object> envMap) {
        return new TCrashAdapter();
    }

    public void sendLastCrashToEmas(TCrashEnv env) {
    }

    public UncaughtCrashManager getManager() {
        return mManager;
    }
}
