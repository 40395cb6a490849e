/*
 * Flags a fixed set of devices: true only when Build.BRAND equals one exact brand string and
 * Build.MODEL is one of the three models added in the static block, both compared
 * case-sensitively.
 */
package com.taobao.taopai.util2;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils2 {
    private static final List<String> blacklistedModels = new ArrayList<>();
    static
    {
        blacklistedModels.add("TAS-AL00");
        blacklistedModels.add("TAS-TL00");
        blacklistedModels.add("TAS-AN00");
    }

    public  static boolean isBlacklistedDevice(){
        if("HUAWEI".equals(Build.BRAND) && blacklistedModels.contains(Build.MODEL)) {
            return true;
        }
        return false;
    }
}
