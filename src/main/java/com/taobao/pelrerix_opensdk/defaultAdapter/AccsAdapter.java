/*
 * Relays connection-state broadcasts to registered IAccsStateListener objects. A BroadcastReceiver
 * is registered when the first listener is added and unregistered once the last one is removed.
 * The receiver reads a ConnectInfo from each broadcast and calls every non-null listener with its
 * connected flag, error code and detail. A listener added while the receiver could not be
 * registered gets one immediate callback with null, -1 and an empty string.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.taolive.sdk.adapter.message.IAccsAdapter;
import com.taobao.taolive.sdk.adapter.message.IAccsStateListener;

import java.util.ArrayList;
import java.util.List;

public class AccsAdapter implements IAccsAdapter {

    private class AccsStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without a ConnectInfo extra notifies no listener; one carrying
                // another type fails the cast and is caught below.
                TaoBaseService.ConnectInfo info = (TaoBaseService.ConnectInfo) intent.getSerializableExtra("connect_info");
                if (info != null) {
                    for (IAccsStateListener listener : stateListeners) {
                        if (listener != null) {
                            listener.OnAccsStateListener(info.connected, info.errorCode, info.errordetail);
                        }
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Reused across registrations and nulled after unregistering, so the next first listener
     * creates a fresh receiver.
     */
    private AccsStateReceiver stateReceiver;
    private List<IAccsStateListener> stateListeners = new ArrayList<>();
    /**
     * Guards unregisterStateReceiver, so after a failed registerReceiver call an unregister does
     * nothing.
     */
    private boolean receiverRegistered;

    public void registerStateReceiver(Context context) {
        try {
            if (stateReceiver == null) {
                stateReceiver = new AccsStateReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.taobao.accs.intent.action.CONNECTINFO");
            context.registerReceiver(stateReceiver, filter);
            receiverRegistered = true;
        } catch (Exception ignore) {
            receiverRegistered = false;
        }
    }

    public void unregisterStateReceiver(Context context) {
        if (stateReceiver != null && receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
            receiverRegistered = false;
        }
    }

    @Override
    public void addAccsStateListener(Context context, IAccsStateListener listener) {
        if (listener == null) {
            return;
        }
        // Checked before the listener is stored, so registration happens only on the move from
        // zero listeners to one.
        if (stateListeners.isEmpty()) {
            registerStateReceiver(context);
        }
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
        // Checked after every add, not just the first, so each listener added while registration
        // is down is told once.
        if (!receiverRegistered) {
            listener.OnAccsStateListener(null, -1, "");
        }
    }

    @Override
    public void removeAccsStateListener(Context context, IAccsStateListener listener) {
        if (listener == null) {
            return;
        }
        stateListeners.remove(listener);
        // Also runs after removing an unknown listener, which unregisters the receiver if the list
        // is already empty.
        if (stateListeners.isEmpty()) {
            unregisterStateReceiver(context);
        }
    }

}
