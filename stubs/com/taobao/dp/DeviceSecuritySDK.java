// Stand-in for the device-security SDK's DeviceSecuritySDK (outside code, com.taobao.dp).
package com.taobao.dp;

import android.content.Context;

/** Plain: no device token service here; the token is absent (null). */
public class DeviceSecuritySDK {
    private static DeviceSecuritySDK instance;

    public static synchronized DeviceSecuritySDK getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSecuritySDK();
        }
        return instance;
    }

    public void initSync(String appKey, int env, Object listener) {
    }

    public String getSecurityToken() {
        return null;
    }
}
