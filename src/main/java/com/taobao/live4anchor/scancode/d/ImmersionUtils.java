/*
 * Device helpers for immersive layout. One reads the system status bar height, and the other
 * reports whether the running device is on a fixed list of "manufacturer/model" keys.
 */
package com.taobao.live4anchor.scancode.d;

import android.content.Context;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class ImmersionUtils {
    public static final String KEY_SUPPORT_IMMERSION = "scan_support_immersion";
    public static final String TAG = "ImmersionUtils";


    private static Set<String> immersionModels = new HashSet<>();

    static {
        immersionModels.add("HUAWEI/CLT-TL01");
        immersionModels.add("HUAWEI/COL-AL10");
        immersionModels.add("Xiaomi/MI 8 SE");
        immersionModels.add("Xiaomi/MIX 2S");
        immersionModels.add("vivo/vivo NEX A");
        immersionModels.add("vivo/vivo Y83");
        immersionModels.add("HUAWEI/KNT-UL10");
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension. An id of 0 means it was not
        // found, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isImmersionSupported() {
        // Below API 21 the answer is false whatever the model list holds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else {
            String deviceKey = Build.MANUFACTURER + "/" + Build.MODEL;
            return immersionModels.contains(deviceKey);
        }
    }
}
