/*
 * Initializes the TRiver mini-app SDK with the application and the flag false, and in debuggable
 * builds logs the scheduler's action string under the tag ZZZZ.
 */
package com.taobao.live4anchor.init.job;

import android.util.Log;

import com.alibaba.android.initscheduler.IInitJob;
import com.alibaba.triver.TRiverSDK;
import com.taobao.pelrerix_common.utils.SystemUtils;

public class InitWindMillJob implements IInitJob {
    public InitWindMillJob() {
    }

    @Override
    public void execute(String s) {
        TRiverSDK.init(SystemUtils.sApplication, false);
        if(SystemUtils.isApkDebuggable()) {
            Log.d("ZZZZ", "InitWindMillJob action = " + s);
        }

    }
}
