/*
 * Fetches the app model of one fixed-id package from the global package pool, or returns null when
 * none is available.
 */
package com.alibaba.triver.preload.core.app;

import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.triver.resource.AppResourcePackage;

public class AppModelHelper {

    public static AppModel getAppModel2() {
        ResourcePackage triverPkg = GlobalPackagePool.getInstance().getPackage("66666692");
        // instanceof is false for a null lookup result, so a missing package also yields null.
        if (triverPkg instanceof AppResourcePackage) {
            return ((AppResourcePackage) triverPkg).getAppModel();
        }
        return null;
    }

}
