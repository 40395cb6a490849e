/*
 * Manages the link to the ACCS SDK for one service id. It sends tagged payloads, tracks the
 * connection status and fans events out to registered listeners. The constructor registers this
 * object with AccsBridgeService for incoming data and send errors. It also subscribes to
 * connection-state events, through either an SDK listener or a broadcast receiver. Both paths end
 * in dispatchConnected or dispatchDisconnected, which set the status before notifying listeners.
 * isConnected combines that stored status with live SDK queries.
 */
package com.alibaba.dingtalk.accs.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.dingtalk.accs.Connection;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsException;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.utl.OrangeAdapter;
import com.taobao.accs.utl.UtilityImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * accs登陆管理
 * 管理监听器，回调
 */
public class OverAccsConnection implements Connection {
    /**
     * tag
     */
    public static final String TAG = "[gaea]AccsConnection";
    /**
     * Volatile so a status written on a callback thread is seen by isConnected callers. It stays
     * INIT until the first connect or disconnect event.
     */
    private volatile Status status;

    /**
     * Iteration works on a snapshot, so listeners may register or unregister during a dispatch
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private String serviceId;

    /**
     * @param context   ctx
     * @param serviceId sid
     */
    public OverAccsConnection(Context context, String serviceId) {
        this.context = context.getApplicationContext();
        this.serviceId = serviceId;
        AccsBridgeService.setConnection(this);
        status = Status.INIT;
        AccsLog.error(TAG, "mStatus init, accsStatus=%b", ACCSManager.isAccsConnected(this.context));
        registerConnectListener(this.context);
    }

    /**
     * @param context ctx
     */
    private void registerConnectListener(Context context) {
        // Picks exactly one source of state events: the SDK listener when the switch allows it,
        // otherwise a broadcast receiver for the CONNECTINFO action. If getting the client fails,
        // the error is only logged, no state events arrive, and the status remains INIT.
        if (OrangeAdapter.isConnectStateListenerEnable(context)) {
            OverAccsConnection.ConnectStateListener connectStateListener = new OverAccsConnection.ConnectStateListener();
            //注册连接状态监听
            try {
                ACCSClient.getAccsClient().registerConnectStateListener(connectStateListener);
            } catch (AccsException e) {
                AccsLog.error(TAG, "getAccsClient exception, e=%s", e.getMessage());
            }
        } else {
            AccsBroadcastReceiver receiver = new AccsBroadcastReceiver();
            IntentFilter intFilter = new IntentFilter();
            intFilter.addAction("com.taobao.accs.intent.action.CONNECTINFO");
            context.registerReceiver(receiver, intFilter);
        }
    }

    /**
     * @param tag  tag
     * @param data data
     * @return data id
     */
    public String sendData(String tag, byte[] data) {
        try {
            AccsLog.debug(TAG, "sendData start %s data %d", tag, data == null ? 0 : data.length);
            // When the network is unreachable, this returns an empty id without calling the SDK or
            // any listener. Any exception also returns an empty id, so callers see failure only as
            // an empty result.
            if (!ACCSManager.isNetworkReachable(context)) {
                AccsLog.warn(TAG, "sendData network is not reachable %s", tag);
                return "";
            }
            ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(null, serviceId, data, null);
            request.setTag(tag);
            long start = System.currentTimeMillis();
            String sid = ACCSManager.sendData(context, request);
            long apiCost = System.currentTimeMillis() - start;
            // Times only the SDK call. For example, a 350 ms call logs a slow-send warning, while
            // 150 ms does not.
            if (apiCost > 200) {
                AccsLog.warn(TAG, "sendData too slow %s, api_cost=%d, len=%d", tag, apiCost, data.length);
            }
            Map<String, Object> ext = new HashMap<>(1);
            ext.put("sendCostTime", apiCost);
            // Listeners are notified synchronously before the id is returned to the caller.
            dispatchSendDataAfter(sid, tag, data, ext);
            return sid;
        } catch (Throwable th) {
            AccsLog.error(TAG, "sendData error %s %s", tag, th.getMessage());
            return "";
        }
    }

    /**
     * @param dataId dataId
     * @param tag    tag
     * @param data   data
     */
    void dispatchReceived(String dataId, String tag, byte[] data) {
        // Null entries are skipped even though registerListener never adds null. A receipt with no
        // listeners is logged, and the data is dropped.
        for (ConnectionListener listener : listeners) {
            if (listener != null) {
                listener.onReceived(dataId, tag, data);
            }
        }
        if (listeners.isEmpty()) {
            AccsLog.error(TAG, "no listener recv");
        }
    }

    /**
     * @param connectInfo connectInfo
     */
    void dispatchDisconnected(TaoBaseService.ConnectInfo connectInfo) {
        // Sets the status before notifying, so a listener that calls isConnected sees the new
        // state.
        status = Status.DISCONNECTED;
        AccsLog.error(TAG, "onDisconnected, accsStatus=%b", ACCSManager.isAccsConnected(context));
        for (ConnectionListener listener : listeners) {
            if (listener != null) {
                listener.onDisconnected(connectInfo);
            }
        }
    }

