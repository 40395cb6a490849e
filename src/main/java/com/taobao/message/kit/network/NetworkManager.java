/*
 * Process-wide holder that watches connectivity broadcasts and passes each change on to registered
 * listeners. init registers one receiver. On each connectivity change, the receiver first
 * refreshes the cached state in NetworkUtil and then tells every listener whether a network exists
 * and what type it is. Code locks on the listener set itself whenever it reads or changes it.
 * Notifications loop over a copy, so a listener can add or remove listeners during its callback.
 */
package com.taobao.message.kit.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashSet;
import java.util.Set;

public class NetworkManager {

    private static final String TAG = "NetworkManager";

    /**
     * Set once the receiver is registered, so later init calls register nothing more.
     */
    private volatile boolean hasInit = false;

    /**
     * A hash set, so adding the same listener twice keeps one entry, and removal needs that
     * instance or an equal one.
     */
    private final Set<INetworkChangeListener> networkChangeListenerSet = new HashSet<>(2);

    private ConnectivityManager mConnectionManager;

    private static class NetworkManagerHolder {
        static NetworkManager instance = new NetworkManager();
    }

    private NetworkManager() {

    }

    public static NetworkManager getInstance() {
        return NetworkManagerHolder.instance;
    }

    public void init(Context context) {
        if (!hasInit) {
            // 注册网络状态变化监听
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver goes on whatever context init is given, and it stays registered because
            // no unregister is shown here.
            context.registerReceiver(new DataNetworkListener(), intentFilter);

            hasInit = true;
        }
    }

    @Deprecated
    public void refresh(boolean netResult) {
        Set<INetworkChangeListener> networkChangeListenerSetTmp = null;
        synchronized (networkChangeListenerSet) {
            // Copies the set under the lock and calls listeners outside it, so a slow or
            // re-entrant listener never holds the lock.
            networkChangeListenerSetTmp = new HashSet<>(networkChangeListenerSet);
        }
        // 调用监听器监听方法,触发其他逻辑
        for (INetworkChangeListener l : networkChangeListenerSetTmp) {
            // The type passed is always 0, which is NETWORK_NONE, even when netResult is true.
            l.onNetworkChanged(netResult, 0);
        }
    }

    public void addNetworkChangeListener(INetworkChangeListener listener) {
        synchronized (networkChangeListenerSet) {
            networkChangeListenerSet.add(listener);
        }

    }

    public void removeNetworkChangeListener(INetworkChangeListener listener) {
        synchronized (networkChangeListenerSet) {
            networkChangeListenerSet.remove(listener);
        }
    }

    private void searchActiveDataNetworkType() {
        if (mConnectionManager == null) {
            mConnectionManager = (ConnectivityManager) Env.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Runs before listeners are notified, so a listener that reads
        // NetworkUtil.getNetworkStateCache already sees the new state.
        NetworkUtil.setNetworkStateCache(NetworkUtil.getNetworkState(Env.getApplication()));
    }

    private void notifyDataNetworkTypeChanged(int newType) {
        Set<INetworkChangeListener> networkChangeListenerSetTmp = null;
        synchronized (networkChangeListenerSet) {
            networkChangeListenerSetTmp = new HashSet<>(networkChangeListenerSet);
        }
        for (INetworkChangeListener l : networkChangeListenerSetTmp) {
            // Connected is true for any type except NETWORK_NONE; for example, type 1 (WIFI) gives
            // true and type 0 gives false.
            l.onNetworkChanged(newType != NetworkUtil.NETWORK_NONE, newType);
        }
    }

    public interface INetworkChangeListener {
        /**
         * 当前网络链接状态
         */
        void onNetworkChanged(boolean connetResult, int connectType);
    }

    private class DataNetworkListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    // 网络发生变化
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        searchActiveDataNetworkType();
                        notifyDataNetworkTypeChanged(NetworkUtil.getNetworkState(context));
                    }
                } catch (Throwable e) {
                    // Any failure, including one thrown by a listener, is logged and swallowed, so
                    // the receiver always returns normally and later listeners in the loop are
                    // skipped.
                    MessageLog.e(TAG, e.getMessage());
                }
            }
        }
    }
}
