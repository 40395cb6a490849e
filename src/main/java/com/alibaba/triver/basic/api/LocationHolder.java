/*
 * Keeps one AMapLocationClient per process inside a lazily created singleton, so that callers
 * share one client. The client is created on first request and torn down by release.
 */
package com.alibaba.triver.basic.api;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

/**
 * 持有 LocationClient 实例
 */
public class LocationHolder {
    private AMapLocationClient client;
    private static volatile LocationHolder instance;

    /**
     * Double-checked locking, with instance declared volatile, so that only one holder is built
     * even when threads race.
     */
    public static LocationHolder getInstance() {
        if (instance == null) {
            synchronized (LocationHolder.class) {
                if (instance == null) {
                    instance = new LocationHolder();
                }
            }
        }
        return instance;
    }

    private LocationHolder() {
    }

    /**
     * The client is created only when none exists and a context is given. With a null context and
     * no client yet, this returns null.
     */
    public AMapLocationClient getLocationClient(Context context) throws Exception {
        if (context != null && client == null) {
            client = new AMapLocationClient(context);
        }
        return client;
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }

    /**
     * Stops and destroys the client, then clears it, so that the next getLocationClient call
     * builds a fresh one.
     */
    public void release() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }
}
