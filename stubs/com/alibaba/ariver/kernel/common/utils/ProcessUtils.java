// Stand-in for the mini program kernel's process helper (com.alibaba.ariver.kernel.common.utils.ProcessUtils).
package com.alibaba.ariver.kernel.common.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class ProcessUtils {
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /** The host application, as its environment service gives it; null before the host sets one. */
    public static Context getContext() {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        return environment == null ? null : environment.getApplicationContext();
    }

    /** This process's id. */
    public static int getPid() {
        return android.os.Process.myPid();
    }

    /** True in the app's main process (the one named as the package). */
    public static boolean isMainProcess() {
        String name = getProcessName();
        return name == null || !name.contains(":");
    }
}
