/*
 * Source of values keyed by name, returned together as one map.
 */
package com.taobao.android.registry;

import java.util.Map;

public interface NamedSource<T> {
    public Map<String, T> getEntries();
}
