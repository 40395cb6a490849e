/*
 * Tells whether the device's reported manufacturer or brand matches a given name, after trimming
 * and ignoring case.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig.utils;

import android.os.Build;

/**
 * 蓝牙帮助类
 */
public class BTHelper {

    //是否是特殊厂商
    public static boolean isSpecialManuFacturer(String MANUFACTURER) {
        boolean result = false;

        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        // Manufacturer is checked before brand. For example, given "abc", a brand of " ABC "
        // matches, while a null argument never matches.
        if (manufacturer != null && manufacturer.trim().equalsIgnoreCase(MANUFACTURER)) {
            return true;
        } else if (brand != null && brand.trim().equalsIgnoreCase(MANUFACTURER)) {
            return true;
        }

        return result;
    }


}
