/*
 * Shares one AMapLocationClient across the process. It is built from the first non-null Context
 * and kept until destroy() stops and discards it, after which getClient builds a new one.
 */
package com.alibaba.triver.basic.api;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

import lombok.SneakyThrows;

public class AMapLocationClientManager {
    /**
     * volatile so that the double-checked locking publishes a fully constructed object.
     */
    private volatile static AMapLocationClientManager instance;

    private AMapLocationClient client;

    public static AMapLocationClientManager getInstance() {
        if (instance == null) {
            synchronized (AMapLocationClientManager.class) {
                if (instance == null) {
                    instance = new AMapLocationClientManager();
                }
            }
        }
        return instance;
    }

    private AMapLocationClientManager() {

    }

    /**
     * Lets checked exceptions from the client constructor propagate without being declared.
     */
    @SneakyThrows
    public AMapLocationClient getClient(Context context) {
        // A null context returns the current client, which may still be null.
        if (context != null && client == null ) {
            client = new AMapLocationClient(context);
        }
        return client;
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }

    public void destroy() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }
}
