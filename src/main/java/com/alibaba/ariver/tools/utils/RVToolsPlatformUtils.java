/*
 * Works out the host platform code and whether the process is the Alipay app. getPlatform reads
 * the bound app's origin through RVToolsManager and converts it with RVEnvironmentService, falling
 * back to the service's default platform. A non-empty result is kept in a static field and
 * returned by every later call without asking the services again.
 */
package com.alibaba.ariver.tools.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.core.RVToolsManager;

public class RVToolsPlatformUtils {
    /**
     * Stays empty or null until a non-empty platform is found, so lookups repeat until one
     * succeeds.
     */
    private static String platform = "";

    public static String getPlatform() {
        if (!TextUtils.isEmpty(platform)) {
            return platform;
        }
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        if (rvToolsManager == null) {
            // Returns without caching, so a later call can succeed once the manager is registered.
            return "";
        }
        App bindApp = rvToolsManager.getBindApp();
        AppModel appModel = bindApp.getData(AppModel.class);
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (null == environmentService) {
            return "";
        }
        if (appModel != null && appModel.getAppInfoModel() != null) {
            platform = environmentService.convertPlatform(appModel.getAppInfoModel().getOrigin());
        }
        // Covers a missing app model or app info, and an origin that converts to empty or null.
        if (TextUtils.isEmpty(platform)) {
            platform = environmentService.defaultPlatform();
        }

        // convertPlatform or defaultPlatform may have left null here; callers always get a
        // non-null string.
        return platform == null ? "" : platform;
    }

    /**
     * Checks whether the current process belongs to the Alipay app;
     * defaults to true when this cannot be determined.
     */
    public static boolean isAlipayApp(){
        Context context = ProcessUtils.getContext();
        if(context != null) {
            try{
                String packageName = context.getPackageName();
                return (packageName != null && packageName.contains("AlipayGphone"));
            }catch(Exception e){
                // A failure while reading the package name falls through to the final true.
                RVLogger.e("RVToolsPlatformUtil", e);
            }
        }

        return true;
    }
}
