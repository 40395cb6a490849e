package com.taobao.message.lab.comfrm.inner2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The state a page's transformers hand on, one to the next. Its runtime data is read by key;
 * updating it gives a new state (the old one stays as it was), so a transformer that changed
 * nothing hands on the same instance.
 */
public class SharedState {
    private final Map<String, Object> runtimeData;

    public SharedState() {
        this(Collections.<String, Object>emptyMap());
    }

    private SharedState(Map<String, Object> runtimeData) {
        this.runtimeData = runtimeData;
    }

    /** The value under the key as the given type; the default when it is absent, null or of another type. */
    public <T> T getRuntimeData(String key, Class<T> type, T defaultValue) {
        Object value = runtimeData.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    /** A new state with the given values put in (a null value clears its key's value). */
    public SharedState updateRuntimeData(Map<String, Object> values) {
        Map<String, Object> data = new HashMap<>(runtimeData);
        data.putAll(values);
        return new SharedState(Collections.unmodifiableMap(data));
    }
}
