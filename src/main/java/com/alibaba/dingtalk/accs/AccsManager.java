/*
 * Keeps one lazily created, process-wide AccsManager that wraps a single OverAccsConnection. init
 * must run first. It builds the connection, registers AccsBridgeService with the ACCS client for
 * the service id, and binds the ark bridge. sendData, listener registration and isConnected then
 * delegate to that connection, and each throws a RuntimeException if called before init.
 * getNetworkType reads the network type through the stored application context.
 */
package com.alibaba.dingtalk.accs;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.accs.connection.AccsBridgeService;
import com.alibaba.dingtalk.accs.connection.AccsLog;
import com.alibaba.dingtalk.accs.connection.OverAccsConnection;
import com.alibaba.dingtalk.androidarkbridge.ArkAccsBinding;
import com.alibaba.dingtalk.protocol.network.Network;
import com.alibaba.dingtalk.protocol.network.NetworkUtils;
import com.taobao.accs.client.GlobalClientInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * accs sdk
 */
public class AccsManager implements Connection {
    /**
     * online
     */
    public static final int ENV_ONLINE = 0;
    /**
     * daily
     */
    public static final int ENV_DAILY = 1;
    /**
     * pre
     */
    public static final int ENV_PRE = 2;

    private static AccsManager instance;
    private OverAccsConnection connection;
    private Context context;
    private Map<String, String> listeners = new HashMap<>();
    private int environment = ENV_ONLINE;

    private AccsManager() {
    }

    /**
     * @return AccsManager
     */
    public static AccsManager getInstance() {
        // Checks null outside the lock so later calls skip synchronizing, and again inside the
        // lock so two racing first callers create only one instance.
        if (instance == null) {
            synchronized (AccsManager.class) {
                if (instance == null) {
                    instance = new AccsManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param context context
     * @param serviceId service id
     */
    public synchronized void init(Context context, String serviceId) {
        // Later calls return once a connection exists, even with a different service id. A null or
        // empty service id also returns without initializing, so the delegating methods keep
        // throwing.
        if (connection != null || TextUtils.isEmpty(serviceId)) {
            return;
        }
        AccsLog.error(OverAccsConnection.TAG, "Init start: instance => " + this
                + ", conn => " + connection);
        // Stores the application context rather than the caller's, so the long-lived singleton
        // does not hold an Activity.
        this.context = context.getApplicationContext();
        // The connection's constructor installs itself in AccsBridgeService's static slot, so SDK
        // callbacks routed to the bridge reach this instance.
        connection = new OverAccsConnection(this.context, serviceId);
        // Maps the service id to the bridge class name so the ACCS client delivers this service's
        // callbacks to AccsBridgeService.
        GlobalClientInfo.getInstance(context).registerService(serviceId,
                AccsBridgeService.class.getName());
        ArkAccsBinding.bindAccs();
        AccsLog.error(OverAccsConnection.TAG, "Init over");
    }

    /**
     * @param tag string
     * @param data byte array
     * @return data id
     */
    public String sendData(String tag, byte[] data) {
        if (connection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        return connection.sendData(tag, data);
    }

    /**
     * @param listener listener
     */
    public void registerListener(ConnectionListener listener) {
        if (connection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        connection.registerListener(listener);
    }

    /**
     * @param listener listener
     */
    public void unregisterListener(ConnectionListener listener) {
        if (connection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        connection.unregisterListener(listener);
    }

    /**
     * @return conn status
     */
    public boolean isConnected() {
        if (connection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        return connection.isConnected();
    }

    /**
     * @return network type
     */
    public Network.Type getNetworkType() {
        // Unlike the other methods this has no init guard, and before init it passes a null
        // context.
        return NetworkUtils.getNetworkType(context);
    }
}
