/*
 * Decides whether trace debugging is enabled. Debug mode reported by RVKernelUtils enables it for
 * every scene; otherwise the enableTraceDebug config value decides.
 */
package com.alibaba.triver.tracedebug;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.core.TraceDebugProxy;

public class TRTraceDebugProxyImpl implements TraceDebugProxy {
    @Override
    public boolean supportTraceDebug(String scene) {
        if(RVKernelUtils.isDebug()){
            return true;
        }
        return enableTraceDebug();
    }

    /**
     * Only the exact string "true" enables it. A missing config defaults to "false", and an
     * exception from the config lookup is logged and also gives false.
     */
    public static boolean enableTraceDebug() {
        try {
            String enable = RVProxy.get(RVConfigService.class).getConfig("enableTraceDebug", "false");
            if (!TextUtils.isEmpty(enable)) {
                if ("true".equals(enable)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            RVLogger.w(Log.getStackTraceString(ex));
        }
        return false;
    }

    @Override
    public boolean disableDefaultNativePerfCollector(String key) {
        // Never disables the default native perf collector, whatever the key.
        return false;
    }
}
