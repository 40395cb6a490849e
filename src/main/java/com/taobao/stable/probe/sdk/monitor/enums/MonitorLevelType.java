package com.taobao.stable.probe.sdk.monitor.enums;

/** Monitor level of an element; a higher code is the stricter level, and the stricter one wins. */
public enum MonitorLevelType {
    MONITOR_LEVEL_NON_CORE(0), MONITOR_LEVEL_CORE(1);

    public final int code;

    MonitorLevelType(int code) {
        this.code = code;
    }
}
