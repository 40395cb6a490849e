/*
 * Returns true on API levels above P (28), that is 29 and later.
 */
package com.taobao.taopai.android.os;

import android.os.Build;

public class DeviceQuirks {

    public static boolean isAndroidQOrLater(){
        return Build.VERSION.SDK_INT> Build.VERSION_CODES.P;
    }

}
