/*
 * Helpers for an immersive scan screen. One reads the system status bar height. The other decides
 * whether immersion is enabled on the current device by matching it against a fixed allow list.
 */
package com.taobao.live4anchor.scancode.util;

import android.content.Context;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class ImmersionUtils {
    public static final String KEY_SUPPORT_IMMERSION = "scan_support_immersion";
    public static final String TAG = "ImmersionUtils";
    /**
     * Keys take the form manufacturer + "/" + model, exactly as isSupportImmersion builds them;
     * matching is exact and case-sensitive.
     */
    private static Set<String> deviceSet = new HashSet<>();

    static {
        deviceSet.add("HUAWEI/CLT-TL01");
        deviceSet.add("HUAWEI/COL-AL10");
        deviceSet.add("Xiaomi/MI 8 SE");
        deviceSet.add("Xiaomi/MIX 2S");
        deviceSet.add("vivo/vivo NEX A");
        deviceSet.add("vivo/vivo Y83");
        deviceSet.add("HUAWEI/KNT-UL10");
    }

    /**
     * Returns the height in pixels, or 0 when the platform dimension resource is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    public static boolean isSupportImmersion() {
        // 老版本的系统无法支持
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        // Only a listed device on API 21 or later returns true; every other device returns false.
        String key = Build.MANUFACTURER + "/" + Build.MODEL;
        if (deviceSet.contains(key)) {
            return true;
        }
        return false;
    }
}
