/*
 * Holds string-keyed boolean flags in one lazily created shared instance: setState records a flag,
 * and getState reads it back, returning false for empty or never-set keys.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.kit.util.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceInitState {

    private static ServiceInitState instance;
    private ServiceInitState(){}

    private Map<String, Boolean> sInitMap = new ConcurrentHashMap<>();

    /**
     * The second null check inside the lock stops two racing first callers from each creating an
     * instance.
     */
    public static ServiceInitState getInstance() {
        if (instance == null) {
            synchronized (ServiceInitState.class) {
                if (instance == null) {
                    instance = new ServiceInitState();
                }
            }
        }
        return instance;
    }

    public boolean getState(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Boolean state = sInitMap.get(key);
        // A key never passed to setState, for example getState("x") before any setState("x", ...),
        // reads as false, the same as an explicit false.
        if (state == null) {
            return false;
        } else {
            return state.booleanValue();
        }
    }

    public void setState(String key, boolean state) {
        // Empty keys are dropped without notice, so getState on them stays false.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        sInitMap.put(key, state);
    }

}
