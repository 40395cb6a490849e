/*
 * Forwards update info to one shared launcher, but only when the NEED_SO_PATCH switch is on
 * (default off) and the info is non-empty.
 */
package com.taobao.android.sopatch.tb.env;

import android.text.TextUtils;

import com.taobao.android.sopatch.common.Switcher;

public class TBSoPatchLauncher {
    private static final SoPatchLauncher launcher = new SoPatchLauncher();

    public static void notifyFromUpdate(String info) {
        if (!Switcher.value("NEED_SO_PATCH", false)) {
            return;
        }
        if (!TextUtils.isEmpty(info)) {
            launcher.notifyFromUpdate(info);
        }
    }
}
