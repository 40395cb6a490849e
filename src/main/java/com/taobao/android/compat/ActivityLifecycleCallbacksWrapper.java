/*
 * Wraps an Application.ActivityLifecycleCallbacks so that a Throwable thrown by any lifecycle
 * method is caught and handed to ErrorReporter.reportLifecycleThrowable instead of reaching the
 * caller. Each of the seven lifecycle methods forwards its arguments unchanged to the wrapped
 * instance inside its own try block. hashCode and equals delegate to the wrapped callbacks, so two
 * wrappers around the same listener compare equal, and a new wrapper can find one stored earlier
 * in a collection.
 */
package com.taobao.android.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.android.task.ErrorReporter;

class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {

    /**
     * Must be non-null. A null would make every lifecycle call throw a NullPointerException that
     * is caught and reported, while hashCode and equals have no such guard and would throw.
     */
    private Application.ActivityLifecycleCallbacks mCallbacks;

    ActivityLifecycleCallbacksWrapper(Application.ActivityLifecycleCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Catching Throwable covers Errors as well as exceptions, so no listener failure escapes
        // into the activity lifecycle.
        try {
            mCallbacks.onActivityCreated(activity, bundle);
        } catch (Throwable e) {
            ErrorReporter.reportLifecycleThrowable(e);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            mCallbacks.onActivityStarted(activity);
        } catch (Throwable e) {
            ErrorReporter.reportLifecycleThrowable(e);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            mCallbacks.onActivityResumed(activity);
        } catch (Throwable e) {
            ErrorReporter.reportLifecycleThrowable(e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            mCallbacks.onActivityPaused(activity);
        } catch (Throwable e) {
            ErrorReporter.reportLifecycleThrowable(e);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            mCallbacks.onActivityStopped(activity);
        } catch (Throwable e) {
            ErrorReporter.reportLifecycleThrowable(e);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        try {
            mCallbacks.onActivitySaveInstanceState(activity, bundle);
        } catch (Throwable e) {
            ErrorReporter.reportLifecycleThrowable(e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            mCallbacks.onActivityDestroyed(activity);
        } catch (Throwable e) {
            ErrorReporter.reportLifecycleThrowable(e);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals, so wrappers of equal listeners land in the same hash bucket.
        return mCallbacks.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ActivityLifecycleCallbacksWrapper)) {
            return false;
        } else {
            return this.mCallbacks.equals(((ActivityLifecycleCallbacksWrapper) obj).mCallbacks);
        }
    }
}
