package com.taobao.umipublish.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the publish flow's pages share while a publish page runs; cleared when it ends. */
public class OnionSharedMemory {
    private static final Map<String, Object> sMemory = new ConcurrentHashMap<>();

    public static void clear() {
        sMemory.clear();
    }
}
