/*
 * Base for recovery strategies that run only when the subclass switch allows it and at most once
 * per interval. recovery asks isForceRequest, then calls realRecovery if enough time has passed
 * since the last run.
 */
package com.taobao.message.launcher.init.sync.recovery;

import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;

public abstract class ITimeIntervalRecovery implements IRecovery {

    public static final String TAG = "ITimeIntervalRecovery";
    private static long DEFAULT_INTERVAL = 60 * 1000;
    private long requestInterval = DEFAULT_INTERVAL;
    private long pastReqeustTime = 0;

    protected ITimeIntervalRecovery(){
        try {
            // The interval is fixed at construction; a config failure keeps the 60-second default.
            requestInterval = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "recovery_data_request_interval", DEFAULT_INTERVAL);
        }catch (Exception e){

        }
    }

    @Override
    public void recovery(final String identifier) {
        boolean needForce = isForceRequest();

        if (!needForce) {
            return;
        }

        MessageLog.e(TAG, "needForce recovery");

        long currentTime = TimeStamp.getCurrentTimeStamp();
        // With the default 60000 ms, a run at t=1000 blocks calls until t passes 61000; the first
        // call passes because the stored time starts at zero.
        if (pastReqeustTime == 0 || (currentTime - pastReqeustTime) > requestInterval) {
            pastReqeustTime = currentTime;
            realRecovery(identifier);
        }
    }

    protected abstract boolean isForceRequest();

    protected abstract void realRecovery(final String identifier);
}
