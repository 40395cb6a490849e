// Stand-in for the crash SDK's com.taobao.android.tcrash.JvmUncaughtCrashListener: asked, when a
// Java crash is caught, for extra values for its report.
package com.taobao.android.tcrash;

import java.util.Map;

public interface JvmUncaughtCrashListener {
    Map<String, Object> onJvmUncaughtCrash(Thread thread, Throwable throwable);
}
