/*
 * isAvailable simply returns what DeviceQuirks.isAndroidQOrLater reports for the running device;
 * nothing else is checked.
 */
package com.taobao.taopai.file;

import com.taobao.taopai.android.os.DeviceQuirks;

/**
 *  判断是否为一些低端机型
 */
public class LegacyCompat {

    /**
     * 判断是否为不能支持一些新功能的低端手机
     *
     * @return true: 是低端机型，false:非低端机型
     */
    @Deprecated
    public static boolean isAvailable() {
        return DeviceQuirks.isAndroidQOrLater();
    }
}
