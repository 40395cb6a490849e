/*
 * Decides whether RVTools is enabled for an app start. It returns true when the cached flag is
 * already set; otherwise it needs both the remote config key ta_rvtools_global_switch to read
 * "true" and the start extras to describe a DEBUG or TRIAL scene.
 */
package com.alibaba.ariver.tools.core;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.api.models.AppInfoScene;

import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultRVToolsConfigImpl implements RVToolsConfig {
    private AtomicBoolean enabledCache = new AtomicBoolean(false);

    @Override
    public boolean isEnable(Bundle extraInfo) {
        if(enabledCache.get()) {
            return true;
        }
        // && short-circuits, so the scene is only extracted from the bundle when the remote switch
        // is on.
        return isGlobalSwitchOn() && isDebugOrTrialScene(extraInfo);
    }

    /**
     * 是否是调试或试用场景下
     * @param extraInfo startApp的extraInfo参数
     * @return true/false
     */
    private boolean isDebugOrTrialScene(Bundle extraInfo) {
        AppInfoScene appInfoScene = AppInfoScene.extractScene(extraInfo);
        return AppInfoScene.DEBUG == appInfoScene || AppInfoScene.TRIAL == appInfoScene;
    }

    /**
     * 远程开关是否打开
     *
     * @return true是， false否
     */
    private boolean isGlobalSwitchOn() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // A missing config service, a missing key (default "") or any other value gives false; the
        // match ignores case, so "TRUE" counts as on but "1" does not.
        return configService != null? "true".equalsIgnoreCase(configService.getConfig("ta_rvtools_global_switch", ""))
            :false;
    }
}
