// Stand-in for the push-channel SDK's com.taobao.accs.client.GlobalClientInfo: the app's registry of push services.
// With no push server behind it, a registered service is only noted and never receives data.
package com.taobao.accs.client;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalClientInfo {
    private static final GlobalClientInfo INSTANCE = new GlobalClientInfo();
    private final Map<String, String> services = new ConcurrentHashMap<>();

    public static GlobalClientInfo getInstance(Context context) {
        return INSTANCE;
    }

    public void registerService(String serviceId, String serviceClassName) {
        if (serviceId != null && serviceClassName != null) {
            services.put(serviceId, serviceClassName);
        }
    }
}
