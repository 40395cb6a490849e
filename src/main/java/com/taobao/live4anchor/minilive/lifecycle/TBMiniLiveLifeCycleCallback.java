package com.taobao.live4anchor.minilive.lifecycle;

import android.app.Activity;

import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;

/**
 * Follows the app's activities across pages and tells the listener when the app goes to the
 * background (its last started activity stops) and when it comes back (one starts again).
 */
public class TBMiniLiveLifeCycleCallback implements PanguApplication.CrossActivityLifecycleCallback {
    private final IAppBackgroundStrategy.IAppBackgroundListener mListener;
    private int mStarted;

    public TBMiniLiveLifeCycleCallback(IAppBackgroundStrategy.IAppBackgroundListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreated(Activity activity) {
    }

    @Override
    public void onStarted(Activity activity) {
        if (mStarted++ == 0 && mListener != null) {
            mListener.onAppInForeground();
        }
    }

    @Override
    public void onStopped(Activity activity) {
        if (mStarted > 0 && --mStarted == 0 && mListener != null) {
            mListener.onAppInBackgroud();
        }
    }

    @Override
    public void onDestroyed(Activity activity) {
    }
}
