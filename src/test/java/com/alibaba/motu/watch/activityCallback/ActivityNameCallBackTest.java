/*
 * Checks that the crash callback's map carries, under the "_controller" key, the class name of the
 * activity most recently brought up, so a crash record names the screen that was in front.
 */
package com.alibaba.motu.watch.activityCallback;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.motu.crashreportadapterLoader.activityMonitor.ActivityNameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A crash report names the activity that was last on screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNameCallBackTest {
    @Test
    public void crashNamesTheLastResumedActivity() {
        // The manager is obtained before setupActivity, which drives create, start and resume in
        // one call, so the manager already exists when the activity comes up.
        ActivityNameManager.getInstance();
        Activity shown = Robolectric.setupActivity(Activity.class);

        Map<String, Object> info = new ActivityNameCallBack().onCrashCaught(Thread.currentThread(), new RuntimeException());

        assertEquals(shown.getClass().getName(), info.get("_controller"));
    }
}
