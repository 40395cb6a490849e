package com.taobao.android.ugcvision.template.modules.mediapick.util;

import android.app.Activity;

/**
 * Reads the picker's entry flags from the activity's intent.
 */
public class ParamUtil {

    /**
     * True when the page was opened from the multi-tab entry, which passes the boolean extra
     * "is_mutli_tab" on (the picker and the editor put it into the bundles they hand on).
     */
    public static boolean isFromMultiTab(Activity activity) {
        return activity != null && activity.getIntent() != null
                && activity.getIntent().getBooleanExtra("is_mutli_tab", false);
    }
}
