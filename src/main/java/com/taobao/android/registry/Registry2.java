package com.taobao.android.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the shared registries (widgets, event handlers, expressions, engine components): the
 * entries of one kind, keyed by name.
 */
public class Registry2<T> implements NamedSource<T> {
    private final Map<String, T> entries = new HashMap<>();

    @Override
    public Map<String, T> getEntries() {
        return entries;
    }
}
