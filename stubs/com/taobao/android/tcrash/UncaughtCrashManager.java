// Stand-in for the crash SDK's com.taobao.android.tcrash.UncaughtCrashManager: holds the report
// headers and crash listeners. No crash catcher stands behind it: nothing is caught or reported.
package com.taobao.android.tcrash;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UncaughtCrashManager {
    private final Map<UncaughtCrashType, UncaughtCrashHeader> mHeaders = new EnumMap<>(UncaughtCrashType.class);
    private final List<JvmUncaughtCrashListener> mJvmListeners = new ArrayList<>();

    public UncaughtCrashHeader getUncaughtCrashHeader() {
        return getUncaughtCrashHeaderByType(UncaughtCrashType.ALL);
    }

    public UncaughtCrashHeader getUncaughtCrashHeaderByType(UncaughtCrashType type) {
        UncaughtCrashHeader header = mHeaders.get(type);
        if (header == null) {
            header = new UncaughtCrashHeader();
            mHeaders.put(type, header);
        }
        return header;
    }

    public void addJvmUncaughtCrashListener(JvmUncaughtCrashListener listener) {
        mJvmListeners.add(listener);
    }
}
