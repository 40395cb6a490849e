/*
 * Checks that zcache has been initialized when the registered resource manager depends on it.
 * Managers other than the two zcache-based ones, and any failure while looking the manager up,
 * give SUCCESS without further checks. For zcache-based managers, ZCacheGlobal must hold a
 * non-empty app key and a context, but only the main process is held to this.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.zcache.resource.TriverResourceManager;
import com.alibaba.triver.resource.BasicResourceManager;
import com.taobao.zcache.global.ZCacheGlobal;

public class ZCacheEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
            if (resourceManager instanceof TriverResourceManager || resourceManager instanceof BasicResourceManager) {
                // zcache-backed manager: go on and check zcache initialization
            } else {
                result.code = "SUCCESS";
                return;
            }
        } catch (Throwable t) {
            result.code = "SUCCESS";
            return;
        }
        try {
            String appKey = ZCacheGlobal.instance().appKey();
            Context appContext = ZCacheGlobal.instance().context();
            // && binds tighter than ||, so this reads (key set and context set) or not main
            // process. For example, a non-main process with an empty key still gets SUCCESS, while
            // the main process with a key but a null context gets FAIL_INIT.
            if (!TextUtils.isEmpty(appKey) && appContext != null || !ProcessUtils.isMainProcess()) {
                result.code = "SUCCESS";
            } else {
                result.code = "FAIL_INIT";
                result.message = "zcache初始化异常，appkey:" + appKey + " context:" + (appContext != null);
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
        }
    }

    @Override
    public Result getResult() {
        result.tag = "zcache";
        result.type = Type.COREENV;
        return result;
    }
}
