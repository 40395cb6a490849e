/*
 * Supplies app-level values to the SDK and turns PanguApplication cross-activity start and stop
 * callbacks into foreground and background notifications. One shared callback is registered with
 * the application when the first listener arrives and unregistered when the list empties. Each
 * onStarted tells every listener the app is in the foreground, and each onStopped tells every
 * listener it is in the background. If the application object is not a PanguApplication, the
 * ClassCastException is printed and no notifications arrive, though the listener is still stored.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.android.lifecycle.PanguApplication.CrossActivityLifecycleCallback;
import com.taobao.tao.Globals;
import com.taobao.taolive.sdk.adapter.global.IApplication;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy.IAppBackgroundListener;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.EnvUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationAdapter implements IApplication {

    private List<IAppBackgroundListener> backgroundListeners = new ArrayList<>();
    /**
     * The same instance must be passed to register and unregister so the application can match it.
     */
    private CrossActivityLifecycleCallback lifecycleCallback = new CrossActivityLifecycleCallback() {
        @Override
        public void onCreated(Activity activity) {

        }

        @Override
        public void onStarted(Activity activity) {
            for (IAppBackgroundListener listener : backgroundListeners) {
                listener.onAppInForeground();
            }
        }

        @Override
        public void onStopped(Activity activity) {
            for (IAppBackgroundListener listener : backgroundListeners) {
                listener.onAppInBackgroud();
            }
        }

        @Override
        public void onDestroyed(Activity activity) {

        }
    };

    @Override
    public void registerAppBackgroundListener(IAppBackgroundListener listener) {
        if (listener != null) {
            // Checked before adding, so the callback is registered only on the move from zero
            // listeners to one; a duplicate listener is dropped by the contains check.
            if (backgroundListeners.isEmpty()) {
                try {
                    ((PanguApplication) Globals.getApplication()).registerCrossActivityLifecycleCallback(lifecycleCallback);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            if (!backgroundListeners.contains(listener)) {
                backgroundListeners.add(listener);
            }
        }
    }

    @Override
    public void unregisterAppBackgroundListener(IAppBackgroundListener listener) {
        if (listener != null) {
            backgroundListeners.remove(listener);
            // Runs whenever the list is empty after removal, including removing an unknown
            // listener from an empty list.
            if (backgroundListeners.isEmpty()) {
                try {
                    ((PanguApplication) Globals.getApplication()).unregisterCrossActivityLifecycleCallback(lifecycleCallback);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getTTID() {
        // The TTID is the SDK tag supplied by EnvUtils.
        return EnvUtils.getSdkTag();
    }

    @Override
    public Application getApplication() {
        // Reads the static application held by SystemUtils, whereas the lifecycle registration
        // goes through Globals.
        return SystemUtils.sApplication;
    }

    @Override
    public String getAppName(Context context) {
        // The context is not consulted; the name is fixed.
        return "taobao";
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

}
