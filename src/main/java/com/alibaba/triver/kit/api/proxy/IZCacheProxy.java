package com.alibaba.triver.kit.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.common.Proxiable;

/** The ZCache package cache of mini programs; the host sets the implementation through RVProxy (ZCacheProxy). */
public interface IZCacheProxy extends Proxiable {
    String getMiniAppFilePathRemote(String appId, String disablePack);

    Bundle updatePackRemote(String name, String version, int updateType);

    void removeAZCacheRemote(String packName);

    String getMiniAppFilePath(String appId, String disablePack);

    void syncSubProcessConfig();

    void setConfig(boolean enabled, String disabledAppKeys);

    boolean isZCacheOpenByAppKey(String appKey);

    /** The ZCache extension of the current process (bound to ZCacheProxyImpl). */
    interface ZCachePoint extends Extension {
        String getMiniAppFilePath(String packName, String packageInfo);

        void syncSubProcessConfig();
    }

    /** The ZCache extension of the main process, reached from sub processes (bound to ZCacheProxyImpl). */
    interface ZCachePointRemote extends Extension {
        String getMiniAppFilePathRemote(String packName, String packageInfo);

        Bundle updatePackRemote(String packName, String packageData, int type);

        void removeAZCacheRemote(String packName);
    }
}
