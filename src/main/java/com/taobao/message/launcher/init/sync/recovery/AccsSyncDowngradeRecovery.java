/*
 * Process-wide singleton that runs one message sync after a caller marks it as needed, provided
 * the downgrade switch in remote config is on. setNeedRecovery arms it and a recovery call that
 * syncs disarms it, so one arming leads to one sync.
 */
package com.taobao.message.launcher.init.sync.recovery;

import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.MessageSyncFacade;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccsSyncDowngradeRecovery implements IRecovery {

    private static final String TAG = "AccsSyncDowngradeRecovery";
    private static AccsSyncDowngradeRecovery instance ;
    private AtomicBoolean needRecovery = new AtomicBoolean(false);

    public static AccsSyncDowngradeRecovery getInstance(){

        if(instance == null){
            synchronized (AccsSyncDowngradeRecovery.class){
                if(instance == null){
                    instance = new AccsSyncDowngradeRecovery();
                }
            }
        }

        return instance;

    }

    private AccsSyncDowngradeRecovery(){
    }

    @Override
    public void recovery(final String identifier) {

        if (needRecovery.get() && ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "accs_passive_sync_downgrade", false)) {
            MessageLog.e(TAG, "begin AccsSyncDowngrade recovery");
            MessageSyncFacade.getInstance().sync(identifier);
            // Cleared only once the sync call returns; while the switch is off the flag stays set,
            // so a later call can still fire.
            setNeedRecovery(false);
        }

    }

    public void setNeedRecovery(boolean needRecovery){
        this.needRecovery.set(needRecovery);
    }
}
