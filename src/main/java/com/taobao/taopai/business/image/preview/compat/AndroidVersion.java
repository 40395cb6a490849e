/*
 * Reports whether the device runs API level 21 (Lollipop) or newer.
 */
package com.taobao.taopai.business.image.preview.compat;

import android.os.Build;

public class AndroidVersion {
    public static boolean isAtLeastLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }
}
