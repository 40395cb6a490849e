/*
 * Static name-to-Algorithm map. register returns false for an empty name or a null instance, and a
 * repeated name replaces the earlier instance.
 */
package com.taobao.mira.core.algorithm;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AlgorithmRegistry {
    private static Map<String, Algorithm> algorithms = new HashMap<String, Algorithm>();

    public static boolean register(String name, Algorithm instance) {
        if (TextUtils.isEmpty(name) || instance == null) {
            return false;
        }
        algorithms.put(name, instance);
        return true;
    }

    public static final String ASR = "asr";

}
