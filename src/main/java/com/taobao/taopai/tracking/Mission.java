/*
 * Abstract sink for a tracked task: it takes debug keys and values, events with parameters or a
 * success flag, errors and feature-use keys, plus switches for timing and activity.
 * Implementations decide where entries go.
 */
package com.taobao.taopai.tracking;

import java.util.Map;

public abstract class Mission {
    public abstract void logDebug(String key);

    public abstract void logDebugWithValue(String key, String value);

    public abstract void logEventWithParams(String key, Map<String, Object> params);

    public abstract void logEventResult(String key, boolean success, Throwable throwable);

    public abstract void setTimed(boolean timed);

    public abstract void logError(String errorMessage);

    public abstract void setActive(boolean active);

    public abstract void logFeatureUse(String featureKey);
}
