package com.alibaba.security.wukong.model.meta;

import java.util.Map;

/**
 * An algorithm's result handed in from outside the SDK (e.g. the face detector's "liveFm"):
 * its code and data, whether the rules take it directly without inference, and whether it
 * goes into the heartbeat.
 */
public class AlgoResult {
    private final String code;
    private final Map<String, Object> data;
    private boolean inferDirect;
    private boolean triggerHeart;

    public AlgoResult(String code, Map<String, Object> data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() { return code; }

    public Map<String, Object> getData() { return data; }

    public boolean isInferDirect() { return inferDirect; }

    public void setInferDirect(boolean inferDirect) { this.inferDirect = inferDirect; }

    public boolean isTriggerHeart() { return triggerHeart; }

    public void setTriggerHeart(boolean triggerHeart) { this.triggerHeart = triggerHeart; }
}
