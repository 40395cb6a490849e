/*
 * Verifies that, in a single-process Robolectric run, ZCacheUtils.getFilePath takes the package
 * path from the remote method of the registered IZCacheProxy. The fake records each call in calls.
 * The previous proxy is put back in finally, so later tests see it even if an assertion fails.
 */
package com.alibaba.triver.kit.zcache.resource;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With one process for everything, a package path is asked of the main process's cache only. */
@RunWith(RobolectricTestRunner.class)
public class ZCacheUtilsTest {
    /**
     * Holds the call log as space-separated entries, so the exact string shows which methods ran
     * and in what order.
     */
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void singleProcessAsksTheRemoteCache() {
        IZCacheProxy before = RVProxy.get(IZCacheProxy.class);
        // Only the two path methods and syncSubProcessConfig write to the log; the other methods
        // return null or false, or do nothing.
        RVProxy.set(IZCacheProxy.class, new IZCacheProxy() {
            @Override
            public String getMiniAppFilePathRemote(String appId, String disablePack) {
                calls.append("remote:").append(appId).append(' ');
                return "/data/pkg/" + appId;
            }

            @Override
            public String getMiniAppFilePath(String appId, String disablePack) {
                calls.append("local ");
                return null;
            }

            @Override
            public void syncSubProcessConfig() {
                calls.append("sync ");
            }

            @Override
            public Bundle updatePackRemote(String name, String version, int updateType) {
                return null;
            }

            @Override
            public void removeAZCacheRemote(String packName) {
            }

            @Override
            public void setConfig(boolean enabled, String disabledAppKeys) {
            }

            @Override
            public boolean isZCacheOpenByAppKey(String appKey) {
                return false;
            }
        });
        try {
            // The second argument, pkgA, is what reaches getMiniAppFilePathRemote as appId. A log
            // holding only the remote entry shows that neither the local lookup nor the sync ran.
            assertEquals("/data/pkg/pkgA", ZCacheUtils.getFilePath("3000", "pkgA", "{}"));
            assertEquals("remote:pkgA ", calls.toString());
        } finally {
            RVProxy.set(IZCacheProxy.class, before);
        }
    }
}
