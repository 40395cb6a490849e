package com.alibaba.security.wukong.model;

import java.util.HashMap;
import java.util.Map;

/** One sample of the live stream handed to the risk checks (audio or image), with its id and free extras. */
public abstract class CCRCRiskSample {
    private final String id;
    private final Map<String, Object> extras = new HashMap<>();

    protected CCRCRiskSample(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    /** Start time of the sample in milliseconds. */
    public abstract long getTs();
}
