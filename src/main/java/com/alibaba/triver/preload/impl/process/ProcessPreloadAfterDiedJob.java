/*
 * Preload job named process-preload that asks AppManager to pre-launch a process, passing the
 * application context and 5000.
 */
package com.alibaba.triver.preload.impl.process;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;

import java.util.Map;

/**
 * 死进程预启动
 */
public class ProcessPreloadAfterDiedJob implements IPreloadJob<Void> {


    @Override
    public Void preLoad(Map<String, Object> startParams, PreloadScheduler.PointType period) {
        try {
            // Any Exception from getting the context or from the pre-launch is swallowed, so
            // preLoad returns null either way.
            AppManager.getInstance().preLaunchProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), 5000);
        }catch (Exception e) {
            // ignore
        }
        return null;
    }

    @Override
    public String getJobName() {
        return "process-preload";
    }
}
