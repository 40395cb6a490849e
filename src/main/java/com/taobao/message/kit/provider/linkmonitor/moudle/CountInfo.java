package com.taobao.message.kit.provider.linkmonitor.moudle;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts and dimensions reported with a monitored link: when it started (uptime millis, 0 when not
 * given) and of what kind.
 */
public class CountInfo {
    private final long startTime;
    private final String type;
    private final Map<String, Long> countMap = new HashMap<>();
    private final Map<String, String> dimensMap = new HashMap<>();

    public CountInfo(String type) {
        this(0L, type);
    }

    public CountInfo(long startTime, String type) {
        this.startTime = startTime;
        this.type = type;
    }

    public Map<String, Long> getCountMap() {
        return countMap;
    }

    public Map<String, String> getDimensMap() {
        return dimensMap;
    }
}
