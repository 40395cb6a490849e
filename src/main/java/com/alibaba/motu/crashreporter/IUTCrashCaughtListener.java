package com.alibaba.motu.crashreporter;

import java.util.Map;

/** Asked, when a crash is caught, for extra values to add to the crash report (null for none). */
public interface IUTCrashCaughtListener {
    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
