/*
 * Asks the TimeStampManager singleton to pull a timestamp once at startup, passing false; the
 * action string is unused.
 */
package com.taobao.live4anchor.init.job;

import com.alibaba.android.initscheduler.IInitJob;
import com.taobao.tblive_opensdk.util.timestamp.TimeStampManager;

public class InitTimeStampJob implements IInitJob {
    public InitTimeStampJob() {
    }

    @Override
    public void execute(String s) {
        TimeStampManager.instance().pullTimeStamp(false);
    }
}
