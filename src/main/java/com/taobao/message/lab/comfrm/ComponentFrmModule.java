package com.taobao.message.lab.comfrm;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.lab.comfrm.inner2.ClassPool;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page framework's start: once for the process (its pool of parts, which the modules fill
 * next) and once for each account whose pages it serves (the pool makes their parts for that
 * account). A second start of either is skipped.
 */
public class ComponentFrmModule {
    private static final String TAG = "ComponentFrmModule";
    private static volatile boolean sInit;
    private static final Set<String> sIdentifiers = ConcurrentHashMap.newKeySet();

    public static void init() {
        if (sInit) {
            return;
        }
        ClassPool.instance();
        sInit = true;
    }

    public static void init(String identifier) {
        if (identifier != null && sIdentifiers.add(identifier)) {
            MessageLog.e(TAG, "component framework started for " + identifier);
        }
    }
}
