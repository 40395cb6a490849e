// Stand-in for the mini program kernel's display helper (com.alibaba.ariver.kernel.common.utils.DisplayUtils).
package com.alibaba.ariver.kernel.common.utils;

import android.app.ActionBar;
import android.app.Activity;

public class DisplayUtils {
    /** Height in pixels of the status bar plus the activity's action bar when it shows one. */
    public static int getTitleAndStatusBarHeight(Activity activity) {
        int height = 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height += activity.getResources().getDimensionPixelSize(id);
        }
        ActionBar bar = activity.getActionBar();
        if (bar != null && bar.isShowing()) {
            height += bar.getHeight();
        }
        return height;
    }
}
