/*
 * A process-wide singleton that receives broadcast session-state updates, decodes them into
 * SplitSessionState objects and passes them on to the registered listeners. An installed-status
 * update (3) is handed to the SplitLoader, if one is present, together with a
 * SplitInstallResultSender. That sender later reports progress back through dispatchStateUpdate.
 * Such reports are posted to the main thread as StateUpdateRunnable tasks, which rebuild the state
 * with the new status and error values before dispatching it.
 */
package com.alibaba.android.split.core.splitinstall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.split.SplitFactory;
import com.alibaba.android.split.core.listener.SplitStateUpdateManager;
import com.alibaba.android.split.core.splitcompat.SplitCompatManager;
import com.alibaba.android.split.log.SplitComponentKey;

public final class SplitInstallListenerRegistry extends SplitStateUpdateManager<SplitSessionState> {

    /**
     * Created lazily in getInstance under the class lock, and never replaced afterwards.
     */
    private static SplitInstallListenerRegistry instance;
    private final Handler mainHandler;
    private final SplitLoaderProvider loaderProvider;

    /**
     * Only the first caller's context builds the registry; contexts passed on later calls are
     * ignored.
     */
    public static synchronized SplitInstallListenerRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new SplitInstallListenerRegistry(context, SplitLoaderHolder.INSTANCE);
        }
        return instance;
    }

    private SplitInstallListenerRegistry(Context context, SplitLoaderProvider loaderProvider) {

        super(SplitFactory.getTagged(SplitComponentKey.class, "SplitInstallListenerRegistry"),
                new IntentFilter("com.alibaba.android.split.core.splitinstall.receiver.SplitInstallUpdateIntentService"),
                context);
        // Bound to the main looper, so every report from SplitInstallResultSender reaches the
        // listeners on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.loaderProvider = loaderProvider;
    }


    @Override
    protected final void onStateReceived(Context context, Intent intent) {
        // An intent without a "session_state" bundle is ignored entirely.
        Bundle bundleExtra = intent.getBundleExtra("session_state");
        if (bundleExtra != null) {
            SplitSessionState sessionState = SplitSessionState.fromBundle(bundleExtra);
            splitInstaller.debug("ListenerRegistryBroadcastReceiver.onReceive: %s", sessionState);
            SplitLoader loaderProviderSplitLoader = loaderProvider.get();
            // A status-3 update that arrives while no loader is set fails this test and falls
            // through to the else branch, where it is dispatched like any other status.
            if (sessionState.getStatus() == 3 && loaderProviderSplitLoader != null) {
                dispatchState(sessionState);
                // The first such update only sets the flag; later ones hand the splits to the loader.
                if (SplitCompatManager.getInstance().installReady) {
                    // The early return leaves installReady true, so every later status-3 update
                    // also reaches the loader.
                    loaderProviderSplitLoader.installSplits(sessionState.getSplitFileIntents(), new SplitInstallResultSender(this, sessionState, intent, context));
                    return;
                }
                SplitCompatManager.getInstance().installReady = true;
            } else {//其他状态
                // Status 12 updates are dropped without being dispatched.
                if (sessionState.getStatus() != 12) {
                    dispatchState(sessionState);
                }
            }
        }
    }

    /**
     * 分发状态更新
     *
     * @param sessionState 分片session 包含状态信息
     * @param status       分片状态
     * @param errorCode    错误相关的信息
     */
    private final void postStateUpdate(SplitSessionState sessionState, int status, int installResult, int errorCode) {
        // StateUpdateRunnable takes installResult as its errorCode argument and errorCode as its
        // errorType argument. It then passes them on swapped again, so installResult becomes the
        // rebuilt state's errorType and errorCode becomes its errorCode.
        StateUpdateRunnable stateUpdateRunnable = new StateUpdateRunnable(this, sessionState, status, installResult, errorCode);
        mainHandler.post(stateUpdateRunnable);
    }

    /**
     * A static entry point through which SplitInstallResultSender reaches the private
     * postStateUpdate.
     */
    static void dispatchStateUpdate(SplitInstallListenerRegistry splitInstallListenerRegistry, SplitSessionState sessionState, int status, int installResult, int errorCode) {
        splitInstallListenerRegistry.postStateUpdate(sessionState, status, installResult, errorCode);
    }

    /**
     * Returns the inherited splitInstaller component key, which SplitInstallResultSender uses for
     * debug logging.
     */
    public SplitComponentKey updateReceiverRegistration() {
        return splitInstaller;
    }

}
