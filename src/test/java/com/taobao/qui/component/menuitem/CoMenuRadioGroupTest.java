/*
 * Checks the divider lines that CoMenuRadioGroup adds around its radio buttons once it is laid
 * out. For two buttons the children run line, button, line, button, line. Each check first idles
 * the main looper so the pending layout has run.
 */
package com.taobao.qui.component.menuitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoMenuRadioGroupTest {

    @Test
    public void linesGoBetweenTheButtonsAndHideWithTheButtonBelow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoMenuRadioGroup group = new CoMenuRadioGroup(activity);
        RadioButton second = new RadioButton(activity);
        group.addView(new RadioButton(activity));
        group.addView(second);
        activity.setContentView(group);
        shadowOf(Looper.getMainLooper()).idle();

        // Five children for two buttons: three lines and two buttons, so the second button sits at
        // index 3.
        assertEquals(5, group.getChildCount());
        assertFalse(group.getChildAt(0) instanceof RadioButton);
        assertEquals(View.VISIBLE, group.getChildAt(0).getVisibility());
        assertEquals(second, group.getChildAt(3));

        second.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is the line right above the second button, and it follows that button's
        // visibility.
        assertEquals(View.GONE, group.getChildAt(2).getVisibility());
    }

    @Test
    public void aButtonAddedAfterTheFirstLayoutGetsItsOwnLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoMenuRadioGroup group = new CoMenuRadioGroup(activity);
        group.addView(new RadioButton(activity));
        activity.setContentView(group);
        // The first layout happens here with a single button: line, button, line.
        shadowOf(Looper.getMainLooper()).idle();

        RadioButton second = new RadioButton(activity);
        group.addView(second);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, group.getChildCount());
        assertEquals(second, group.getChildAt(3));
        // The button added later gets the trailing line at index 4.
        assertFalse(group.getChildAt(4) instanceof RadioButton);
    }
}
