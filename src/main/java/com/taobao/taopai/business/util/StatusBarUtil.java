package com.taobao.taopai.business.util;

import android.app.Activity;
import android.os.Build;

/** System bar colours of the video business screens. */
public class StatusBarUtil {

    /** Colours the navigation bar of the activity's window; bars before Lollipop keep their colour. */
    public static void setNavigationBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        activity.getWindow().setNavigationBarColor(color);
    }
}
