// Stand-in for the crash-report adapter's com.alibaba.motu.crashreportadapterLoader.activityMonitor.ActivityNameManager:
// the name of the last activity that resumed in the running Application ("-" before any did), which a crash report
// names.
package com.alibaba.motu.crashreportadapterLoader.activityMonitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.tao.Globals;

/**
 * The first getInstance call registers resume callbacks on Globals.getApplication(). If that is
 * null at that moment, the instance is still kept but never registers, so getLastActivity stays
 * "-" for the life of the process. Only onActivityResumed changes the stored name.
 */
public class ActivityNameManager {
    private static volatile ActivityNameManager instance;

    private volatile String lastActivity = "-";

    public static ActivityNameManager getInstance() {
        if (instance == null) {
            synchronized (ActivityNameManager.class) {
                if (instance == null) {
                    ActivityNameManager manager = new ActivityNameManager();
                    Application app = Globals.getApplication();
                    if (app != null) {
                        app.registerActivityLifecycleCallbacks(manager.callbacks);
                    }
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            lastActivity = activity.getClass().getName();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
