/*
 * Gives the SDK application-level facts and turns activity start and stop events into foreground
 * and background calls on registered listeners. The first registration attaches a lifecycle
 * callback to the application, and removing the last listener detaches it, so the callback is
 * attached only while the list is non-empty. The cast needs the global application to be a
 * PanguApplication; otherwise the error is printed and listeners are stored but never notified.
 * The other methods return fixed values or values read from AppUtils and SystemUtils.
 */
package com.taobao.live4anchor.adapterImpl.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.tao.Globals;
import com.taobao.taolive.sdk.adapter.global.IApplication;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AnchorApplicationAdapter implements IApplication {
    /**
     * Registered listeners in registration order, without duplicates; its emptiness decides when
     * the lifecycle callback is attached or detached.
     */
    private List<IAppBackgroundStrategy.IAppBackgroundListener> mAppInBackgroundListeners = new ArrayList<>();
    private PanguApplication.CrossActivityLifecycleCallback mLifecycleCallback = new PanguApplication.CrossActivityLifecycleCallback() {
        @Override
        public void onCreated(Activity activity) {

        }

        @Override
        public void onStarted(Activity activity) {
            // Runs on each start event the callback receives, and each one notifies every
            // listener; two such events in a row mean two foreground calls.
            for (IAppBackgroundStrategy.IAppBackgroundListener listener : mAppInBackgroundListeners) {
                listener.onAppInForeground();
            }
        }

        @Override
        public void onDestroyed(Activity activity) {
        }

        @Override
        public void onStopped(Activity activity) {
            // Likewise, each stop event sends every listener one background call.
            for (IAppBackgroundStrategy.IAppBackgroundListener listener : mAppInBackgroundListeners) {
                listener.onAppInBackgroud();
            }
        }
    };

    @Override
    public void registerAppBackgroundListener(IAppBackgroundStrategy.IAppBackgroundListener listener) {
        if (null != listener) {
            // The callback is attached before the first listener is added, while the list is still
            // empty, so it is attached once, not once per listener.
            if (mAppInBackgroundListeners.isEmpty()) {
                try {
                    ((PanguApplication) Globals.getApplication()).registerCrossActivityLifecycleCallback(mLifecycleCallback);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            // A listener registered twice is stored once, so it gets one call per event and one
            // unregister removes it.
            if (!mAppInBackgroundListeners.contains(listener)) {
                mAppInBackgroundListeners.add(listener);
            }
        }
    }

    @Override
    public void unregisterAppBackgroundListener(IAppBackgroundStrategy.IAppBackgroundListener listener) {
        if (null != listener) {
            mAppInBackgroundListeners.remove(listener);
            // Also runs when the list was already empty and the listener was never registered, so
            // the detach call can happen without a prior attach.
            if (mAppInBackgroundListeners.isEmpty()) {
                try {
                    ((PanguApplication) Globals.getApplication()).unregisterCrossActivityLifecycleCallback(mLifecycleCallback);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getAppName(Context context) {
        // Returns the same name whatever context is passed.
        return "taobao";
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getTTID() {
        return AppUtils.getTTID();
    }

    @Override
    public Application getApplication() {
        // Returns the static field as it stands, null if it has not been set yet.
        return SystemUtils.sApplication;
    }
}
