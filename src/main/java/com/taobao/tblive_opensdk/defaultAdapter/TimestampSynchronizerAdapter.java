/*
 * Exposes the ServerTimeHelper singleton to the live SDK: both methods delegate to it directly,
 * with no caching or state here.
 */
package com.taobao.tblive_opensdk.defaultAdapter;

import com.taobao.taolive.sdk.utils.ITimestampSynchronizer;
import com.taobao.tblive_opensdk.util.timestamp.ServerTimeHelper;

public class TimestampSynchronizerAdapter implements ITimestampSynchronizer {
    @Override
    public long getServerTime() {
        return ServerTimeHelper.getInstance().getServerTime();
    }

    @Override
    public void pullTimeStampIfNeeded() {
        ServerTimeHelper.getInstance().pullTimeStampIfNeeded();
    }
}
