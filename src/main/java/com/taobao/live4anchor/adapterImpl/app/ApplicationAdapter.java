/*
 * Supplies the live SDK with application details and foreground/background events. Listeners are
 * kept in a list. One shared cross-activity lifecycle callback is registered on the
 * PanguApplication when the first listener arrives and removed when the last one leaves. While it
 * is attached, each onStarted reports foreground and each onStopped reports background to every
 * listener. TTID comes from AppUtils and the Application from SystemUtils; the app key and name
 * are constants.
 */
package com.taobao.live4anchor.adapterImpl.app;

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

public class ApplicationAdapter implements IApplication {

    /**
     * Listeners are notified in the order they were added; registerAppBackgroundListener keeps
     * duplicates out.
     */
    private List<IAppBackgroundStrategy.IAppBackgroundListener> backgroundListeners = new ArrayList<>();

    private PanguApplication.CrossActivityLifecycleCallback lifecycleCallback = new PanguApplication.CrossActivityLifecycleCallback() {
        @Override
        public void onCreated(Activity activity) {

        }

        @Override
        public void onStarted(Activity activity) {
            for (IAppBackgroundStrategy.IAppBackgroundListener l : backgroundListeners) {
                l.onAppInForeground();
            }
        }

        @Override
        public void onStopped(Activity activity) {
            for (IAppBackgroundStrategy.IAppBackgroundListener l : backgroundListeners) {
                l.onAppInBackgroud();
            }
        }

        @Override
        public void onDestroyed(Activity activity) {

        }
    };

    @Override
    public void registerAppBackgroundListener(IAppBackgroundStrategy.IAppBackgroundListener listener) {
        if (listener == null) {
            return;
        }
        // The callback is attached only when the list goes from empty to non-empty, so it is
        // registered once however many listeners are added.
        if (backgroundListeners.isEmpty()) {
            try {
                ((PanguApplication) Globals.getApplication()).registerCrossActivityLifecycleCallback(lifecycleCallback);
            } catch (ClassCastException e) {
                // If the application is not a PanguApplication, the cast fails and the trace is
                // printed. The listener is still added below but receives no events.
                e.printStackTrace();
            }
        }
        // Registering the same listener twice keeps one entry, so it hears each event once.
        if (!backgroundListeners.contains(listener)) {
            backgroundListeners.add(listener);
        }
    }

    @Override
    public void unregisterAppBackgroundListener(IAppBackgroundStrategy.IAppBackgroundListener listener) {
        if (listener == null) {
            return;
        }
        // Removing an absent listener leaves the list as it was. Whenever the list ends up empty,
        // the callback is detached, even if it was already empty before this call.
        backgroundListeners.remove(listener);
        if (backgroundListeners.isEmpty()) {
            try {
                ((PanguApplication) Globals.getApplication()).unregisterCrossActivityLifecycleCallback(lifecycleCallback);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getTTID() {
        return AppUtils.getTTID();
    }

    @Override
    public Application getApplication() {
        return SystemUtils.sApplication;
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getAppName(Context context) {
        return "taobao";
    }
}
