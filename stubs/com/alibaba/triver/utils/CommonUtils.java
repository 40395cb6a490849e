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
}
