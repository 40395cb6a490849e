// Stand-in for the outside base application com.taobao.android.lifecycle.PanguApplication (app-wide activity lifecycle callbacks).
package com.taobao.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

public class PanguApplication extends Application {

    /** Called across activities: onStarted when the app comes to the front, onStopped when it leaves. */
    public interface CrossActivityLifecycleCallback {
        void onCreated(Activity activity);

        void onStarted(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }

    private final CopyOnWriteArrayList<CrossActivityLifecycleCallback> crossCallbacks = new CopyOnWriteArrayList<>();
    private int createdCount;
    private int startedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (createdCount++ == 0) {
                    for (CrossActivityLifecycleCallback c : crossCallbacks) {
                        c.onCreated(activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedCount++ == 0) {
                    for (CrossActivityLifecycleCallback c : crossCallbacks) {
                        c.onStarted(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0 && --startedCount == 0) {
                    for (CrossActivityLifecycleCallback c : crossCallbacks) {
                        c.onStopped(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (createdCount > 0 && --createdCount == 0) {
                    for (CrossActivityLifecycleCallback c : crossCallbacks) {
                        c.onDestroyed(activity);
                    }
                }
            }
        });
    }

    public void registerCrossActivityLifecycleCallback(CrossActivityLifecycleCallback callback) {
        if (callback != null) {
            crossCallbacks.addIfAbsent(callback);
        }
    }

    public void unregisterCrossActivityLifecycleCallback(CrossActivityLifecycleCallback callback) {
        crossCallbacks.remove(callback);
    }
}
