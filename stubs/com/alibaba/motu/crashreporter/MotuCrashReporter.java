// Stand-in for the crash-report SDK (com.alibaba.motu.crashreporter.MotuCrashReporter): accepts the
// calls and reports nothing; there is no crash server here.
package com.alibaba.motu.crashreporter;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public void setUserNick(String nick) {
    }
}
