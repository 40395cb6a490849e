/*
 * Decides once per process whether the purity stream push mode is on, and caches the answer in
 * sEnablePurity.
 */
package com.taobao.pelrerix_opensdk.util;

import android.os.Build;

import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.tao.log.TLog;

public abstract class PurityStreamUtil {

    private static Boolean sEnablePurity=null;

    public static boolean enablePurity(String accountid) {
        // The checks run only on the first call, so a later call with a different accountid gets
        // the cached result. In order, the OrangeUtils switch, device level 2, the model blacklist
        // and the account blacklist are checked; the first match turns the mode off and logs why.
        if (sEnablePurity == null) {
            //默认是开的
            sEnablePurity = true;
            int deviceLevel = AliHardware.getDeviceLevel();
            if (!OrangeUtils.enablePurityPush2()) {
                sEnablePurity = false;
                TLog.loge("Page_Pureflow","PurityStreamUtil","enablePurity enablePurityPush2");

            } else if (deviceLevel == 2) {
                sEnablePurity = false;
                TLog.loge("Page_Pureflow","PurityStreamUtil","enablePurity deviceLevel == 2");

            } else if (com.taobao.taobaoavsdk.util.AndroidUtils.isInList(Build.MODEL, OrangeUtils.enablePurityPush2BlackList())) {
                sEnablePurity = false;
                TLog.loge("Page_Pureflow","PurityStreamUtil","enablePurity enablePurityPush2BlackList");
            } else if (com.taobao.taobaoavsdk.util.AndroidUtils.isInList(accountid, OrangeUtils.enablePurityPush2AccountIdBlackList())) {
                sEnablePurity = false;
                TLog.loge("Page_Pureflow","PurityStreamUtil","enablePurity enablePurityPush2AccountIdBlackList");
            }
        }
        return sEnablePurity == null || sEnablePurity == true;
    }
}
