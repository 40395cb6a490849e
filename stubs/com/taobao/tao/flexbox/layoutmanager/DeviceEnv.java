// Stand-in for the flexbox layout engine's device environment (com.taobao.tao.flexbox.layoutmanager.DeviceEnv, what page
// scripts and "if" expressions read about the device; the engine core is not in the tree): plain, an empty environment.
package com.taobao.tao.flexbox.layoutmanager;

import com.alibaba.fastjson.JSONObject;

public class DeviceEnv {
    public static JSONObject getEnv() {
        return new JSONObject();
    }

    public static JSONObject getEnvironment() {
        return getEnv();
    }
}
