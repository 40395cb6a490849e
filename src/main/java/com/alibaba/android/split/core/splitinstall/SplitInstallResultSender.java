/*
 * Reports install progress for a single status-3 session. SplitInstallListenerRegistry creates one
 * for each such update and hands it to the SplitLoader. Each report method posts a fixed status
 * through the registry: 10 for downloading, 4 for downloaded, 5 for installed and 6 for failure.
 * The timing fields are static, so they are shared by every sender and reset only by
 * reportInstalled.
 */
package com.alibaba.android.split.core.splitinstall;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.android.split.SplitFactory;
import com.alibaba.android.split.SplitLogger;
import com.alibaba.android.split.core.splitcompat.SplitCompatManager;
import com.alibaba.android.split.state.SplitStateStore;

public class SplitInstallResultSender {
    private SplitLogger logger = SplitFactory.get(SplitLogger.class);

    /**
     * Stays 0 until reportDownloading runs, and reportInstalled sets it back to 0.
     */
    private static long downloadStartMillis;
    private static long verificationTimeMillis;

    final SplitInstallListenerRegistry registry;
    final SplitSessionState sessionState;

    final Intent intent;
    final Context context;

    public SplitSessionState getSessionState() {
        return sessionState;
    }

    public SplitInstallResultSender(SplitInstallListenerRegistry registry, SplitSessionState sessionState, Intent intent, Context context) {
        this.registry = registry;
        this.sessionState = sessionState;
        this.intent = intent;
        this.context = context;
    }

    public void reportInstalled() {
        // Reports status 5 with installResult and errorCode both set to 0.
        SplitInstallListenerRegistry.dispatchStateUpdate(registry, sessionState, 5, 0, 0);
        downloadStartMillis = 0;
        verificationTimeMillis = 0;
    }

    public void reportDownloaded() {
        SplitInstallListenerRegistry.dispatchStateUpdate(registry, sessionState, 4, 0, 0);
    }


    public void reportDownloading() {
        // The start time is recorded before dispatch; resendForVerification notifies the compat
        // manager only while this value is non-zero.
        downloadStartMillis = System.currentTimeMillis();
        SplitInstallListenerRegistry.dispatchStateUpdate(registry, sessionState, 10, 0, 0);
    }

    public void resendForVerification() {
        // Status 4 is dispatched before any module state in SplitStateStore changes.
        reportDownloaded();
        for (String moduleName : sessionState.getModuleNames()) {
            int state = SplitStateStore.getInstance().getState(moduleName);
            // Only modules whose stored state is 1 are moved to state 2; modules in any other
            // state are left untouched.
            if (state == 1) {
                SplitStateStore.getInstance().getEditor().setState(moduleName, 2);
                // onModuleVerified is called once for each promoted module, but only if
                // reportDownloading has run since the last reportInstalled.
                if (downloadStartMillis != 0) {
                    System.currentTimeMillis();
                    SplitCompatManager.getInstance().onModuleVerified();
                }
            }
        }
        verificationTimeMillis = System.currentTimeMillis();
        // Rebroadcast the update once; a second pass means verification already ran.
        if (!intent.getBooleanExtra("triggered_from_app_after_verification", false)) {
            // The flag is written onto the same intent before it is rebroadcast, so when this
            // method runs again for that intent it takes the logging path instead.
            intent.putExtra("triggered_from_app_after_verification", true);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(intent);
            return;
        }
        registry.updateReceiverRegistration()
                .debug("Splits copied and verified more than once.");
    }


    public void reportFailure(int status, int errorCode, String module) {
        Log.e("ExcuteResultSenderProxy", "onExcuteResult:" + sessionState.toString());
        // For example, reportFailure(x, 7, m) posts status 6, and the rebuilt state carries
        // errorType -201 and errorCode 7.
        SplitInstallListenerRegistry.dispatchStateUpdate(registry, sessionState, 6, -201, errorCode);
    }

}
