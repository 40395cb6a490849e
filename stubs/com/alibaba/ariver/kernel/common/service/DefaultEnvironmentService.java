// Stand-in for the mini program kernel's default host environment service (the RVEnvironmentService the
// kernel sets up for its host): the host's application and resources, the activity on top (the last one
// resumed), and the host's own app language, which this host doesn't set (null: the system's is used).
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class DefaultEnvironmentService implements RVEnvironmentService {
    private final Application application;
    private volatile WeakReference<Activity> topActivity = new WeakReference<>(null);

    public DefaultEnvironmentService(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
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
        });
    }

    @Override
    public Application getApplicationContext() {
        return application;
    }

    @Override
    public Resources getResources() {
        return application.getResources();
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        return topActivity;
    }

    @Override
    public String getAppLanguage() {
        return null;
    }
}
