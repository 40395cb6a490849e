// Stand-in for the outside service-proxy registry com.alibaba.android.proxy.Alibaba (called by the init scheduler).
package com.alibaba.android.proxy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Alibaba {
    private static final Map<String, Alibaba> PROXIES = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    private Alibaba() {
        services.put("common_thread_pool", new CameraManualFocusCompat());
        services.put("common_logger", new BasePreStat());
    }

    public static synchronized Alibaba getProxy(String name) {
        Alibaba proxy = PROXIES.get(name);
        if (proxy == null) {
            proxy = new Alibaba();
            PROXIES.put(name, proxy);
        }
        return proxy;
    }

    /** No host context is registered with this stand-in. */
    public Context getApplicationContext() {
        return null;
    }

    public Object getService(String name) {
        return services.get(name);
    }
}
