/*
 * Resolves the local file path of a ZCache package, choosing how to look it up by process mode. In
 * multi-process mode the main process does one local lookup. A sub-process tries local first, then
 * syncs its config and retries, then falls back to the remote lookup. Without multi-process mode,
 * only the remote lookup is used. The result may be empty, and callers treat empty as a miss.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.config.RequestConfig;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.util.AppFilter;

public class ZCacheUtils {

    public static String getFilePath(String appId, String pkgName, String version) {
        String res;
        if (RequestConfig.isMultiProcessEnabled()) {
            // In the main process a single local lookup is trusted, with no retry.
            if (AppFilter.isMainProcess()) {
                res = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(pkgName, version);
                RVLogger.d("ZCacheUtils", "id: " + appId + " getMiniAppFilePath in mainProcess");
            } else {
                res = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(pkgName, version);
                RVLogger.d("ZCacheUtils", "id: " + appId + " getMiniAppFilePath in subProcess: " + res);
                // For example, if the first sub-process lookup returns "", the config is synced
                // and the lookup is repeated. If it is still empty, the remote call below is the
                // last attempt.
                if (TextUtils.isEmpty(res)) {
                    RVProxy.get(IZCacheProxy.class).syncSubProcessConfig();
                    res = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(pkgName, version);
                    RVLogger.d("ZCacheUtils", "id: " + appId + " syncSubProcessConfig in subProcess: " + res);
                }
                if (TextUtils.isEmpty(res)) {
                    res = RVProxy.get(IZCacheProxy.class).getMiniAppFilePathRemote(pkgName, version);
                    RVLogger.d("ZCacheUtils", "id: " + appId + " getMiniAppFilePath remote: " + res);
                }
            }
        } else {
            // Single-process mode goes straight to the remote entry point, which ZCacheProxyImpl
            // uses for the local one as well.
            res = RVProxy.get(IZCacheProxy.class).getMiniAppFilePathRemote(pkgName, version);
            RVLogger.d("ZCacheUtils", "id: " + appId + " getMiniAppFilePath remote: " + res);
        }
        return res;
    }
}
