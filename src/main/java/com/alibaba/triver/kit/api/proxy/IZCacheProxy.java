package com.alibaba.triver.kit.api.proxy;

import android.os.Bundle;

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
}
