/*
 * Captures the platform name, plus the OS version, model and brand from Build, at construction.
 */
package com.taobao.mira.core.context.modle;

import android.os.Build;

public class DeviceInfo {

    public String platform = "Android";
    public String osVersion = Build.VERSION.RELEASE;
    public String model = Build.MODEL;
    public String brand = Build.BRAND;

    public DeviceInfo() {
    }
}
