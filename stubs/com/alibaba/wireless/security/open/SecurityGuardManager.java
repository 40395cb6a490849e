// Stand-in for the newer security guard SDK's SecurityGuardManager (com.alibaba.wireless.security.open.SecurityGuardManager, outside code).
package com.alibaba.wireless.security.open;

import android.content.Context;

/**
 * Plain, like the older SDK's stand-in (com.taobao.wireless.security.sdk.SecurityGuardManager):
 * there is no security guard image here, so it offers no components (getInterface answers null).
 */
public class SecurityGuardManager {
    private static SecurityGuardManager instance;

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public <T> T getInterface(Class<T> clazz) throws SecException {
        return null;
    }
}
