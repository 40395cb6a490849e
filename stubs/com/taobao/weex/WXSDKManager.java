// Stand-in for the weex engine's manager (com.taobao.weex.WXSDKManager): there is no script engine
// here, so events fired to a page reach nothing.
package com.taobao.weex;

import java.util.Map;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public void fireEvent(String instanceId, String ref, String type) {
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> data) {
    }

    private final Map<String, WXSDKInstance> instances = new java.util.concurrent.ConcurrentHashMap<>();

    void add(WXSDKInstance instance) {
        instances.put(instance.getInstanceId(), instance);
    }

    void remove(String instanceId) {
        instances.remove(instanceId);
    }

    /** The live (not destroyed) instance with this id, or null. */
    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : instances.get(instanceId);
    }

    /** Answers a script callback as the bridge (k) does; there is no script engine here. */
    public void callback(String instanceId, String callbackId, Map<String, Object> data) {
        k.d().a(instanceId, callbackId, data);
    }
}
