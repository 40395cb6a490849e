/*
 * Reports whether Build.MANUFACTURER is exactly "Xiaomi", using a case-sensitive comparison.
 */
package com.taobao.share.core.globalpop.permission;

import android.os.Build;

public class Miui {
    public static boolean rom(){
        if(Build.MANUFACTURER.equals("Xiaomi")){
            return true;
        }else {
            return false;
        }
    }
}
