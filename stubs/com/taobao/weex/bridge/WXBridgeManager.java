// Stand-in for the weex engine's script bridge (com.taobao.weex.bridge.WXBridgeManager): there is no
// script engine and no rendered page here, so callbacks, module calls and style changes reach nothing.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;

public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    public void callback(String instanceId, String callbackId, String data) {
    }

    public Object callModuleMethod(String instanceId, String moduleName, String methodName, JSONArray args) {
        return null;
    }

    public void setStyleWidth(String instanceId, String ref, float width) {
    }

    public void setStyleHeight(String instanceId, String ref, float height) {
    }
}
