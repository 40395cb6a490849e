/*
 * Recovery strategy that triggers a full message sync for the identifier, but only when its remote
 * switch is on and the inherited interval has passed.
 */
package com.taobao.message.launcher.init.sync.recovery;

import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.MessageSyncFacade;

public class AccsRecovery extends ITimeIntervalRecovery {

    @Override
    public boolean isForceRequest() {

        /**
         * 默认不开启这个恢复策略
         */
        boolean needForce = false;
        try {
            // Any failure while reading config leaves the switch off, so the step stays inactive
            // by default.
            needForce = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "accs_recovery_sync_force_request", false);
        }catch (Exception e){

        }

        return needForce;

    }

    @Override
    protected void realRecovery(String identifier) {
        MessageLog.e(TAG, "begin accsRecovery");
        MessageSyncFacade.getInstance().sync(identifier);
    }
}
