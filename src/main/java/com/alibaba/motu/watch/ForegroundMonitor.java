/*
 * Tracks whether the app has gone to the background by listening to the Application's activity
 * lifecycle events. Started and stopped activities are counted, and when the count falls to zero
 * the app counts as backgrounded. Any resume clears that flag. isInBackground exposes the flag,
 * which the main looper monitor polls.
 */
package com.alibaba.motu.watch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class ForegroundMonitor {
    private Context context = null;
    private boolean stopped = false;
    private int startedCount = 0;

    /**
     * Below API 14, or when the application context is not an Application, no callbacks are
     * registered and isInBackground stays false. A null context throws inside the try and is only
     * logged.
     */
    public ForegroundMonitor(Context context) {
        try {
            this.context = context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (this.context.getApplicationContext() instanceof Application) {
                    ((Application) this.context.getApplicationContext()).registerActivityLifecycleCallbacks(new LifecycleCallbacks());
                }
            } else {
                String tmp = String.format("build version %s not suppert MainLooperMonitor, registerActivityLifecycleCallbacks failed",
                    android.os.Build.VERSION.SDK_INT);
            }
        } catch (Exception e) {
            Log.e(WatchConfig.TAG, "application monitor err", e);
        }
    }

    public boolean isInBackground() {
        return stopped;
    }

    @TargetApi(14)
    class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            stopped = false;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at zero so that a stop with no counted start, such as for an activity
            // started before registration, cannot drive the count negative.
            startedCount = Math.max(0, startedCount - 1);
            stopped = startedCount == 0;
        }
    }
}
