/*
 * Exposes the TimeStampManager singleton as the SDK's server time source: getServerTime returns
 * its current timestamp, and pullTimeStampIfNeeded forwards the pull request to it.
 */
package com.taobao.live4anchor.adapterImpl.util;

import com.taobao.taolive.sdk.utils.ITimestampSynchronizer;
import com.taobao.tblive_opensdk.util.timestamp.TimeStampManager;

public class TBTimestampSynchronizer implements ITimestampSynchronizer {
    @Override
    public long getServerTime() {
        return TimeStampManager.instance().getCurrentTimeStamp();
    }

    @Override
    public void pullTimeStampIfNeeded() {
        TimeStampManager.instance().pullTimeStampIfNeeded();
    }
}
