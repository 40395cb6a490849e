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

    /** Whether the push server can be reached: there is none behind the stand-in. */
    public static boolean isNetworkReachable(Context context) {
        return false;
    }

    /** Nothing is sent: no push channel, so no data id. */
    public static String sendData(Context context, AccsRequest request) {
        return null;
    }

    /** A piece of data for a service over the push channel. */
    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;
        public String tag;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
