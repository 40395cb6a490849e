/*
 * Checks how BackAction2 handles a click on its view in a Robolectric activity. With no listener
 * the click finishes the activity; a listener set through setOnBackClickListener receives the
 * click instead, and the activity keeps running.
 */
package com.alibaba.triver.kit.widget.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackAction2Test {

    @Test
    public void withoutListenerBackFinishesTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BackAction2 back = new BackAction2();
        View view = back.getView(activity);
        // Setting the theme after the view exists does not stop the click from finishing the
        // activity.
        back.setTheme("light");
        view.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeSetBeforeTheViewIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BackAction2 back = new BackAction2();
        // Calling setTheme before any view exists does not throw, and the click still finishes the
        // activity.
        back.setTheme("light");
        back.getView(activity).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listenerTakesOverTheClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BackAction2 back = new BackAction2();
        View view = back.getView(activity);
        List<View> clicks = new ArrayList<>();
        // clicks::add records the clicked view. Once a listener is present, the activity must not
        // finish.
        back.setOnBackClickListener(clicks::add);
        view.performClick();
        assertEquals(1, clicks.size());
        assertFalse(activity.isFinishing());
    }
}
