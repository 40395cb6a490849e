/*
 * Holds a static, process-wide list of names that callers add to, query and clear; null or empty
 * names are never stored or matched.
 */
package com.taobao.monitor.impl.common.cache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NameRegistry {

    private final static List<String> names = new ArrayList<>();

    public static void add(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Duplicates are kept as separate entries.
        names.add(name);
    }

    public static void clear() {
        names.clear();
    }

    public static boolean contains(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            return names.contains(name);
        }
    }

}
