/*
 * Reports when the whole app moves between foreground and background by counting started
 * activities through Application lifecycle callbacks. start stores the listener and registers the
 * callbacks on the process Application, stop unregisters them and drops the listener. The
 * Application is found once by reflection on ActivityThread and cached in a static field.
 */
package com.taobao.pelrerix_opensdk.widget.game.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 监注APP应用进入前后台状态
 */
public class AppForegroundWatcher {
    private Application.ActivityLifecycleCallbacks callbacks = null;
    /**
     * Starts at 1 on the assumption that one activity is visible when start runs. Example: leaving
     * the app stops it, the count goes from 1 to 0 and background is reported; returning starts
     * it, the count goes back to 1 and foreground is reported.
     */
    private int activityCount = 1;
    private AppStateListener listener = null;

    public interface AppStateListener {
        /**
         * 应用进入前后台状态改变
         *
         * @param isBackground true表示进入后台，false表示进入前台
         */
        void onAppStateChanged(boolean isBackground);
    }
    private static Application application;

    /**
     * Synchronized so concurrent first calls do a single lookup; a null result is not cached, so a
     * failed lookup is tried again on the next call.
     */
    public static synchronized Application getApplication() {
        if (application == null) {
            application = findApplication();
        }
        return application;
    }

    private static Application findApplication() {
        try {
            // Reads mInitialApplication from the current ActivityThread; any reflection failure is
            // printed and returns null, which turns start into a no-op.
            Class<?> c = Class.forName("android.app.ActivityThread");
            Method m = c.getDeclaredMethod("currentActivityThread");
            Field f = c.getDeclaredField("mInitialApplication");
            f.setAccessible(true);
            Object t = m.invoke(null);
            return (Application) f.get(t);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void start(AppStateListener listener) {
        this.listener = listener;
        Application app = getApplication();
        // With no Application no callbacks are registered, but the listener stays stored.
        if (app == null) {
            return;
        }
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Every activity start reports foreground, even when the app is already in front,
                // so the listener can be called many times in a row.
                activityCount++;
                if (AppForegroundWatcher.this.listener != null) {
                    AppForegroundWatcher.this.listener.onAppStateChanged(false);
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
                // Clamped at zero so extra stop callbacks cannot drive the count negative.
                if (activityCount > 0) {
                    activityCount--;
                }
                if (activityCount == 0 && AppForegroundWatcher.this.listener != null) {
                    AppForegroundWatcher.this.listener.onAppStateChanged(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    public void stop() {
        Application app = getApplication();
        if (app != null && callbacks != null) {
            app.unregisterActivityLifecycleCallbacks(callbacks);
        }
        listener = null;
    }
}
