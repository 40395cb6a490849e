/*
 * Describes the device: OS fixed to Android, plus release, model and brand read from Build.
 */
package com.taobao.mira.core.context.modle;

import android.os.Build;

public class AppInfo {
    public String os = "Android";
    public String osVersion = Build.VERSION.RELEASE;
    public String model = Build.MODEL;
    public String brand = Build.BRAND;

}
