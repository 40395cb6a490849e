// Stand-in for the security guard SDK's SecurityGuardManager (outside code, com.taobao.wireless.security.sdk).
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/**
 * Plain: there is no security guard image here, so it offers no components (every getter answers
 * null, as the SDK does when a component is unavailable).
 */
public class SecurityGuardManager {
    private static SecurityGuardManager instance;

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return null;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return null;
    }

    /** Interfaces of further components (such as the LiteVM one): none is available, so null. */
    public <T> T getInterface(Class<T> clazz) {
        return null;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return null;
    }
}
