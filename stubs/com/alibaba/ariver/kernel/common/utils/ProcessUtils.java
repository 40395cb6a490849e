// Stand-in for the mini program kernel's process helper (com.alibaba.ariver.kernel.common.utils.ProcessUtils).
package com.alibaba.ariver.kernel.common.utils;

import android.app.Application;
import android.os.Build;

public class ProcessUtils {
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    /** True in the app's main process (the one named as the package). */
    public static boolean isMainProcess() {
        String name = getProcessName();
        return name == null || !name.contains(":");
    }
}
