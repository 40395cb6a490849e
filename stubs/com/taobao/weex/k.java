// Stand-in for the weex engine's bridge manager under its short name (com.taobao.weex.k): d() is the
// bridge, a(instanceId, callbackId, data) answers a script callback; there is no script engine here.
package com.taobao.weex;

import java.util.Map;

public class k {
    private static final k INSTANCE = new k();

    public static k d() {
        return INSTANCE;
    }

    public void a(String instanceId, String callbackId, Map<String, ?> data) {
    }
}
