/*
 * Forwards ZCache calls to extension points and keeps a per-instance on/off switch. Methods ending
 * in Remote go through ZCachePointRemote and the others through ZCachePoint, and each creates the
 * extension at the time of the call. setConfig stores the switch and a disabled-key string, which
 * isZCacheOpenByAppKey then reads.
 */
package com.alibaba.triver.kit.zcache.ipc;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;

public class ZCacheProxy implements IZCacheProxy {

    /**
     * Starts true, so every app key counts as open until setConfig changes it.
     */
    private boolean enabled = true;
    private String disabledAppKeys;

    @Override
    public String getMiniAppFilePathRemote(String appId, String disablePack) {
        return ExtensionPoint.as(IZCacheProxy.ZCachePointRemote.class).create().getMiniAppFilePathRemote(appId, disablePack);
    }

    @Override
    public Bundle updatePackRemote(String name, String version, int updateType) {
        return ExtensionPoint.as(IZCacheProxy.ZCachePointRemote.class).create().updatePackRemote(name, version, updateType);
    }

    @Override
    public void removeAZCacheRemote(String packName) {
        ExtensionPoint.as(ZCachePointRemote.class).create().removeAZCacheRemote(packName);
    }

    @Override
    public String getMiniAppFilePath(String appId, String disablePack) {
        return ExtensionPoint.as(IZCacheProxy.ZCachePoint.class).create().getMiniAppFilePath(appId, disablePack);
    }

    @Override
    public void syncSubProcessConfig() {
        ExtensionPoint.as(ZCachePoint.class).create().syncSubProcessConfig();
    }

    @Override
    public void setConfig(boolean enabled, String disabledAppKeys) {
        this.enabled = enabled;
        this.disabledAppKeys = disabledAppKeys;
    }

    @Override
    public boolean isZCacheOpenByAppKey(String appKey) {
        // When the switch is off, every key is closed, empty or not. Otherwise an empty key or an
        // empty list means open, and the list is tested with String.contains: with disabledAppKeys
        // "111,222", key "222" is closed and "333" is open.
        if (!enabled) {
            return false;
        }
        // ZCache stays open unless the app key appears in the disabled list
        return TextUtils.isEmpty(appKey) || TextUtils.isEmpty(disabledAppKeys) || !disabledAppKeys.contains(appKey);
    }
}
