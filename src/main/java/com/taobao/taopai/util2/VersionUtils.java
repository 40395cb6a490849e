/*
 * Reports whether the device runs API 21 (Lollipop) or newer.
 */
package com.taobao.taopai.util2;

import android.os.Build;

public class VersionUtils {
    public static boolean isAtLeastLollipop() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
   }
}
