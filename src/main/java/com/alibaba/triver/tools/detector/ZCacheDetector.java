/*
 * Checks that zcache support is linked when the app's resource manager needs it. The manager
 * registered with RVProxy is examined first, and anything other than the two zcache-based managers
 * counts as SUCCESS at once. Otherwise the triver zcache manifest and the zcache SDK classes must
 * both load, in that order, for SUCCESS.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.zcache.resource.TriverResourceManager;
import com.alibaba.triver.resource.BasicResourceManager;

public class ZCacheDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            // A null manager fails both instanceof tests and so counts as SUCCESS, while a
            // throwing lookup is treated as the kit not being linked.
            RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
            // a custom resource manager does not depend on zcache
            if (!(resourceManager instanceof TriverResourceManager) && !(resourceManager instanceof BasicResourceManager)) {
                result.code = "SUCCESS";
                return;
            }
        } catch (Throwable t) {
            result.code = "FAIL_EMTPY";
            result.message = "triver_kit_zcache未接入";
            return;
        }

        // Reached only for the two zcache-based managers, which need these classes present.
        try {
            Class.forName("com.alibaba.triver.kit.zcache.ZcacheManifest");
        } catch (Throwable e) {
            result.code = "FAIL_EMTPY";
            result.message = "triver_kit_zcache未接入";
            return;
        }

        try {
            Class.forName("com.taobao.zcache.ZCacheSDK");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "zcache未接入";
            return;
        }

        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "zcache";
        result.type = Type.CORESDK;
        return result;
    }
}
