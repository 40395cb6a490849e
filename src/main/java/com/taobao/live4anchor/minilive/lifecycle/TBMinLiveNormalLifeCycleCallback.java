package com.taobao.live4anchor.minilive.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.live4anchor.minilive.PelreRixService;

/**
 * A normal (page) mini live lives with the page that opened it: when an activity is destroyed,
 * the mini live that is neither global nor zoomed is hidden and released.
 */
public class TBMinLiveNormalLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
        PelreRixService.getInstance().hideMiniLive();
    }
}
