// Stand-in for the crash SDK's com.taobao.android.tcrash.UncaughtCrashHeader: the extra header
// values written into crash reports.
package com.taobao.android.tcrash;

import java.util.LinkedHashMap;
import java.util.Map;

public class UncaughtCrashHeader {
    private final Map<String, String> mInfo = new LinkedHashMap<>();

    public void addHeaderInfo(String key, String value) {
        mInfo.put(key, value);
    }
}
