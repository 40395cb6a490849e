/*
 * Calls a wrapped lifecycle callback whose created and destroyed hooks both throw. It checks that
 * each call still reaches the callback and that no exception leaves the wrapper.
 */
package com.taobao.android.compat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A lifecycle callback that throws is called and its throw kept from the framework's dispatch. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleCallbacksWrapperTest {

    @Test
    public void throwingCallbackIsCalledAndContained() {
        List<String> calls = new ArrayList<>();
        // Each hook records its name before throwing, so the log shows the wrapper called it
        // rather than skipping it.
        Application.ActivityLifecycleCallbacks throwing = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { calls.add("created"); throw new IllegalStateException(); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { calls.add("destroyed"); throw new RuntimeException(); }
        };
        ActivityLifecycleCallbacksWrapper wrapper = new ActivityLifecycleCallbacksWrapper(throwing);
        // The activity is only built, not taken through its lifecycle; the wrapper is driven by
        // hand below.
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // Neither call is guarded, so an exception escaping the wrapper would end the test here,
        // before the assertion.
        wrapper.onActivityCreated(activity, null);
        wrapper.onActivityDestroyed(activity);

        assertEquals("[created, destroyed]", calls.toString());
    }
}
