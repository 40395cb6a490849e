/*
 * Manages split install state updates for subclasses that decode broadcast intents into a state
 * type through onStateReceived. A StateUpdatedReceiver registered with LocalBroadcastManager
 * carries those intents to the subclass. dispatchState sends a state to every listener. For a
 * SplitSessionState it then shows or dismisses the progress dialog for the modules and notifies
 * the install callbacks. Whether the receiver is registered depends on the listening flag and the
 * listener set together, and updateReceiverRegistration recomputes it. setListening and
 * dispatchState are synchronized on the manager, so flag changes and dispatches do not interleave.
 */
package com.alibaba.android.split.core.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.android.split.callback.InstantiationCallback;
import com.alibaba.android.split.log.SplitComponentKey;
import com.alibaba.android.split.core.splitinstall.SplitSessionState;
import com.alibaba.android.split.instantiation.InstantiationRunner;
import com.alibaba.android.split.ui.DialogController;
import com.alibaba.android.split.ui.SplitProgressDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块加载、卸载的监听管理器
 */
public abstract class SplitStateUpdateManager<StateT> {

    protected SplitComponentKey splitInstaller;
    private Set<InstantiationCallback> installCallbacks = new HashSet<InstantiationCallback>();
    /**
     * Progress dialogs keyed by module name; an entry is removed once a closing status arrives for
     * that module.
     */
    private Map<String, SplitProgressDialog> pendingDialogs = new HashMap<String, SplitProgressDialog>();
    private IntentFilter intentFilter;
    private Context appContext;
    /**
     * Backed by a ConcurrentHashMap, so listeners can be added or removed from other threads while
     * a dispatch is running.
     */
    private Set<SplitStateListener<StateT>> stateListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<SplitStateListener<StateT>, Boolean>());
    private StateUpdatedReceiver stateReceiver = null;
    private volatile boolean listening = false;


    protected SplitStateUpdateManager(SplitComponentKey splitInstaller, IntentFilter intentFilter, Context context) {
        this.splitInstaller = splitInstaller;
        this.intentFilter = intentFilter;
        // Keeps the application context when one exists, so a long-lived receiver registration
        // does not hold a shorter-lived context; falls back to the given context if
        // getApplicationContext returns null.
        Context c = context.getApplicationContext();
        this.appContext = c == null ? context : c;
    }

    /**
     * Sets or unsets this object as a listener to the underlying split installer.
     */
    public final synchronized void setListening(boolean listening) {
        // The flag is set before the registration is recomputed, because
        // updateReceiverRegistration reads it to decide whether to register or unregister.
        this.listening = listening;
        updateReceiverRegistration();
    }

    /**
     * Dispatches a split install state to all registered listeners.
     */
    public final synchronized void dispatchState(StateT state) {
        // iterate over a copy of the listeners list so as to avoid concurrent modification exceptions
        Set<SplitStateListener<StateT>> listeners = new HashSet<SplitStateListener<StateT>>(stateListeners);
        for (SplitStateListener<StateT> listener : listeners) {
            listener.onStateChanged(state);
        }

        if (state instanceof SplitSessionState) {

            // Acts only if at least one module in the state has a pending dialog. For example,
            // modules [a, b] with pending {b} are not disjoint, so the branch runs. This also
            // means the module list is non-empty below.
            if (!Collections.disjoint(((SplitSessionState) state).getModuleNames(), pendingDialogs.keySet())) {
                // Statuses 5, 6, 7, 0 and 12 close the dialog and drop the pending entry of every
                // module in the state. Any other status shows the dialog stored for the first
                // module name.
                if (((SplitSessionState) state).getStatus() == 5 ||
                        ((SplitSessionState) state).getStatus() == 6 ||
                        ((SplitSessionState) state).getStatus() == 7 ||
                        ((SplitSessionState) state).getStatus() == 0 ||
                        ((SplitSessionState) state).getStatus() == 12) {
                    DialogController.dismissDialog();
                    for (String k : ((SplitSessionState) state).getModuleNames()) {
                        pendingDialogs.remove(k);
                    }
                } else {
                    DialogController.showDialog(pendingDialogs.get(((SplitSessionState) state).getModuleNames().get(0)));
                }
            }

            // Notify install callbacks of installed, failed or cancelled modules.
            notifyInstallCallbacks((SplitSessionState) state);
        }
    }

    /**
     * Notifies the install callbacks based on status of split install session.
     *
     * @param state Object containing status of split install session.
     */
    private void notifyInstallCallbacks(SplitSessionState state) {
        List<String> splits = state.getModuleNames();
        // One iterator is created, and only the switch branch for the current status consumes it.
        // Removing each matched callback means it is notified at most once.
        Iterator<InstantiationCallback> iterator = this.installCallbacks.iterator();
        switch (state.getStatus()) {
            case 6:
                while (iterator.hasNext()) {
                    InstantiationCallback callback = iterator.next();
                    // A callback matches when its module name is among the state's module names;
                    // callbacks for other modules stay registered.
                    if (splits.contains(callback.getModuleName())) {
                        Log.e("StateUpdate", "getInstantiationCallBack FAILED:" + callback.getModuleName());
                        callback.onInstallFailed();
                        callback.finish();
                        iterator.remove();
                    }
                }
                break;
            case 5:
                while (iterator.hasNext()) {
                    InstantiationCallback callback = iterator.next();
                    if (splits.contains(callback.getModuleName())) {
                        Log.e("StateUpdate", "getInstantiationCallBack INSTALLED:" + callback.getModuleName());
                        // Status 5 runs the callback through InstantiationRunner instead of
                        // reporting failure.
                        InstantiationRunner.of(callback).run();
                        iterator.remove();
                    }
                }
                break;
            // Status 7 reports failure and finishes the callback the same way as status 6, but
            // without logging.
            case 7:
                while (iterator.hasNext()) {
                    InstantiationCallback callback = iterator.next();
                    if (splits.contains(callback.getModuleName())) {
                        callback.onInstallFailed();
                        callback.finish();
                        iterator.remove();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handler for incoming broadcast intents containing split install state updates.
     */
    protected abstract void onStateReceived(Context context, Intent intent);

    /**
     * Start listening for split install state updates (by registering a broadcast receiver)
     * iff there is at least one registered listener or this manager is set as listening.
     * Otherwise, stop listening (by unregistering the receiver).
     */
    private final void updateReceiverRegistration() {
        // The null check stops a second receiver from being registered when setListening is called
        // again while a receiver is already active.
        if ((listening || !stateListeners.isEmpty()) && stateReceiver == null) {
            stateReceiver = new StateUpdatedReceiver(this);
            LocalBroadcastManager.getInstance(appContext).registerReceiver(
                    stateReceiver, intentFilter);
        }
        // Unregisters only when neither reason to listen remains. With listening false but a
        // listener still present, the receiver stays registered.
        if (!listening && stateListeners.isEmpty() && stateReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(
                    stateReceiver);
            stateReceiver = null;
        }
    }

}
