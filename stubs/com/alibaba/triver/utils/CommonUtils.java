// Stand-in for the mini-app container SDK's com.alibaba.triver.utils.CommonUtils (outside code); plain, written from its callers.
package com.alibaba.triver.utils;

public class CommonUtils {

    /** No shared app-info cache without the container. */
    public static boolean isAppInfoCacheShared() {
        return false;
    }

    /** The spm as given. */
    public static String getSpm(Object app, String originSpmCnt) {
        return originSpmCnt;
    }

    /** The page name as given. */
    public static String normalizeName(Object app, String pageName) {
        return pageName;
    }

    /** dp to pixels on the device screen, rounded. */
    public static int dp2px(int dp) {
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the host app is a debuggable build (false when the kernel has no app context). */
    public static boolean isApkDebug() {
        com.alibaba.ariver.kernel.common.service.RVEnvironmentService env =
                com.alibaba.ariver.kernel.common.RVProxy.get(com.alibaba.ariver.kernel.common.service.RVEnvironmentService.class);
        android.content.Context context = env == null ? null : env.getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the host app is a debuggable build, as isApkDebug. */
    public static boolean isDebug() {
        return isApkDebug();
    }

    /** Whether a release build shows the analyzer tools' float entry: no remote switch here, so false. */
    public static boolean isShowFlowViewForRelease() {
        return false;
    }
}
