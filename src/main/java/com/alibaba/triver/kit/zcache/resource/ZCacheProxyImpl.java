/*
 * Carries out both the local and the remote ZCache entry points by forwarding to the object
 * returned by l.a(). The local file-path lookup just calls the remote variant, so the two share
 * one body. updatePackRemote turns a callback-based update into a blocking call. It waits on a
 * latch and returns the result in a Bundle with keys "packName" and "error".
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.taobao.zcache.l;
import com.taobao.zcachecorewrapper.IZCacheCore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ZCacheProxyImpl implements IZCacheProxy.ZCachePoint, IZCacheProxy.ZCachePointRemote {

    /**
     * Both lifecycle hooks do nothing.
     */
    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public String getMiniAppFilePath(String packName, String packageInfo) {
        return getMiniAppFilePathRemote(packName, packageInfo);
    }

    @Override
    public String getMiniAppFilePathRemote(String packName, String packageInfo) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + ".zcache", "getMiniAppFilePathRemote , packName = " + packName + ", packeInfo = " + packageInfo);
        return  l.a().a(packName, packageInfo);
    }

    @Override
    public void syncSubProcessConfig() {
        l.a().c();
    }

    @Override
    public Bundle updatePackRemote(final String packName, String packageData, int type) {
        // A count of one lets the first finish callback release the waiting thread.
        final CountDownLatch latch = new CountDownLatch(1);
        final Bundle bundle = new Bundle();
        l.a().a(packName, packageData, 6, new IZCacheCore.UpdateCallback() {
            // The volatile flag makes only the first finish write the bundle and count down; later
            // calls return at once.
            volatile boolean isFinish = false;
            @Override
            public void finish(String updatedPkgName, com.taobao.zcachecorewrapper.model.Error error) {
                if (isFinish) {
                    return;
                } else {
                    isFinish = true;
                }
                bundle.putString("packName", updatedPkgName);
                bundle.putSerializable("error", error);
                latch.countDown();
            }
        });
        try {
            // The boolean from await is not checked. If 8000 ms pass with no callback, the bundle
            // comes back empty, and ZCacheResourceManager then reads a null error and falls back.
            latch.await(8000, TimeUnit.MILLISECONDS);
            RVLogger.d(RVLogger.makeLogTag("TriverRes") + ".zcache", "updatePackRemote success, packName = " + packName);
            return bundle;
        } catch (InterruptedException e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(RVLogger.makeLogTag("TriverRes") + ".zcache", "updatePackRemote fail, packName = " + packName);
            return null;
        }
    }

    @Override
    public void removeAZCacheRemote(String packName) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + ".zcache", "removeAZCacheRemote , packName = " + packName);
        l.a().f(packName);
    }

}
