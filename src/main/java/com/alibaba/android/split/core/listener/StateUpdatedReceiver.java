/*
 * Forwards every local broadcast it receives to the owning manager's onStateReceived. It logs
 * first when the intent flags triggered_from_app_after_verification.
 */
package com.alibaba.android.split.core.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class StateUpdatedReceiver extends BroadcastReceiver {

    private SplitStateUpdateManager stateManager;

    public StateUpdatedReceiver(SplitStateUpdateManager stateManager) {
        this.stateManager = stateManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra defaults to false, and the flag only affects logging, never forwarding.
        boolean isTriggeredFromApp = intent.getBooleanExtra("triggered_from_app_after_verification", false);
        if (isTriggeredFromApp) {
            Log.e("StateUpdatedReceiver", "triggered_from_app_after_verification success");
        }
        stateManager.onStateReceived(context, intent);
    }
}
