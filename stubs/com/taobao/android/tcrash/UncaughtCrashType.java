// Stand-in for the crash SDK's com.taobao.android.tcrash.UncaughtCrashType: which crashes a report
// header applies to.
package com.taobao.android.tcrash;

public enum UncaughtCrashType {
    ALL, JAVA_ONLY, NATIVE_ONLY
}
