/*
 * Wraps an Android ServiceConnection for the split install service. bind starts binding with
 * BIND_AUTO_CREATE and records whether that succeeded; the connection callbacks keep or drop the
 * IBinder; unbind releases the binding and clears both. Every method synchronizes on the
 * connector, so bind, unbind and the callbacks see one consistent bound and service state.
 */
package com.alibaba.android.split.core.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.android.split.log.SplitComponentKey;

/**
 * Binds the split install service named by its bind intent and unbinds it once a call has been
 * answered.
 */
public class SplitServiceConnector implements ServiceConnection {
    private final Context context;
    private final SplitComponentKey logger;
    private final String name;
    private final Intent bindIntent;
    private final ServiceFactory2 factory;
    /**
     * This is non-null only between onServiceConnected and the next disconnect or unbind.
     */
    private IBinder service;
    private boolean bound;

    public SplitServiceConnector(Context context, SplitComponentKey logger, String name, Intent bindIntent, ServiceFactory2 factory) {
        this.context = context;
        this.logger = logger;
        this.name = name;
        this.bindIntent = bindIntent;
        this.factory = factory;
    }

    public synchronized boolean bind() {
        if (!bound) {
            logger.debug("Initiate binding to the service.");
            // bound holds the result of bindService, so a failed bind leaves it false and the next
            // call to bind tries again.
            bound = context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
        }
        return bound;
    }

    public synchronized void unbind() {
        // unbindService is called only while bound is true, because unbinding a connection that is
        // not bound throws IllegalArgumentException.
        if (bound) {
            logger.debug("Unbind from service.");
            context.unbindService(this);
            bound = false;
            service = null;
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName componentName, IBinder binder) {
        logger.debug("ServiceConnectionImpl.onServiceConnected(%s)", componentName);
        service = binder;
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName componentName) {
        logger.debug("ServiceConnectionImpl.onServiceDisconnected(%s)", componentName);
        // The binding is kept on disconnect and bound stays true, so when the system reconnects,
        // onServiceConnected sets service again.
        service = null;
    }
}
