// Stand-in for the push-channel SDK's com.taobao.accs.ACCSManager: service registration of the push channel. With no
// push server behind the stand-in, a registered service is only noted and never receives data.
package com.taobao.accs;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSManager {
    private static final Map<String, String> SERVICES = new ConcurrentHashMap<>();

    public static void registerSerivce(Context context, String serviceId, String serviceClassName) {
        if (serviceId != null && serviceClassName != null) {
            SERVICES.put(serviceId, serviceClassName);
        }
    }

    /** The push channel never connects here. */
    public static boolean isAccsConnected(Context context) {
        return false;
    }

    private static volatile String appKey;

    /** Keeps the app key; with no push server it is never sent. */
    public static void setAppkey(Context context, String key, int env) {
        appKey = key;
    }
}