    /**
     * @param dataId dataId
     * @param tag    tag
     * @param data   data
     * @param ext    ext
     */
    void dispatchSendDataAfter(String dataId, String tag, byte[] data, Map<String, Object> ext) {
        AccsLog.error(TAG, " onSendDataAfter " + dataId);
        // Only this dispatcher isolates listener failures. In the other dispatchers, a throwing
        // listener stops the remaining listeners, and the exception propagates to the caller.
        for (ConnectionListener listener : listeners) {
            if (listener != null) {
                try {
                    listener.onSendDataAfter(dataId, tag, data);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * @param tag       tag
     * @param dataId    dataId
     * @param errorCode errorCode
     */
    void dispatchSendDataError(String tag, String dataId, int errorCode) {
        for (ConnectionListener listener : listeners) {
            if (listener != null) {
                listener.onSendDataError(tag, dataId, errorCode);
            }
        }
    }

    /**
     * @param connectInfo connectInfo
     */
    void dispatchConnected(TaoBaseService.ConnectInfo connectInfo) {
        status = Status.CONNECTED;
        AccsLog.error(TAG, "onConnected, accsStatus=%b", ACCSManager.isAccsConnected(context));
        for (ConnectionListener listener : listeners) {
            if (listener != null) {
                listener.onConnected(connectInfo);
            }
        }
    }

    /**
     * @param listener listener
     */
    public void registerListener(ConnectionListener listener) {
        AccsLog.info(TAG, "register listener %s", listener);
        // The contains check keeps a listener from being notified twice; null is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * @param listener listener
     */
    public void unregisterListener(ConnectionListener listener) {
        AccsLog.info(TAG, "unregister listener %s", listener);
        if (listener != null) {
            // Removes by equals; a listener that was never registered is a no-op.
            listeners.remove(listener);
        }
    }

    /**
     * @return isConnected
     */
    public boolean isConnected() {
        // Before any state event, this returns true if either the network or ACCS reports
        // connected, and a failing query is treated as connected.
        if (status == Status.INIT) {
            boolean connected = false;
            try {
                connected = UtilityImpl.isNetworkConnected(context) || ACCSManager.isAccsConnected(context);
            } catch (Exception e) {
                AccsLog.error(TAG, "isConnected exception accsStatus=%s", e.getMessage());
                connected = true;
            }
            if (!connected) {
                AccsLog.error(TAG, "connected status, accsStatus=%b", ACCSManager.isAccsConnected(context));
            }
            return connected;
        } else {
            // CONNECTED returns true. DISCONNECTED returns true only when the SDK now reports
            // connected, for example after a reconnect whose event has not arrived yet.
            return status != Status.DISCONNECTED || ACCSManager.isAccsConnected(context);
        }
    }

    /**
     * Acts only on in-app connect infos. A disconnect callback whose info still says connected is
     * ignored, whereas onConnected dispatches without checking the connected flag.
     */
    class ConnectStateListener implements AccsConnectStateListener {
        @Override
        public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
            try {
                if (connectInfo != null && connectInfo.isInapp) {
                    AccsLog.error(TAG, "receive connect status connected callback, %b code %d %s",
                            connectInfo.connected, connectInfo.errorCode, connectInfo.errordetail);
                    dispatchConnected(connectInfo);
                }
            } catch (Throwable th) {
                AccsLog.error(TAG, "receive connect info error %s", th.getMessage());
            }
        }

        @Override
        public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
            try {
                if (connectInfo != null && connectInfo.isInapp) {
                    AccsLog.error(TAG, "receive connect status disconnected callback, %b code %d %s",
                            connectInfo.connected, connectInfo.errorCode, connectInfo.errordetail);
                    if (!connectInfo.connected) {
                        dispatchDisconnected(connectInfo);
                    }
                }
            } catch (Throwable th) {
                AccsLog.error(TAG, "receive connect info error %s", th.getMessage());
            }
        }
    }

    /**
     * Reads the connect info from the broadcast extras and routes it by its connected flag.
     * Missing extras and non-in-app infos are ignored, and a failed cast or a listener exception
     * is caught and logged.
     */
    class AccsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                TaoBaseService.ConnectInfo connectInfo = (TaoBaseService.ConnectInfo) bundle.get("connect_info");
                if (connectInfo == null || !connectInfo.isInapp) {
                    return;
                }
                AccsLog.error(TAG, "receive connect status %b code %d %s", connectInfo.connected,
                        connectInfo.errorCode, connectInfo.errordetail);
                if (connectInfo.connected) {
                    dispatchConnected(connectInfo);
                } else {
                    dispatchDisconnected(connectInfo);
                }
            } catch (Throwable th) {
                AccsLog.error(TAG, "receive connect info error %s", th.getMessage());
            }
        }
    }
}
