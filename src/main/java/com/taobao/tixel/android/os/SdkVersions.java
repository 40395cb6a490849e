/*
 * Reports whether the device runs API level 25 (N_MR1) or later.
 */
package com.taobao.tixel.android.os;

import android.os.Build;

public class SdkVersions {
    public static boolean isNougatMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }
}
