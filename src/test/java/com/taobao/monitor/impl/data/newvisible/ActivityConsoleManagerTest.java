/*
 * Creates an activity with Robolectric, tells a new ActivityConsoleManager it was created, shows a
 * line of text, and checks that the console's TextView hangs off the activity's decor view and
 * holds that text.
 */
package com.taobao.monitor.impl.data.newvisible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A created activity gets the console on its decor, and info shown later lands in it on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ActivityConsoleManagerTest {
    @Test
    public void infoShowsInTheNewestActivitysConsole() {
        // setup drives the activity through creation to resume, so its window and decor view
        // exist.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityConsoleManager manager = new ActivityConsoleManager();
        manager.onActivityCreated(activity, null);

        manager.showInfo("visible 320ms");
        // The text is only read after the main looper is idled, so an update posted there has run.
        shadowOf(Looper.getMainLooper()).idle();

        // console is read as a field directly, which the test can do from the same package.
        assertSame(activity.getWindow().getDecorView(), manager.console.textView().getParent());
        assertEquals("visible 320ms", manager.console.textView().getText().toString());
    }
}
