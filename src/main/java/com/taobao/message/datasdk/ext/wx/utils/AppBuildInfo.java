package com.taobao.message.datasdk.ext.wx.utils;

import android.content.pm.PackageManager;

import com.taobao.message.kit.util.Env;

/**
 * The running app's build: its version name, sent along with card action requests.
 */
public class AppBuildInfo {

    public static String getAppVersionName() {
        try {
            return Env.getApplication().getPackageManager()
                    .getPackageInfo(Env.getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
