package com.alibaba.security.common.util;

import android.content.Context;

import com.alibaba.security.lrc.service.build.AppInfoUtil;

/** Host app facts for the security client's reports; AppInfoUtil holds the lookups. */
public class SystemUtils {

    public static String getAppVersion(Context context) {
        return AppInfoUtil.getAppVersion(context);
    }

    public static String getApplicationName(Context context) {
        return AppInfoUtil.getAppName(context);
    }
}
