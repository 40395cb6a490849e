/*
 * Forwards tracked events to a single HaAdapter held by a process-wide singleton. The parameter
 * map is copied first when HaConfig.copyEnabled asks for it.
 */
package com.ali.ha.track;

import java.util.HashMap;

public class HaDispatcher {

    private HaAdapter adapter;

    private AdapterHolder adapterHolder;

    private HaDispatcher() {

    }

    public static final HaDispatcher getInstance() {
        // The holder class is initialized on first access, which gives lazy creation that the JVM
        // runs only once.
        return SingletonHolder.sInstance;
    }

    public void trackEvent(String event, HashMap<String, String> params) {
        // Events are dropped silently until an adapter is set.
        HaAdapter current = adapter;
        if (current == null) {
            return;
        }

        current.track(event, copyParams(params));
    }


    public void setAdapter(HaAdapter adapter) {
        // The first non-null adapter wins, and later calls are ignored.
        if (this.adapter != null) {
            return;
        }
        this.adapter = adapter;
        adapterHolder = new AdapterHolder(this.adapter);
    }

    private HashMap<String, String> copyParams(HashMap<String, String> params) {
        if (!HaConfig.copyEnabled) {
            return params;
        }
        if (params == null) {
            return null;
        }
        HashMap<String, String> newParams;
        try {
            // This is a shallow copy: keys and values are shared and only the map is new. If
            // copying throws, an empty map is sent instead.
            newParams = new HashMap<String, String>(params);
        } catch (Exception e) {
            newParams = new HashMap<String, String>();
        }

        return newParams;
    }

    private static final class SingletonHolder {
        public static final HaDispatcher sInstance = new HaDispatcher();
    }

    private static class AdapterHolder {
        private HaAdapter adapter;

        private AdapterHolder() {
        }

        private AdapterHolder(HaAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
